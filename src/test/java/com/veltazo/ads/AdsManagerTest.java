package com.veltazo.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.quarinor.activity.EntryActivity;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.Preference;
import com.veltazo.billing.BillingTestSupport;
import com.veltazo.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import loopback.BackendServer;

import static com.veltazo.billing.BillingTestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
    private final AdsManager ads = AdsManager.getInstance();

    @After
    public void tearDown() {
        AdsManager.forceAds = false;
    }

    private static int adViews(View view) {
        int n = view instanceof BaseAdView ? 1 : 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                n += adViews(((ViewGroup) view).getChildAt(i));
        return n;
    }

    @Test
    public void mainScreenAsksConsentAndStartsTheAdsSdkButTheDeviceKeepsAdsOff() throws Exception {
        BackendServer backend = new BackendServer().start();
        try {
            BillingTestSupport.signIn(backend);
            Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
            Intent next = shadowOf(entry).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
            MainActivity main = controller.get();
            idle();
            assertTrue(ads.canRequestAds());
            assertFalse(ads.isPrivacyOptionsRequired());
            assertEquals(1, ads.showAdsMode);
            assertTrue(MobileAds.isInitialized() && MobileAds.isAppMuted());
            assertFalse(AdsManager.canShowAds());
            assertEquals(0, adViews(main.getWindow().getDecorView()));
            controller.pause().stop().destroy();
        } finally {
            backend.stop();
        }
    }

    @Test
    public void everyAdWaitsBehindTheDeviceGateAndAShownInterstitialStampsItsCooldown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdsManager.forceAds = true;
        assertFalse(AdsManager.canShowAds());
        FrameLayout container = new FrameLayout(activity);
        assertNull(ads.createBanner(container));
        ads.showInterstitial();
        ads.showPreInterstitial();
        AppOpenManager appOpen = new AppOpenManager((BaseApplication) activity.getApplication());
        appOpen.tryShowAd();
        ComboBannerView combo = new ComboBannerView(activity, null);
        idle();
        assertEquals(0, container.getChildCount());
        assertFalse(appOpen.isAdAvailable());
        assertEquals(View.GONE, combo._adsContainerLarge.getVisibility());
        assertFalse(Preference.getAppPrefs().contains("PREF_LAST_INTER_TIME"));
        assertFalse(Preference.getAppPrefs().contains("PREF_LAST_PRE_TIME"));

        long before = System.currentTimeMillis();
        new InterstitialLoader(activity, "inter", false).showLoadedAd();
        idle();
        long stamp = Preference.getAppPrefs().getLong("PREF_LAST_INTER_TIME", 0);
        assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
        assertFalse(Preference.getAppPrefs().contains("PREF_LAST_PRE_TIME"));
        new InterstitialLoader(activity, "pre", true).showLoadedAd();
        idle();
        assertTrue(Preference.getAppPrefs().getLong("PREF_LAST_PRE_TIME", 0) >= before);
    }
}
