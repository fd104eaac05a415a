package com.veltazo.storage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.veltazo.R;

/** Rows of the recordings of one device folder. */
public class RecordingAdapter extends PathAdapter<RecordingViewHolder> {

    public RecordingAdapter(Selection selection, ItemActionListener listener) {
        super(selection, listener);
    }

    /** A row whose clicks (on the views it chooses) go to the list's ItemActionListener. */
    public abstract static class ThumbnailViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener {

        protected final ItemActionListener listener;

        public ThumbnailViewHolder(View view, ItemActionListener listener) {
            super(view);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            return listener.onItemLongClick(v, getAdapterPosition());
        }
    }

    @Override
    public RecordingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recording, parent, false);
        return new RecordingViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecordingViewHolder holder, int position) {
        holder.bindRecording(holder.itemView.getContext(), getPath(position));
        markSelected(holder.itemView, position);
    }
}
