/*
 * Builds a fixed list of 41 StartNote entries and shows them in a vertical RecyclerView through
 * StartNoteAdaptor. Each entry carries a Yoruba name, its position number from 1 to 41, a range
 * written as text such as "5 - 50", and the language "Yoruba". The list is rebuilt in code on
 * every onCreateView rather than read from storage. Changing an entry therefore means editing the
 * add calls below, and their order is the order of the rows.
 */
package com.cyvavan.celestialhymns;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class MainActivityListFragment extends Fragment {

    String language;
    private StartNoteAdaptor noteAdaptor;
    private ArrayList<StartNote> noted;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Attaching it here as well would fail when the fragment manager adds
        // it.
        View v = inflater.inflate(R.layout.mainlist_fragment_layout, container, false);
        RecyclerView recyclerView = v.findViewById(R.id.recylerview);

        // RecyclerView lays out nothing without a layout manager. LinearLayoutManager defaults to
        // vertical, so rows stack in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // A fresh list is made on each call, so a recreated view never shows duplicate entries.
        noted = new ArrayList<StartNote>();
        // The third argument is kept as text exactly as written rather than as two numbers. The
        // int beside it sets the entry's position number.
        noted.add(new StartNote("Akowole",1,"1","Yoruba"));
        noted.add(new StartNote("Fitila Mimo", 2,"2", "Yoruba"));
        noted.add(new StartNote("Akunleko", 3,"3 - 4", "Yoruba"));
        noted.add(new StartNote("Idariji Ati Ironupiwada", 4,"5 - 50", "Yoruba"));
        noted.add(new StartNote("Esin", 5,"51 - 125", "Yoruba"));
        noted.add(new StartNote("Ojo Isimi Ope", 6,"126 - 150", "Yoruba"));
        noted.add(new StartNote("Esin Anu Ajo Irekoja", 7,"151 - 175", "Yoruba"));
        noted.add(new StartNote("Ajinde",8, "176 - 200", "Yoruba"));
        noted.add(new StartNote("Re Orun", 9,"201 - 225", "Yoruba"));
        noted.add(new StartNote("Emi Mimo",10, "226 - 250", "Yoruba"));
        noted.add(new StartNote("Agbara", 11,"251 - 275", "Yoruba"));
        noted.add(new StartNote("Ihinrere", 12,"276 - 300", "Yoruba"));
        noted.add(new StartNote("Iyin", 13, "301 - 325", "Yoruba"));
        noted.add(new StartNote("Yin Ola", 14,"326 - 350", "Yoruba"));
        noted.add(new StartNote("Ope", 15,"376 - 400", "Yoruba"));
        noted.add(new StartNote("Ibukun", 16,"401 - 425", "Yoruba"));
        noted.add(new StartNote("Ikore", 17,"426 - 450", "Yoruba"));
        noted.add(new StartNote("Isegun", 18,"451 - 485", "Yoruba"));
        noted.add(new StartNote("Iwosan", 19,"486 - 500", "Yoruba"));
        noted.add(new StartNote("Iribomi", 20,"501 - 520", "Yoruba"));
        noted.add(new StartNote("Igbagbo", 21,"521 - 550", "Yoruba"));
        noted.add(new StartNote("Idajo", 22,"551 - 570", "Yoruba"));
        noted.add(new StartNote("Bibo Jesu",23, "571 - 600", "Yoruba"));
        noted.add(new StartNote("Ise Oluwa", 24, "600 - 630", "Yoruba"));
        noted.add(new StartNote("Ikilo", 25, "631 - 645", "Yoruba"));
        noted.add(new StartNote("Isinku Ati Iranti", 26, "646 - 666", "Yoruba"));
        noted.add(new StartNote("Ipe Si Oke Orun",27, "666 - 675", "Yoruba"));
        noted.add(new StartNote("Ipe", 28,"676 - 690", "Yoruba"));
        noted.add(new StartNote("Ipe Oke Orun", 29,"691  - 700", "Yoruba"));
        noted.add(new StartNote("Ifihan", 30, "701 - 725", "Yoruba"));
        noted.add(new StartNote("Sisi Ile Oluwa", 31,"726 - 735", "Yoruba"));
        noted.add(new StartNote("Ife Aisetan", 32,"736 - 760", "Yoruba"));
        noted.add(new StartNote("Idapo Mimo", 33, "761 - 770", "Yoruba"));
        noted.add(new StartNote("Idapo Ara Oluwa", 34, "771 - 789", "Yoruba"));
        noted.add(new StartNote("Adura", 35, "791 - 800", "Yoruba"));
        noted.add(new StartNote("Abo Ati Irin Ajo  ", 36, "801 - 825", "Yoruba"));
        noted.add(new StartNote("Orin Omode", 37, "826 - 850", "Yoruba"));
        noted.add(new StartNote("Ibi Kristi", 38, "851 - 856", "Yoruba"));
        noted.add(new StartNote("Iwoju Oluwa", 39, "876 - 900", "Yoruba"));
        noted.add(new StartNote("Ileri", 40, "901 - 925", "Yoruba"));
        noted.add(new StartNote("Orin Ati Iyin", 41,"925 - 978", "Yoruba"));

        // getContext() is usable here because onCreateView runs only while the fragment is
        // attached. The adapter receives the full list built above.
        noteAdaptor = new StartNoteAdaptor(getContext(),noted);
        recyclerView.setAdapter(noteAdaptor);
        return v;
    }

}
