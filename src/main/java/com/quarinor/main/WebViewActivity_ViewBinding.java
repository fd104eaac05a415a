/*
 * Sets and clears the single web view field of WebViewActivity, chaining to the base binding for
 * inherited views.
 */
package com.quarinor.main;

import android.view.View;

import app.cybrook.viewer.R;

import butterknife.internal.Utils;

import com.quarinor.base.VFragmentActivity_ViewBinding;
import com.quarinor.ui.ProgressWebView;

public class WebViewActivity_ViewBinding extends VFragmentActivity_ViewBinding {
    
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        super(target, source);
        this.target = target;
        // This is a required lookup, so a layout without tips_webview fails during binding.
        target._webview = Utils.findRequiredViewAsType(source, R.id.tips_webview, "field '_webview'", ProgressWebView.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared first so that a second unbind throws instead of running twice.
        this.target = null;
        target._webview = null;
        super.unbind();
    }
}
