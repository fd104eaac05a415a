/*
 * Extends the base binding with the menu button's click listener. The base constructor binds every
 * shared field first, and unbind detaches the menu listener before handing over to the base.
 */
package com.veltazo.call.view;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veltazo.R;

public class CallBottomBar_ViewBinding extends BaseCallBottomBar_ViewBinding {
  private CallBottomBar target;

  private View menuBtView;

  public CallBottomBar_ViewBinding(final CallBottomBar target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Looked up only for its click method, because the base binding already assigned _menuBt.
    view = Utils.findRequiredView(source, R.id.menuBt, "method 'onMenuClick'");
    menuBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CallBottomBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    menuBtView.setOnClickListener(null);
    menuBtView = null;

    // The base unbind keeps its own target and throws separately if it was already cleared.
    super.unbind();
  }
}
