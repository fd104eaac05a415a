package com.veltazo.view;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

/**
 * Blank space at the end of a list, so its last row can scroll clear of the tab strip.
 */
public class FooterView extends View {
    public FooterView(Context context) {
        super(context);
        int height = (int) (64 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }
}
