/*
 * Shows a web page in a ProgressWebView: onCreate reads the URL from the launching intent's string
 * extra, and initWebView enables JavaScript, sets UTF-8 as the default text encoding and loads
 * that URL.
 */
package com.veltazo.main;

import com.veltazo.R;

import android.os.Bundle;
import android.webkit.WebSettings;

import butterknife.BindView;

import com.veltazo.base.VFragmentActivity;
import com.veltazo.ui.ProgressWebView;

public class WebViewActivity extends VFragmentActivity {
	@BindView(R.id.webview)
	ProgressWebView _webview;
	 String url;

	private void initWebView() {
		WebSettings settings = _webview.getSettings();
		settings.setJavaScriptEnabled(true);
		//设置字符编码
		settings.setDefaultTextEncodingName("UTF-8");

		_webview.loadUrl(url);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_webview;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// url must be assigned before initWebView, which loads it straight away.
		url = getIntent().getStringExtra("com.HomeSafe.EXTRA_URL");
		initWebView();
	}
}
