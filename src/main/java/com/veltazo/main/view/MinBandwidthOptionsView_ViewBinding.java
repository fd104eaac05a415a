/*
 * Looks up the required RadioGroup with id bandwidth_group in the source view and assigns it to
 * the target's _group field. The lookup throws when that view is missing or has another type.
 */
package com.veltazo.main.view;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltazo.R;

public class MinBandwidthOptionsView_ViewBinding implements Unbinder {
    public MinBandwidthOptionsView_ViewBinding(MinBandwidthOptionsView target, View source) {
        target._group = Utils.findRequiredViewAsType(source, R.id.bandwidth_group, "field '_group'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
