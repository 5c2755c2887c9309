/*
 * Binds favourite notes to rows with a title, a body and a delete icon, and recycles row views
 * through a Viewholder kept in the view's tag. Tapping the icon opens a confirmation dialog.
 * Confirming deletes the favourite in the database, then empties the adapter and refills it from
 * getFavAllNotes so the list matches the table.
 */
package com.cyvavan.celestialhymns;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public class FavoriteAdapter extends ArrayAdapter<Note> {
    private String title;
    /**
     * Holds the most recently built confirmation dialog; each tap on a delete icon replaces it.
     */
    public AlertDialog confirmDeleteDiallog;
    public FavoriteAdapter(Context context, ArrayList<Note> notes) {
        // The layout resource is 0 because getView inflates fav_list_item itself and never uses
        // the default ArrayAdapter row.
        super(context,0, notes);

    }
    public View getView(int position, View convertview, ViewGroup parent){

        Viewholder viewholder;
        // Get the data item for this position
        final Note note = getItem(position);
        // Check we are reusing.
        if(convertview==null){
            viewholder=new Viewholder();
            // create new
            LayoutInflater inflater= LayoutInflater.from(getContext());
            convertview= inflater.inflate(R.layout.fav_list_item,parent,false);
            viewholder.title=convertview.findViewById(R.id.title);
            viewholder.deleteIcon=convertview.findViewById(R.id.delete_icon);
            viewholder.body=convertview.findViewById(R.id.body);
            convertview.setTag(viewholder);
        }else {
            viewholder =(Viewholder) convertview.getTag();
        }
        title= note.getTitle() + ". " + note.getMessage();
        viewholder.title.setText(note.getTitle());
        viewholder.body.setText(note.getMessage());
        // The listener is set on every bind, not only when the row is created, so a recycled row
        // deletes the note it now shows and not the one it held before.
        viewholder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildConfirmdeleteDialog(note.gettopTitle(),note.getTitle(),note.getId(),note.getHymn());
            }
        });
        // Return
        return convertview;
    }
    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    public static class Viewholder{
        TextView  title;
        TextView body;
        ImageView deleteIcon;
    }
    private void buildConfirmdeleteDialog(final long topTitle,String title, long id,String hymn){
        AlertDialog.Builder build=new AlertDialog.Builder(getContext());
        View view= LayoutInflater.from(getContext()).inflate(R.layout.alert_fav_layout,null);        build.setView(view);
        TextView  main=view.findViewById(R.id.mainTitle);
        // The database is opened as the dialog is built, before any button is pressed, and stays
        // open while the dialog is showing.
        final NotebookDbAdapter dbAdapter= new NotebookDbAdapter(getContext());
        dbAdapter.open();

        final String name=hymn+" "+title;
        main.setText("Delete " + name + " from Favorite?");
        build.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The list is rebuilt from the database instead of one item being removed, so the
                // rows shown follow what deleteFav left in the table.
                dbAdapter.deleteFav(topTitle);
                clear();
                addAll(dbAdapter.getFavAllNotes());
                notifyDataSetChanged();

                dbAdapter.close();

                String message=name+" deleted from favorite";
                Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();

                dialog.dismiss();
            }
        });
        build.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Cancel, Back or a tap outside also end the dialog, and the database closes with it.
        build.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dbAdapter.close();
            }
        });
        confirmDeleteDiallog=build.create();
        confirmDeleteDiallog.show();
    }

}
