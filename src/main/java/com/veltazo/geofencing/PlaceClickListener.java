/*
 * Reports a tap on a place row together with its list index.
 */
package com.veltazo.geofencing;

import android.view.View;

public interface PlaceClickListener {
    void onItemClick(View view, int i);
}
