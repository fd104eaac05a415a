/*
 * Binds WebViewActivity's required webview field by id and clears it on unbind. A second unbind
 * throws, because the stored target has already been nulled.
 */
package com.veltazo.main;

import com.veltazo.R;

import android.view.View;

import butterknife.internal.Utils;

import com.veltazo.base.VFragmentActivity_ViewBinding;
import com.veltazo.ui.ProgressWebView;

public class WebViewActivity_ViewBinding extends VFragmentActivity_ViewBinding {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    target._webview = Utils.findRequiredViewAsType(source, R.id.webview, "field '_webview'", ProgressWebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the field is cleared here; the base class binding is released by super.unbind
    // afterwards.
    target._webview = null;

    super.unbind();
  }
}
