/*
 * Binds the toolbar fields of a VFragmentActivity with optional lookups, so an absent id leaves
 * the field null. unbind clears both fields and may run only once per binding.
 */
package com.veltazo.base;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.veltazo.R;

public class VFragmentActivity_ViewBinding implements Unbinder {
    private VFragmentActivity activity;

    public VFragmentActivity_ViewBinding(VFragmentActivity activity, View source) {
        this.activity = activity;
        activity._toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field '_toolbar'", Toolbar.class);
        activity._toolbarUser = Utils.findOptionalViewAsType(source, R.id.toolbar_user, "field '_toolbarUser'", TextView.class);
    }

    @Override
    public void unbind() {
        VFragmentActivity target = this.activity;
        // A second unbind throws because the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;
        target._toolbar = null;
        target._toolbarUser = null;
    }
}
