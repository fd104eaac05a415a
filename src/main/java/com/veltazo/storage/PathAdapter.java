package com.veltazo.storage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list of names (device folders or recording files) shown with selection marks. */
public abstract class PathAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected final List<String> items = new ArrayList<>();
    protected final Selection selection;
    protected final ItemActionListener listener;

    protected PathAdapter(Selection selection, ItemActionListener listener) {
        this.selection = selection;
        this.listener = listener;
    }

    public String getPath(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<String> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void addItemAtTop(String path) {
        items.remove(path);
        items.add(0, path);
        notifyDataSetChanged();
    }

    public void removePath(String path) {
        if (items.remove(path)) notifyDataSetChanged();
    }

    protected void markSelected(View view, int position) {
        view.setActivated(selection.isSelected(position));
        view.setAlpha(selection.getCount() > 0 && !selection.isSelected(position) ? 0.6f : 1f);
    }
}
