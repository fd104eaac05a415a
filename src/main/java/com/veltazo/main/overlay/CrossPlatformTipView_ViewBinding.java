/*
 * ButterKnife binder for the tip view: the constructor finds the required close button and gives
 * it a debounced click listener that calls close(), and unbind() undoes that once.
 */
package com.veltazo.main.overlay;

import com.veltazo.R;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CrossPlatformTipView_ViewBinding implements Unbinder {
  private CrossPlatformTipView target;

  /**
   * Kept only so unbind() can detach the listener.
   */
  private View closeView;

  public CrossPlatformTipView_ViewBinding(final CrossPlatformTipView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.closeBtn, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind() throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listener drops the anonymous class's captured target, so a stray click after
    // unbind can no longer reach close().
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
