package com.veltazo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.veltazo.R;

/**
 * Content of the auto-reset dialog: why the app's grants should not be reset while it is unused,
 * and where to switch that off.
 */
public class AutoResetView extends LinearLayout {
    public AutoResetView(Context context) {
        this(context, null);
    }

    public AutoResetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.auto_reset_view, this);
    }
}
