/*
 * Abstract LinearLayout base whose only constructor is protected, so only subclasses can create
 * one.
 */
package com.veltazo.billing;

import android.widget.LinearLayout;

public abstract class TabView extends LinearLayout {
    protected TabView() {
        super(null);
    }
}
