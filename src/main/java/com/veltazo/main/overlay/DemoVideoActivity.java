/*
 * Loads a fixed page into a WebView with JavaScript and DOM storage enabled as soon as the
 * activity is created, and destroys that WebView when the activity ends. The layout comes from
 * getLayoutResId(), and setupWebView needs _webview to be bound by the time super.onCreate
 * returns, or it fails on a null view.
 */
package com.veltazo.main.overlay;

import com.veltazo.R;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.veltazo.base.VFragmentActivity;

public class DemoVideoActivity extends VFragmentActivity {

  @BindView(R.id.webCtr) protected ViewGroup _webCtr;
  @BindView(R.id.webview_ens)  protected WebView _webview;

  @Override
  protected int getLayoutResId() {
    return R.layout.demo_video_layout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupWebView("http://www.app-vendor.example/redirect/demovideo_global.html");
  }

  private void setupWebView(String videoUrl) {
    final WebView webView = _webview;
    WebSettings webSettings = webView.getSettings();
    // Both settings are applied before loadUrl, so the first page load already runs with them.
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webView.setWebChromeClient(new WebChromeClient());
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Block intent and app-scheme redirects inside the page
        if (url.startsWith("intent") || url.startsWith("youku")) {
          // Returning true tells the WebView the host has handled the URL, so it does not load it,
          // and nothing else is done with it.
          return true;
        }
        // The default returns false, which lets the WebView load every other URL itself.
        return super.shouldOverrideUrlLoading(view, url);
      }
    });
    webView.loadUrl(videoUrl);
  }

  @Override
  protected void onDestroy() {
    // Checked for null because the binding's unbind() clears this field; destroy() releases the
    // WebView's resources before the base class tears down.
    if (_webview != null) {
      _webview.destroy();
    }
    super.onDestroy();
  }
}
