package com.veltazo.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.veltazo.R;
import com.veltazo.main.me.MeTestSupport;
import com.veltazo.main.overlay.DemoVideoActivity;
import com.veltazo.ui.ProgressWebView;

import app.viewer.helper.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** With no browser installed, Navigator.openUrl falls back to WebViewActivity, which loads the URL with a progress bar. */
    @Test
    public void webViewActivityLoadsUrlWhenNoBrowser() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        MeTestSupport.clearStarted();
        Navigator.openUrl(caller, "https://help.example/manual.html");
        Intent intent = MeTestSupport.nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ProgressWebView web = page.findViewById(R.id.webview);
        assertEquals("https://help.example/manual.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        ProgressBar bar = (ProgressBar) web.getChildAt(0);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** DemoVideoActivity (nothing starts it) loads its page and keeps intent:/youku redirects from loading. */
    @Test
    public void demoVideoBlocksNamedRedirects() {
        DemoVideoActivity demo = Robolectric.buildActivity(DemoVideoActivity.class).setup().get();
        WebView web = demo.findViewById(R.id.webview_ens);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl().endsWith("/redirect/demovideo_global.html"));
        assertTrue(web.getSettings().getDomStorageEnabled());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "intent://play#Intent;end"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "youku://play?vid=1"));
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://video.example/v/1"));
    }
}
