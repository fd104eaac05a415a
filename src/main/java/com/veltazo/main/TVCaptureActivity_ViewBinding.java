/*
 * Binds TVCaptureActivity's views: it assigns the scanner view field and wires the cancel view to
 * target.close() through a debouncing click listener. unbind can be called once; it clears the
 * field and the listener and then unbinds the base class.
 */
package com.veltazo.main;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mylhyl.zxing.scanner.ScannerView;
import com.veltazo.R;
import com.veltazo.base.VFragmentActivity_ViewBinding;

public class TVCaptureActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private TVCaptureActivity target;

  private View closeView;

  public TVCaptureActivity_ViewBinding(TVCaptureActivity target, View source) {
    super(target, source);

    this.target = target;

    target._scannerView = Utils.findRequiredViewAsType(source, R.id.capturePreviewView, "field '_scannerView'", ScannerView.class);
    closeView = Utils.findRequiredView(source, R.id.capture_cancel_tv, "method 'close'");
    // DebouncingOnClickListener drops rapid repeat taps, so close() is not called twice from one
    // double tap.
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    TVCaptureActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._scannerView = null;

    // The listener is removed before closeView is dropped, so the view stops holding a path back
    // to the target.
    closeView.setOnClickListener(null);
    closeView = null;

    super.unbind();
  }
}
