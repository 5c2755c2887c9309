/*
 * Binds a list of StartNote items to cards in a RecyclerView. Each card shows the item's title,
 * shortened past 20 characters, and its page text. Tapping a card writes the item's title,
 * language and id to the default preferences under "Name", "Language" and "Id", then starts
 * HymnsActivity with the same values as intent extras. The list is kept by reference, so
 * getItemCount reflects its current size each time it is called.
 */
package com.cyvavan.celestialhymns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class StartNoteAdaptor extends RecyclerView.Adapter<StartNoteAdaptor.ViewHolder> {


    private final LayoutInflater layoutInflater;
    private final List<StartNote> mNotes;
    /**
     * Used on each tap to read the preferences and to start HymnsActivity.
     */
    private final Context mcontext;

    public StartNoteAdaptor(Context context, List<StartNote> mNotes){
        mcontext = context;
        layoutInflater = LayoutInflater.from(context);
        this.mNotes = mNotes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  layoutInflater.inflate(R.layout.real_list_layout, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final StartNote note = mNotes.get(position);
        String title = note.getTitle();
        String subTitle;
        // shorten long titles
        if( title.length() > 20 ){
            subTitle = note.getTitle().substring(0, 20) + "...";
            holder.title.setText(subTitle);
        }else {
            holder.title.setText( title);
        }

        holder.range.setText(note.getNotePage());
        // The listener is set on every bind because holders are reused for other positions. It
        // uses the final note for this position.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, HymnsActivity.class);
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mcontext);
                SharedPreferences.Editor editor = sharedPreferences.edit();

                editor.putString("Name", note.getTitle());
                // SecondDetailFragment reads this "Language" value to pick the opposite language
                // to show.
                editor.putString("Language", note.getLanguage());
                editor.putLong("Id", note.getId());
                // apply writes to disk in the background, but the in-memory values change at once,
                // so code in the same process that reads them after this sees the new values.
                editor.apply();

                intent.putExtra("com.cyvavan.celestialhymns.Identifier", note.getId());
                // SecondDetailFragment reads the title under this key.
                intent.putExtra("com.cyvavan.celestialhymns.Title", note.getTitle());
                intent.putExtra("com.cyvavan.celestialhymns.Language", note.getLanguage());
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNotes.size();
    }

    /**
     * Looks up the title, range and card views once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public final TextView title;
        public final TextView range;
        public final CardView card;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView1);
            range = itemView.findViewById(R.id.range);
            card = itemView.findViewById(R.id.card);

        }
    }
}
