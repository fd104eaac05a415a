/*
 * Extends the base binding. The super constructor binds the toolbar fields first, then the pager
 * is looked up as required and throws if missing. unbind clears the pager before calling
 * super.unbind, which clears the toolbar fields.
 */
package com.quarinor.base;

import android.view.View;

import app.cybrook.viewer.R;

import butterknife.internal.Utils;

import com.duolingo.open.rtlviewpager.RtlViewPager;

public class VPagerActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private VPagerActivity target;

  public VPagerActivity_ViewBinding(VPagerActivity target, View source) {
    super(target, source);

    this.target = target;

    target._pager = Utils.findRequiredViewAsType(source, R.id.pager, "field '_pager'", RtlViewPager.class);
  }

  @Override
  public void unbind() {
    VPagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._pager = null;

    // Runs last, so the parent's own target is still set and its already-cleared check passes.
    super.unbind();
  }
}
