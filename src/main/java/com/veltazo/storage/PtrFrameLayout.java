package com.veltazo.storage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Frame around a list that shows it is being refreshed until refreshComplete() is called. */
public class PtrFrameLayout extends FrameLayout {
    private boolean refreshing;

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
    }
}
