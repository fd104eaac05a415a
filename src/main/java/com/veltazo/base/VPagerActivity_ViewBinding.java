/*
 * Adds a required pager lookup on top of the toolbar bindings, so a layout without R.id.pager
 * throws at bind time. unbind clears the pager, then lets the parent clear the toolbar fields.
 */
package com.veltazo.base;

import android.view.View;

import butterknife.internal.Utils;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.veltazo.R;

public class VPagerActivity_ViewBinding extends VFragmentActivity_ViewBinding {
    private VPagerActivity activity2;

    public VPagerActivity_ViewBinding(VPagerActivity activity2, View source) {
        super(activity2, source);
        this.activity2 = activity2;
        activity2._pager = Utils.findRequiredViewAsType(source, R.id.pager, "field '_pager'", RtlViewPager.class);
    }

    @Override
    public void unbind() {
        VPagerActivity target = this.activity2;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity2 = null;
        target._pager = null;
        super.unbind();
    }
}
