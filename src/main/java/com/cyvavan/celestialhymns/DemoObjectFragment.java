/*
 * Shows one page of notes in a vertical RecyclerView. The page index comes from the fragment
 * arguments and the language from the default shared preferences, and together they select the
 * rows that NotebookDbAdapter.getAllNotes loads. The database is opened, read and closed inside
 * onCreateView, so the list is fixed once the view exists and changes only when the view is
 * created again.
 */
package com.cyvavan.celestialhymns;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DemoObjectFragment extends Fragment {
    public static final String ARGS_OBJECT = "object";
    public static final String ARGS_REAL = "real";
    private int chp;
    private String language;
    private int ch;
    private int chapter;
    private String dt;
    private long topTitle;
    public NoteAdaptor noteAdaptor;
    public ArrayList<Note> notes;
    private int verse;
    private int book_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The last two arguments ensure LayoutParams are inflated
        // properly.

        Bundle args = getArguments();
        // ARGS_OBJECT supplies the key passed to getAllNotes below; if the argument is absent,
        // Bundle.getInt reads it as 0.
        chp = args.getInt(ARGS_OBJECT);
        ch = args.getInt(ARGS_REAL);
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getContext());
        topTitle=sharedPreferences.getLong("Id",0);
        View rootView = inflater.inflate(
                R.layout.fragment_first, container, false);
        RecyclerView recyclerView=rootView.findViewById(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // An empty string is used when no language has been saved yet, and it is passed to the
        // query as it is.
        language=sharedPreferences.getString("Language","");
        NotebookDbAdapter dbAdapter = new NotebookDbAdapter(getActivity().getApplicationContext());
        dbAdapter.open();
        // The database closes straight after this call, so the adapter works only from the
        // returned list and never from an open cursor.
        notes = dbAdapter.getAllNotes(chp,language);
        dbAdapter.close();

        noteAdaptor = new NoteAdaptor(getActivity(), notes);
        recyclerView.setAdapter(noteAdaptor);

        return rootView;
    }

}
