package com.cyvavan.celestialhymns;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows each music entry as a card with its hymn and who sings it. Taps are handled by the
 * RecyclerItemClickListener that MusicFragment adds to the list.
 */
public class PlayRecyclerAdapter extends RecyclerView.Adapter<PlayRecyclerAdapter.ViewHolder> {
    private final LayoutInflater layoutInflater;
    private final ArrayList<Note> mNotes;

    public PlayRecyclerAdapter(Context context, ArrayList<Note> notes) {
        layoutInflater = LayoutInflater.from(context);
        mNotes = notes;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Note note = mNotes.get(position);
        holder.hymn.setText(note.getMusic_hymn());
        holder.by.setText(note.getMusic_by());
    }

    @Override
    public int getItemCount() {
        return mNotes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView hymn;
        public final TextView by;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            hymn = itemView.findViewById(R.id.text_title);
            by = itemView.findViewById(R.id.body);
        }
    }
}
