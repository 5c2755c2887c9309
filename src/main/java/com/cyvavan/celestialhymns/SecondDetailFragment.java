/*
 * Shows one hymn's title and body in the language opposite the "Language" preference, using the
 * title passed in the host activity's intent. It also applies the font size and text color chosen
 * in preferences. onCreateView reads the matching database row once into fields, and the options
 * menu later reuses those fields to toggle the hymn as a favorite and to share its text. The menu
 * also shares a store link, opens the store page to rate the app, and closes the screen. The menu
 * handlers therefore depend on onCreateView having run first.
 */
package com.cyvavan.celestialhymns;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class SecondDetailFragment extends Fragment{
    /**
     * Values copied from the looked-up row; type is the label put before the title, "Hymn" or
     * "Orin".
     */
    private String cursor_title, cursor_message, hymn, type, new_language, cursor_language;
    private int cursor_id;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hym_detail_fragment, container, false);
        setHasOptionsMenu(true);
        Intent intent = getActivity().getIntent();
        // The title arrives under the same extra key that StartNoteAdaptor puts on its intent.
        String title = intent.getExtras().getString("com.cyvavan.celestialhymns.Title");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        String language = sharedPreferences.getString("Language", "");
        // show the same hymn in the other language
        if (language.equals("Yoruba")){
            new_language = "English";
            type = "Hymn";
        }else if (language.equals("English")){
            new_language = "Yoruba";
            type = "Orin";
        }

        TextView detailsTitle = view.findViewById(R.id.text_title);
        TextView body = view.findViewById(R.id.body);
        NotebookDbAdapter notebookDbAdapter = new NotebookDbAdapter(getContext());
        notebookDbAdapter.open();
        Cursor cursor = notebookDbAdapter.getHymnDetail(title, new_language);
        // The columns are read straight away, so getHymnDetail must return a cursor already placed
        // on a row.
        cursor_title = cursor.getString(cursor.getColumnIndex("title"));
        cursor_id = cursor.getInt(cursor.getColumnIndex("id"));
        cursor_message = cursor.getString(cursor.getColumnIndex("message"));
        cursor_language = cursor.getString(cursor.getColumnIndex("language"));
        // The cursor and the adapter are closed once the values are copied into fields, so the
        // menu handlers later open their own adapter.
        cursor.close();
        notebookDbAdapter.close();
        // For example, type "Hymn" and title "12" give the heading "Hymn 12".
        hymn = type + " " + cursor_title;
        detailsTitle.setText(hymn);
        body.setText(cursor_message);

        String fontSize = sharedPreferences.getString("fontsize_list", "1");
        String fontColors = sharedPreferences.getString("textcolor_list", "1");

        // The default "1" matches no case, so the body keeps its layout size; the title size is
        // never changed here.
        switch (fontSize) {
            case "0":
                //small font size
                body.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_size_small));
                break;
            case "2":
                //large
                body.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_large));
                break;
            case "3":
                //extra large
                body.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_extra_large));
                break;
        }
        // "1" is matched exactly, while the later checks only test whether the value contains "2"
        // or "0". A value matching none of these leaves the layout colors unchanged.
        if (fontColors.equals("1")) {
            //default font color
            body.setTextColor(ContextCompat.getColor(getContext(), R.color.nightColor));
            detailsTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.nightColor));
        } else if(fontColors.contains("2")) {
            detailsTitle.setTextColor(Color.RED);
            body.setTextColor(Color.RED);
        }else if (fontColors.contains("0")){
            detailsTitle.setTextColor(Color.BLUE);
            body.setTextColor(Color.BLUE);
        }
        return view;
    }


    @Override
    public   void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        switch (itemId) {
            case R.id.add:
                NotebookDbAdapter notebookDbAdapter = new NotebookDbAdapter(getContext());
                notebookDbAdapter.open();
                // A row for this id means the hymn is already a favorite, so each tap switches
                // between adding and deleting it.
                Cursor cursor_check = notebookDbAdapter.CheckFav(cursor_id);
                if (cursor_check.getCount() == 0) {
                    // Stores a copy of the fields read in onCreateView, together with the language
                    // label type.
                    notebookDbAdapter.createFav(cursor_title, cursor_id, cursor_message, type, cursor_language);
                    Toast.makeText(getContext(), type + " "+ cursor_title + " added as favorite", Toast.LENGTH_SHORT).show();
                    menuItem.setIcon(getResources().getDrawable(R.drawable.ic_favorite_red));
                }else{
                    menuItem.setIcon(getResources().getDrawable(R.drawable.ic_favorite_white));
                    notebookDbAdapter.deleteFav(cursor_id);
                    Toast.makeText(getContext(), type + " " + cursor_title + " deleted from favorite", Toast.LENGTH_SHORT).show();
                    menuItem.setIcon(getResources().getDrawable(R.drawable.ic_favorite_white));
                }
                cursor_check.close();
                notebookDbAdapter.close();
                // This case breaks instead of returning, so the method returns what
                // super.onOptionsItemSelected returns.
                break;
            case R.id.share_us:
                String play_link = "Get this wonderful celestial hymns app on google play by following this link \nhttps://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
                Intent share_link = new Intent();
                share_link.setAction(Intent.ACTION_SEND);
                share_link.putExtra(Intent.EXTRA_TEXT, play_link);
                share_link.setType("text/plain");
                startActivity(Intent.createChooser(share_link, "Share via "));
                return true;
            //Rate us in the store app, or on the web page if there is none
            case R.id.rate_us:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent rate_us = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(rate_us);
                } catch (ActivityNotFoundException e) {
                    Uri uri2 = Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                    Intent rate_us2 = new Intent(Intent.ACTION_VIEW, uri2);
                    startActivity(rate_us2);
                }
                return true;
            // The up arrow closes the whole host activity.
            case android.R.id.home:
                getActivity().finish();
                return true;
            case R.id.share:
                // The shared text is the heading line, then the hymn body.
                String notes = hymn + "\n" + cursor_message;
                String shareTitle = "Share " + hymn + " via";
                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, notes);
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, shareTitle));
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

}
