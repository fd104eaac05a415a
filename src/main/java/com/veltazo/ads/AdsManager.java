/*
 * Decides whether ads may show by combining a device flag, subscription state, an ads status
 * switch and UMP consent. It starts the Mobile Ads SDK and creates the two InterstitialLoader
 * instances. It also builds bottom banners and gates each interstitial show on a remote-config
 * mode and a cooldown. Consent requests pass through the listener classes and come back to a
 * ConsentCallback. Run requestConsent before initialize, because initialize returns early while
 * consent forbids ad requests. Run initialize before any banner or show call, because it supplies
 * the activity and the mode values those calls read.
 */
package com.veltazo.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.RemoteConfigManager;
import com.veltazo.billing.PurchaseManager;

import text.StringUtils;

import app.analytics.AppAnalytics;
import app.viewer.helper.AppLog;
import app.viewer.helper.ErrorReporter;
import app.viewer.helper.ViewUtils;
import status.AdsStatus;

public class AdsManager {

    /**
     * Created on the first getInstance call and reused after that, including from the static
     * canShowAds.
     */
    private static AdsManager instance;
    /**
     * Set true only when initialize finishes its try block. While ads are disallowed, a true value
     * makes later initialize calls return early.
     */
    private boolean mobileAdsInitialized;
    /**
     * Both loaders stay null until initialize reaches its try block. A new call replaces them.
     */
    private InterstitialLoader preInterstitialAd;
    private InterstitialLoader interstitialAd;

    /**
     * Set by initialize. Banner creation, isSmallScreen and both loaders use it.
     */
    private Activity activity;
    private boolean showBanners;

    public interface ConsentCallback {
        void onConsentResult(FormError error);
    }

    // Skips the next interstitial after an ad error
    private boolean skipNextInterstitial = false;
    private String customAdKey = AdIds.appOpenAdKey;

    /**
     * Sets the flag that showInterstitial consumes. However many errors occur before the next show
     * attempt, only one interstitial is skipped.
     */
    public void onAdError() {
        AppAnalytics.logSimpleEvent("AD_ON_ERROR");
        skipNextInterstitial = true;
    }

    private int defaultLimit = 12;

    public int getDefaultLimit() {
        return defaultLimit;
    }

    public void setDefaultLimit(int defaultLimit) {
        this.defaultLimit = defaultLimit;
    }

    public void setShowBanners(boolean showBanners) {
        this.showBanners = showBanners;
    }

    /**
     * Stores the time in milliseconds under the key that showInterstitial compares with its
     * cooldown. InterstitialLoader calls this when a regular interstitial is dismissed.
     */
    public static void saveLastInterTime() {
        Preference.putLongPref("PREF_LAST_INTER_TIME", System.currentTimeMillis());
    }
    /**
     * Stores the dismissal time of a pre-interstitial under the key that showPreInterstitial
     * reads.
     */
    public static void saveLastPreTime() {
        Preference.putLongPref("PREF_LAST_PRE_TIME", System.currentTimeMillis());
    }

    /**
     * Read from remote config "show_ads" in initialize. Modes 1 and 3 enable the pre-interstitial,
     * modes 2 and 3 enable the regular one, and mode 0 enables neither.
     */
    int showAdsMode;
    /**
     * Read from "preAdType2". The pre-interstitial needs the value 1, and ComboBannerView takes
     * its large-banner path when the value is 0.
     */
    public int preAdType;

    public View createBanner(ViewGroup container) {
        return createBannerWithOptions(container, false);
    }

    /**
     * Recomputed on every createBannerWithOptions call. addBannerToGroup reads it afterwards to
     * choose how the view is attached.
     */
    public boolean collapsibleBanner = false;

    /**
     * Returns null when ads may not show. Otherwise it returns an AdView that is already added to
     * the container but hidden, and no ad request is made here.
     */
    public View createBannerWithOptions(ViewGroup container, boolean collapsibleBanner) {
        if (!canShowAds()) return null;

        BaseAdView adView = new AdView(activity);
        boolean smallScreen = isSmallScreen();
        this.collapsibleBanner = RemoteConfigManager.getInstance().getBoolean("ads_banner_collapsible");
        // A banner becomes collapsible when the remote flag is set, the screen is small or the
        // debug preference asks for it.
        this.collapsibleBanner = this.collapsibleBanner || smallScreen || Preference.isDebugAdsBannerCollapsible();
        if (this.collapsibleBanner) {
            float density = activity.getResources().getDisplayMetrics().density;
            float adWidthPixels = container.getWidth();
            // Converts the container width from pixels to dp for the adaptive size. For example,
            // 1080 px at density 2.625 gives 411 dp.
            int adWidth = (int) (adWidthPixels / density);
            AdSize adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
            adView.setAdSize(adaptiveSize);
            adView.setAdUnitId(AdIds.adUnitPrefix + AdIds.collapsibleBannerAdKey);
        } else {
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AdIds.adUnitPrefix + AdIds.bannerAdKey);
        }

