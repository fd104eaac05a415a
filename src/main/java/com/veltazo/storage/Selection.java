package com.veltazo.storage;

import java.util.Set;
import java.util.TreeSet;

/** The selected rows (adapter positions) of a list in multi-select mode. */
public class Selection {
    private final Set<Integer> selected = new TreeSet<>();

    public int getCount() {
        return selected.size();
    }

    public Set<Integer> getSelectedIds() {
        return selected;
    }

    public boolean isSelected(int position) {
        return selected.contains(position);
    }

    public void toggle(int position) {
        if (!selected.remove(position)) selected.add(position);
    }

    public void clear() {
        selected.clear();
    }
}
