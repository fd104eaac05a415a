package com.veltazo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container that the camera preview surface is added to and removed from (MotionMonitor).
 */
public class ObservableFrameLayout extends FrameLayout {
    public ObservableFrameLayout(Context context) {
        this(context, null);
    }

    public ObservableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
