/*
 * Displays a web page whose address arrives as an intent extra, inside a progress-capable web
 * view.
 */
package com.quarinor.main;

import android.os.Bundle;
import android.webkit.WebSettings;

import app.cybrook.viewer.R;

import butterknife.BindView;

import com.quarinor.base.VFragmentActivity;
import com.quarinor.ui.ProgressWebView;

public class WebViewActivity extends VFragmentActivity {

    @BindView(R.id.tips_webview)
    ProgressWebView _webview;

    String url;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_tips;
    }

    private void loadWebPage() {
        WebSettings webSettings = _webview.getSettings();
        // Settings are applied before loadUrl, so scripts and the text encoding already hold for
        // the first page load.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        _webview.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No check is made here, so a missing extra leaves url null when loadWebPage runs.
        url = getIntent().getStringExtra("com.HomeSafe.EXTRA_URL");
        loadWebPage();
    }
}