        AppAnalytics.logBooleanEvent("ADS_COLLAPSIBLE_BANNER", this.collapsibleBanner);

        addBannerToGroup(container, adView);
        return adView;
    }

    public void removeBanner(ViewGroup group, View adView) {
        group.removeView(adView);
    }

    /**
     * Reflects the consent state held by the UMP ConsentInformation created with this object.
     */
    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * Stores the activity and re-reads both remote-config values on every call. When ads are
     * allowed, each call repeats SDK initialization and replaces both loaders.
     */
    public void initialize(Activity activity) {
        this.activity = activity;
        showAdsMode = (int) RemoteConfigManager.getInstance().getLong("show_ads");
        preAdType = (int) RemoteConfigManager.getInstance().getLong("preAdType2");

        // Before the first successful run this check never stops the call, so the SDK can start
        // even while ads are disallowed, provided consent permits requests.
        if (!canShowAds() && mobileAdsInitialized) {
            return;
        }

        if (!canRequestAds()) return;

        try {
            MobileAds.initialize(BaseApplication.getInstance(), new MobileAdsInitListener());
            MobileAds.setAppMuted(true);
            String interstitialKey = AdIds.adUnitPrefix + AdIds.interstitialAdKey;
            String preInterstitialKey = AdIds.adUnitPrefix + AdIds.preInterstitialAdKey;

            // The loader built with the preload flag records PREF_LAST_PRE_TIME on dismissal, and
            // the other records PREF_LAST_INTER_TIME.
            preInterstitialAd = new InterstitialLoader(activity, preInterstitialKey, true);
            interstitialAd = new InterstitialLoader(activity, interstitialKey, false);
            // Ads are loaded up front only for the modes that can show them. For example, mode 3
            // with preAdType 1 loads both.
            if (preAdType == 1 && (showAdsMode == 1 || showAdsMode == 3)) {
                preInterstitialAd.loadAd();
            }
            if (showAdsMode == 2 || showAdsMode == 3) {
                interstitialAd.loadAd();
            }
            mobileAdsInitialized = true;
        } catch (Exception e) {
            mobileAdsInitialized = false;
            ErrorReporter.reportError(e);
        }
    }

    public static void onMobileAdsInitialized(InitializationStatus initializationStatus) {
        logInitializationComplete(initializationStatus);
    }

    /**
     * The checks run in this order: ads allowed, mode, pending error skip, cooldown. The skip flag
     * is therefore consumed only when the mode would have shown an ad.
     */
    public void showInterstitial() {
        if (!canShowAds()) {
            AppAnalytics.logEnabledEvent("AD_SHOULD_NOT_SHOW", canShowAds());
            return;
        }
        if (showAdsMode == 0 || showAdsMode == 1) {
            return;
        }
        if (skipNextInterstitial) {
            skipNextInterstitial = false;
            AppLog.logInfo("AdsUtils skip ad on error");
            AppAnalytics.logSimpleEvent("ERR_AD_INTERSTITIAL_SKIPPED");
            return;
        }
        SharedPreferences prefs = Preference.getAppPrefs();
        long lastInter = prefs.getLong("PREF_LAST_INTER_TIME", 0);
        long passed = System.currentTimeMillis() - lastInter;
        // "ads_cooldown" is in minutes. A value of 3 gives 180000 ms, and a missing last time of 0
        // lets the first show pass.
        long cooldown = RemoteConfigManager.getInstance().getLong("ads_cooldown") * 60000L;
        if (passed < cooldown) return;
        try {
            // Shows the cached ad, or requests one that shows as soon as it loads.
            interstitialAd.showLoadedAd();
        } catch (Exception e) {
            AppAnalytics.logSimpleEvent("ERR_AD_INTERSTITIAL_SHOW");
            ErrorReporter.reportError(e);
        }
    }

    private static void logInitializationComplete(InitializationStatus initializationStatus) {
        AppLog.logInfo("Ads onInitializationComplete: " + initializationStatus);
    }

    public void updateViewVisibility(View mainView) {
        if (!canShowAds()) {
            ViewUtils.setVisibleOrGone(mainView, false);
        } else {
            ViewUtils.setVisibleOrGone(mainView, true);
        }
    }

    public static AdsManager getInstance() {
        if (instance == null) instance = new AdsManager();
        return instance;
    }

    /**
     * Banners are added hidden. A collapsible banner takes the group's default layout params, and
     * any other banner is pinned full width at the bottom centre.
     */
    void addBannerToGroup(ViewGroup group, View adView) {
        if (adView != null) {
            if (collapsibleBanner) {
                ViewUtils.setVisibleOrGone(adView, false);
                group.addView(adView);
            } else {
                FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                ViewUtils.setVisibleOrGone(adView, false);
                group.addView(adView, flParams);
            }
        }
    }

    public void setCustomAdKey(String customAdKey) {
        if (StringUtils.hasText(customAdKey)) {
            this.customAdKey = customAdKey.trim();
        }
    }

    private boolean isSmallScreen() {
        // Masking keeps only the screen size class. The value 1 is
        // Configuration.SCREENLAYOUT_SIZE_SMALL.
        int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        AppLog.logInfo("AdsUtils screenLayout -> " + screenSize);
        return screenSize == 1;
    }

    /**
     * Bypasses the subscription, ads status and consent checks but not the device default check.
     * It also shortens the pre-interstitial cooldown to 1 minute.
     */
    public static boolean forceAds;

    public static boolean canShowAds() {
         // This device check runs first, so forceAds cannot override it.
         if (!DeviceInfo.isDefaultEnabled()) return false;

        return forceAds || (PurchaseManager.getInstance().isNoSubscription() && AdsStatus.isEnabled() && getInstance().canRequestAds());
    }

    private static boolean canShowExitBanner() {
        if (!AdsManager.canShowAds()) return false;
        return RemoteConfigManager.getInstance().getBoolean("exit_banner");
    }

    public AdRequest getAdRequest() {
        return buildAdRequest();
    }

    AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void showPreInterstitial() {
        if (!canShowAds()) {
            return;
        }
        if (showAdsMode == 0 || showAdsMode == 2) {
            return;
        }
        if (preAdType != 1) {
            return;
        }
        SharedPreferences prefs = Preference.getAppPrefs();
        long lastInter = prefs.getLong("PREF_LAST_PRE_TIME", 0);

        // With forceAds the cooldown is 1 minute, which is 60000 ms after the conversion below.
        long cooldown = forceAds ? 1 : RemoteConfigManager.getInstance().getLong("ads_cooldown");

        long passed = System.currentTimeMillis() - lastInter;
        cooldown = cooldown * 60000L;
        if (passed < cooldown) {
            return;
        }
        // Null when initialize has not reached its try block.
        if (preInterstitialAd == null) {
            return;
        }
        preInterstitialAd.showLoadedAd();
    }

    /**
     * Taken from the application instance when the singleton is constructed, so canRequestAds
     * works before initialize.
     */
    private ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(BaseApplication.getInstance());

    /**
     * On success, ConsentInfoSuccessListener loads and shows the form if one is required, then
     * calls back. On failure, ConsentInfoFailureListener calls back with the error.
     */
    public void requestConsent(Activity activity, final ConsentCallback callback) {
        // Build the consent request parameters.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        consentInformation.requestConsentInfoUpdate(activity, params, new ConsentInfoSuccessListener(activity, callback), new ConsentInfoFailureListener(callback));
    }

    public void showPrivacyForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }

    /**
     * Static relays used by the listener classes. Both the failure path and the form path end in
     * the same onConsentResult, so the callback must inspect the error to tell them apart.
     */
    public static void onConsentInfoSuccess(Activity activity, ConsentCallback callback) {
        loadConsentForm(activity, callback);
    }

    public static void forwardConsentFailure(ConsentCallback callback, FormError error) {
        invokeConsentFailure(callback, error);
    }

    public static void forwardConsentFormResult(ConsentCallback callback, FormError error) {
        invokeConsentResult(callback, error);
    }

    private static void loadConsentForm(Activity activity, ConsentCallback callback) {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentFormLoadListener(callback));
    }

    private static void invokeConsentFailure(ConsentCallback callback, FormError error) {
        callback.onConsentResult(error);
    }

    private static void invokeConsentResult(ConsentCallback callback, FormError error) {
        callback.onConsentResult(error);
    }

    public void onActivityPause(Activity activity) {
    }

    /**
     * The result depends only on canShowAds and the remote flag "exit_banner".
     */
    public boolean shouldShowExitBanner(Activity activity) {
        return canShowExitBanner();
    }

    /**
     * True only when UMP reports REQUIRED, meaning a privacy options entry point should be
     * offered.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }
}
