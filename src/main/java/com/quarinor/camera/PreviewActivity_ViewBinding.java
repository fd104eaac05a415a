/*
 * Binds PreviewActivity's six view fields by id after the base class binding has run, and clears
 * them before passing on to the base unbind. No listeners are set here. Every lookup is required,
 * so a layout missing one of these ids, or holding a view of another class at one of them, makes
 * construction throw.
 */
package com.quarinor.camera;

import android.view.View;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.internal.Utils;

import com.veltazo.base.VFragmentActivity_ViewBinding;
import com.veltazo.call.view.PreviewBottomBar;
import com.veltazo.view.ObservableFrameLayout;
import com.veltazo.view.TriangleView;

public class PreviewActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private PreviewActivity target;

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    // The base binding runs first, so the base class's views are bound before these.
    super(target, source);

    this.target = target;

    target._lmTimerTv = Utils.findRequiredViewAsType(source, R.id.timer_tv, "field '_lmTimerTv'", TextView.class);
    target._floatTv = Utils.findRequiredViewAsType(source, R.id.float_tv, "field '_floatTv'", TextView.class);
    target._floatContainer = Utils.findRequiredView(source, R.id.float_container, "field '_floatContainer'");
    target._triangle = Utils.findRequiredViewAsType(source, R.id.triangle, "field '_triangle'", TriangleView.class);
    target._localContainer = Utils.findRequiredViewAsType(source, R.id.camera_container, "field '_localContainer'", ObservableFrameLayout.class);
    target._bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field '_bottomBar'", PreviewBottomBar.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled first, so a second unbind throws before it reaches super.unbind.
    this.target = null;

    target._lmTimerTv = null;
    target._floatTv = null;
    target._floatContainer = null;
    target._triangle = null;
    target._localContainer = null;
    target._bottomBar = null;

    // The base unbind runs last, after this class's fields are cleared.
    super.unbind();
  }
}
