/*
 * Builds the start screen list from a fixed table of hymn sections written in code. Each entry is
 * a StartNote with a heading, a running number, a range string and the language English, and
 * StartNoteAdaptor shows the entries in order in a vertical RecyclerView. Nothing here reads the
 * database or preferences, and the list is rebuilt each time the view is created.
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

public class FirstActivityListFragment extends Fragment {
    private StartNoteAdaptor noteAdaptor;
    private ArrayList<StartNote> noted;
    String language;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the fragment manager, which
        // adds it to container itself.
        View view=inflater.inflate(R.layout.mainlist_fragment_layout,container,false);
        RecyclerView recyclerView=view.findViewById(R.id.recylerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // A new list is made on each onCreateView, so when the view is created again after being
        // destroyed the entries are not added a second time.
        noted= new ArrayList<StartNote>();
        // Entries appear on screen in the order they are added here. The third argument is a
        // string such as "3 - 4", so this class does no arithmetic or checking on the ranges it
        // lists.
        noted.add(new StartNote("Processional Hymn", 1, "1","English"));
        noted.add(new StartNote("Lighting Candles", 2, "2","English"));
        noted.add(new StartNote("While Kneeling Down", 3, "3 - 4","English"));
        noted.add(new StartNote("Forgiveness", 4, "5 - 50","English"));
        noted.add(new StartNote("Service",5,"51 - 125","English"));
        noted.add(new StartNote("Palm Sunday",6,"126 - 150","English"));
        noted.add(new StartNote("Mercy And Passion Week",7,"151 - 175","English"));
        noted.add(new StartNote("Easter",8,"176 - 200","English"));
        noted.add(new StartNote("God Glory And Ascension",9,"201 - 225","English"));
        noted.add(new StartNote("Holy Spirit",10,"226 - 250","English"));
        noted.add(new StartNote("Spiritual Power",11,"251 - 275","English"));
        noted.add(new StartNote("Good News",12,"276 - 300","English"));
        noted.add(new StartNote("Praises",13,"301 - 325","English"));
        noted.add(new StartNote("Glory",14,"326 - 350","English"));
        noted.add(new StartNote("Thanksgiving",15,"376 - 400","English"));
        noted.add(new StartNote("Blessing",16,"401 - 425","English"));
        noted.add(new StartNote("Harvest",17,"426 - 450","English"));
        noted.add(new StartNote("Victory",18,"451 - 485","English"));
        noted.add(new StartNote("Healing",19,"486 - 500","English"));
        noted.add(new StartNote("Baptism",20,"501 - 520","English"));
        noted.add(new StartNote("Faith",21,"521 - 550","English"));
        noted.add(new StartNote("Judgement",22,"551 - 570","English"));
        noted.add(new StartNote("The Coming of Jesus",23,"571 - 600","English"));
        noted.add(new StartNote("God's Work",24,"600 - 630","English"));
        noted.add(new StartNote("Warning",25,"631 - 645","English"));
        noted.add(new StartNote("Burial And Remembrance",26,"646 - 666","English"));
        noted.add(new StartNote("Call to Heaven",27,"666 - 675","English"));
        noted.add(new StartNote("Divine Call",28,"676 - 690","English"));
        noted.add(new StartNote("Heavenly Call",29,"691  - 700","English"));
        noted.add(new StartNote("Revelation",30,"701 - 725","English"));
        noted.add(new StartNote("House Dedication",31,"726 - 735","English"));
        noted.add(new StartNote("Divine Love",32,"736 - 760","English"));
        noted.add(new StartNote("Holy Communion",33,"761 - 770","English"));
        noted.add(new StartNote("Holy Re-Union",34,"771 - 789","English"));
        noted.add(new StartNote("Prayer",35,"791 - 800","English"));
        noted.add(new StartNote("Protection And Traveling",36,"801 - 825","English"));
        noted.add(new StartNote("Children's Songs",37,"826 - 850","English"));
        noted.add(new StartNote("Birth of Christ",38,"851 - 856","English"));
        noted.add(new StartNote("Seeking Favour From God",39,"876 - 900","English"));
        noted.add(new StartNote("Promise",40,"901 - 925","English"));
        // The last entry takes number 41, which is also the number of entries, since the numbering
        // starts at 1 and runs without gaps.
        noted.add(new StartNote("Song And Praise",41,"925 - 978","English"));
        // StartNoteAdaptor receives this list directly, so the rows shown are exactly the entries
        // added above.
        noteAdaptor=new StartNoteAdaptor(getContext(),noted);
        recyclerView.setAdapter(noteAdaptor);
        return  view;
    }
}
