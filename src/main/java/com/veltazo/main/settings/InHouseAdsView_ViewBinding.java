/*
 * Butter Knife binding for InHouseAdsView. The constructor finds the required TextView with id
 * title in the source view and stores it in the target's _title field.
 */
package com.veltazo.main.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltazo.R;

public class InHouseAdsView_ViewBinding implements Unbinder {
    public InHouseAdsView_ViewBinding(InHouseAdsView target, View source) {
        target._title = Utils.findRequiredViewAsType(source, R.id.title, "field '_title'", TextView.class);
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
