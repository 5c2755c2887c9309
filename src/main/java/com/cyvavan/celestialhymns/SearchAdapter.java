/*
 * Fills the rows of a list with Note objects using the search_layout row. Each row shows the
 * note's title, message and language. A row view that is being reused keeps its view lookups in a
 * Viewholder attached as its tag, so findViewById runs only when a row is first inflated.
 */
package com.cyvavan.celestialhymns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<Note> {

    public SearchAdapter(Context context, ArrayList<Note> noteArray) {
        super(context, 0, noteArray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        Note singlenote = getItem(position);
        SearchAdapter.Viewholder view;

        // A null convertView means no row can be reused, so a new row is inflated and its holder
        // is stored with setTag. Otherwise the holder is read back from the tag.
        if (convertView == null){
            view = new SearchAdapter.Viewholder();
            //inflate
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_layout, parent, false);
            view.SearchTitle = convertView.findViewById(R.id.listSearchTitle);
            view.SearchBody = convertView.findViewById(R.id.listSearchBody);
            view.SearchLanguage=convertView.findViewById(R.id.listLanguage);
            convertView.setTag(view);
        }else {
            view = (SearchAdapter.Viewholder) convertView.getTag();
        }

        view.SearchTitle.setText(singlenote.getTitle());
        view.SearchBody.setText(singlenote.getMessage());
        view.SearchLanguage.setText(singlenote.getLanguage());
        return convertView;

    }


    /**
     * Holds the three text views of one row so they are looked up only once.
     */
    public static class Viewholder{
        TextView
                SearchBody, SearchTitle, SearchLanguage;

    }
}
