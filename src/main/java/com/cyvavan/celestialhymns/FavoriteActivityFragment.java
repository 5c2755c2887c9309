/*
 * Lists the saved favourites and opens the chosen one in HymnDetailActivity. The rows are read
 * once from NotebookDbAdapter.getFavAllNotes when the activity is created and shown through
 * FavoriteAdapter, which handles deletion itself.
 */
package com.cyvavan.celestialhymns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;

public class FavoriteActivityFragment extends ListFragment {
    private FavoriteAdapter noteAdaptor;
    private ArrayList<Note> noted;
    public FavoriteActivityFragment() {

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        NotebookDbAdapter dbAdapter = new NotebookDbAdapter(getActivity().getApplicationContext());
        dbAdapter.open();
        // getFavAllNotes returns an ArrayList, so closing the database below leaves the adapter's
        // data intact.
        noted = dbAdapter.getFavAllNotes();
        noteAdaptor = new FavoriteAdapter(getContext(), noted);

        setListAdapter(noteAdaptor);
        dbAdapter.close();
    }
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        Note note = (Note) getListAdapter().getItem(position);
        // Title, language and id are saved to preferences before the detail screen starts, because
        // the detail fragment reads the language from preferences rather than from the intent
        // extras.
        SharedPreferences sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putString("Name",note.getTitle());
        editor.putString("Language",note.getLanguage());
        editor.putLong("Id",note.getId());
        editor.apply();
        Intent intent = new Intent(getContext(), HymnDetailActivity.class);//USE CONTEXT, NOT NULL:
        intent.putExtra("com.cyvavan.celestialhymns.Title", note.getTitle());
        intent.putExtra("com.cyvavan.celestialhymns.Language", note.getLanguage());
        intent.putExtra("com.cyvavan.celestialhymns.Identifier", note.getId());
        startActivity(intent);
    }
}
