package com.veltazo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The drop-down at the left of the filter bar; its list opens aligned to that side.
 */
public class LeftDropDownSelector extends DropDownSelector {
    public LeftDropDownSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.START);
    }
}
