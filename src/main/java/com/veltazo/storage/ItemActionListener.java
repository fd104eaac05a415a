package com.veltazo.storage;

import android.view.View;

/** Clicks on a list row (or one of its parts) handed from the view holder to its list. */
public interface ItemActionListener {
    void onItemClick(View view, int position);

    boolean onItemLongClick(View view, int position);
}
