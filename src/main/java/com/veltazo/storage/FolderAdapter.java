package com.veltazo.storage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltazo.R;
import com.veltazo.base.RecordingStore;

/** Rows of device folders: name, number of recordings and unread count. */
public class FolderAdapter extends PathAdapter<FolderAdapter.FolderHolder> {

    private final RecordingStore store;
    private final UnreadTracker unread;

    public FolderAdapter(RecordingStore store, UnreadTracker unread, Selection selection, ItemActionListener listener) {
        super(selection, listener);
        this.store = store;
        this.unread = unread;
    }

    public int getUnreadCount(String path) {
        return unread.getUnreadCount(path);
    }

    public void markRead(String path) {
        unread.markRead(path);
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recording_folder, parent, false);
        return new FolderHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        String folder = getPath(position);
        holder.name.setText(folder);
        holder.count.setText(String.valueOf(store.getCount(folder)));
        int unreadCount = getUnreadCount(folder);
        holder.unread.setText(String.valueOf(unreadCount));
        holder.unread.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        markSelected(holder.itemView, position);
    }

    class FolderHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final TextView name;
        final TextView count;
        final TextView unread;

        FolderHolder(View view) {
            super(view);
            name = view.findViewById(R.id.folder_name);
            count = view.findViewById(R.id.folder_count);
            unread = view.findViewById(R.id.folder_unread);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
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
}
