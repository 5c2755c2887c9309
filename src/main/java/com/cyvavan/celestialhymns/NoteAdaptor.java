/*
 * Binds Note titles and messages into card rows of a RecyclerView and opens HymnDetailActivity for
 * the tapped note. The list is used as passed in, so the row count and contents follow that list.
 * Each row's click listener captures its own Note.
 */
package com.cyvavan.celestialhymns;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class NoteAdaptor extends RecyclerView.Adapter<NoteAdaptor.ViewHolder> {
    private final Context mcontext;
    private final LayoutInflater layoutInflater;
    private final List<Note> mNotes;

    // Constructor.
    public NoteAdaptor(Context context, List<Note> notes){
        // The inflater is derived once from the given context and reused for every row.
        this.mcontext = context;
        this.layoutInflater = LayoutInflater.from(mcontext);
        this.mNotes = notes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView adds the row view itself.
        View view = layoutInflater.inflate(R.layout.item_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The note is captured when the row is bound, so a recycled holder gets a new listener for
        // its new position.
        final Note note = mNotes.get(position);
        holder.title.setText(note.getTitle());
        holder.body.setText(note.getMessage());
        holder.card.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The detail screen receives title, message, id and language as extras under
                // package-prefixed keys.
                Intent intent = new Intent(mcontext, HymnDetailActivity.class);
                intent.putExtra("com.cyvavan.celestialhymns.Title", note.getTitle());
                intent.putExtra("com.cyvavan.celestialhymns.Message", note.getMessage());
                intent.putExtra("com.cyvavan.celestialhymns.Identifier", note.getId());
                intent.putExtra("com.cyvavan.celestialhymns.LanguageId", note.getLanguage());
                mcontext.startActivity(intent);
            }

        });
    }

    @Override
    public int getItemCount() {
        // Reads the list's current size, so items added to the same list count after the adapter
        // is notified.
        return mNotes.size();
    }

    /**
     * Caches the two text views and the card from one row so binding does not repeat the lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        public final TextView title;
        public final TextView body;
        public final CardView card;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_title);
            body = itemView.findViewById(R.id.body);
            card = itemView.findViewById(R.id.cardView);
        }
    }

}
