/*
 * Shows one hymn along with favourite, share and rating actions. The title comes from the hosting
 * activity's intent and the language from the default preferences, and together they select one
 * row through getHymnDetail. That row's id, title, text and language are kept in fields so the
 * menu handlers can reuse them after the cursor is closed. Font size and colour preferences are
 * applied to the text before the view is returned.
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

public class FirstDetailFragment extends Fragment {
    private String cursor_title;
    private int cursor_id;
    private String cursor_message;
    private String hymn;
    private String cursor_language;
    private String type;
    public FirstDetailFragment() {

    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.hym_detail_fragment,container,false);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        Intent i=getActivity().getIntent();
        String title=i.getExtras().getString("com.cyvavan.celestialhymns.Title");
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getContext());
        String lang=sharedPreferences.getString("Language","");
        // The label put in front of the title depends on the language: Yoruba gives Orin and
        // English gives Hymn, so an English title "12" is shown as "Hymn 12".
        if(lang.equals("Yoruba")){
            type="Orin";
        }
        else if(lang.equals("English")){
            type="Hymn";
        }
        TextView text_body,text_title;
        text_title=view.findViewById(R.id.text_title);
        text_body=view.findViewById(R.id.body);
        NotebookDbAdapter notebookdbAdapter= new NotebookDbAdapter(getContext());
        notebookdbAdapter.open();
        // Columns are looked up by name, so the cursor must hold title, id, message and language;
        // the row is read as returned, with no move call here.
        Cursor cur = notebookdbAdapter.getHymnDetail(title,lang);
        cursor_title= cur.getString(cur.getColumnIndex("title"));
        cursor_id=cur.getInt(cur.getColumnIndex("id"));
        cursor_message=cur.getString(cur.getColumnIndex("message"));
        cursor_language=cur.getString(cur.getColumnIndex("language"));
        cur.close();
        notebookdbAdapter.close();
        hymn=type+" "+cursor_title;
        text_title.setText(hymn);
        text_body.setText(cursor_message);

        // The font choice defaults to "1", which matches no case and keeps the layout's size. "0",
        // "2" and "3" pick the small, large and extra-large dimensions, which getDimension returns
        // in pixels and which are applied as COMPLEX_UNIT_PX.
        String fontSize = sharedPreferences.getString("fontsize_list", "1");
        String colorChoice = sharedPreferences.getString("textcolor_list", "1");
        switch (fontSize){
            case "0":

                text_body.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimension(R.dimen.font_size_small));
                break;
            case "2":
                text_body.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimension(R.dimen.font_large));
                break;
            case "3":
                text_body.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimension(R.dimen.font_extra_large));
                break;
        }
        // The colour choice defaults to "1", which puts nightColor on the title and the body.
        // Otherwise a value containing "2" turns both red and one containing "0" turns both blue,
        // and a value with neither keeps the layout's colours.
        if(colorChoice.equals("1")){
            text_body.setTextColor(ContextCompat.getColor(getContext(),R.color.nightColor));
            text_title.setTextColor(ContextCompat.getColor(getContext(),R.color.nightColor));
        }
        else if(colorChoice.contains("2")){
            text_title.setTextColor(Color.RED);
            text_body.setTextColor(Color.RED);
        }
        else if(colorChoice.contains("0")){
            text_title.setTextColor(Color.BLUE);
            text_body.setTextColor(Color.BLUE);
        }



        return view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main,menu);

        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add:
                NotebookDbAdapter notebookDbAdapter= new NotebookDbAdapter(getContext());
                notebookDbAdapter.open();
                String message=null;
                // The favourite action toggles. If no row exists for this id, the hymn is added
                // and the icon turns red; if a row exists, it is deleted and the icon turns white.
                Cursor cursor=notebookDbAdapter.CheckFav(cursor_id);

                if(cursor.getCount()==0){
                    notebookDbAdapter.createFav(cursor_title, cursor_id, cursor_message, type,cursor_language);
                    message=type+" "+cursor_title+" added as favorite";
                    Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                    item.setIcon(getResources().getDrawable(R.drawable.ic_favorite_red));
                    notebookDbAdapter.close();
                }
                else{
                    item.setIcon(getResources().getDrawable(R.drawable.ic_favorite_white));
                    notebookDbAdapter.deleteFav(cursor_id);
                    message =type+" "+cursor_title+" deleted from favorite";
                    Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                    item.setIcon(getResources().getDrawable(R.drawable.ic_favorite_white));
                    notebookDbAdapter.close();
                }
                cursor.close();
                // The case ends with break, not return, so the selection still goes to the
                // superclass and its result is returned.
                break;
            case android.R.id.home:
                getActivity().finish();
                return true;
            case R.id.share:
                // Shares the label and title, then the hymn text on the next line, as plain text
                // through a chooser.
                String shareBody = hymn+"\n"+cursor_message;
                String sharetitle="Share "+hymn+" via";
                Intent share=new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT,shareBody );
                share.setType("text/plain");
                startActivity(Intent.createChooser(share, sharetitle));
                return true;
            case R.id.rate_us:
                // The market scheme is tried first. When no installed app handles it, the
                // ActivityNotFoundException falls back to the store's web page for the same
                // package name.
                try {
                    Uri uri=Uri.parse("market://details?id="+getActivity().getPackageName());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException anfe) {
                    Uri uri=Uri.parse("https://play.google.com/store/apps/details?id="+getActivity().getPackageName());
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                return true;
            case R.id.share_us:
                // The share text embeds the package name, so the link follows the application id
                // the app is built with.
                String st="Get this wonderful celestial hymns app on google play by following this link \n" +
                        "https://play.google.com/store/apps/details?id="+getActivity().getPackageName();
                Intent sh=new Intent();
                sh.setAction(Intent.ACTION_SEND);
                sh.putExtra(Intent.EXTRA_TEXT,st);
                sh.setType("text/plain");
                startActivity(Intent.createChooser(sh, "Share via "));
                return true;

        }

        return super.onOptionsItemSelected(item);
    }





}
