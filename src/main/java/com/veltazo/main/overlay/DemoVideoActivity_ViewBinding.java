/*
 * Binds the activity's web container and WebView on top of the base activity's bindings. The
 * constructor lets super bind the base fields first, and unbind() clears this class's two fields
 * before delegating, so each layer releases only what it bound.
 */
package com.veltazo.main.overlay;

import com.veltazo.R;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.veltazo.base.VFragmentActivity_ViewBinding;

public class DemoVideoActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private DemoVideoActivity target;

  public DemoVideoActivity_ViewBinding(DemoVideoActivity target, View source) {
    super(target, source);
    this.target = target;

    target._webCtr = Utils.findRequiredViewAsType(source, R.id.webCtr, "field '_webCtr'", ViewGroup.class);
    target._webview = Utils.findRequiredViewAsType(source, R.id.webview_ens, "field '_webview'", WebView.class);
  }

  @Override
  public void unbind() {
    // Copied locally so the field can be nulled before use, which makes a repeated unbind() fail
    // at the check.
    DemoVideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._webCtr = null;
    target._webview = null;

    // Called last, so the base class releases its bindings after this subclass's fields are
    // cleared.
    super.unbind();
  }
}
