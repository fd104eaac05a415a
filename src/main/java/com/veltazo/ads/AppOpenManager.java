/*
 * Caches an app-open ad and shows it when the app process comes to the foreground. The constructor
 * registers the object for activity callbacks, which track the current activity, and for process
 * lifecycle events. On each process ON_START, tryShowAd either shows a cached ad that is under 4
 * hours old or loads a new one. After an ad is dismissed or fails to show, it is dropped and the
 * next one is loaded.
 */
package com.veltazo.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;

import java.util.Date;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.viewer.helper.AppLog;

public class AppOpenManager implements  LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Built from the prefix and defaultAdKey.
     */
    private static final String adUnitId = AdIds.adUnitPrefix + AdIds.defaultAdKey;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private boolean showOnLoad = false;
    private final BaseApplication application;
    private Activity currentActivity;

    /**
     * Time of the last successful load, which isAdAvailable uses to judge freshness.
     */
    private long loadTimeMillis =0;
    /**
     * Static, so the showing state is shared by every instance. It turns true only once the SDK
     * reports the ad on screen.
     */
    private static boolean isShowingAd = false;

    public AppOpenManager(BaseApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Returns at once while a fresh ad is cached. Otherwise it creates a new callback and starts a
     * request.
     */
    public void loadAppOpenAd() {
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        AppLog.logInfo("Ads: onAppOpenAdLoaded");
                        // The load time is recorded with the ad so the 4-hour limit can be checked
                        // later.
                        appOpenAd = ad;
                        loadTimeMillis = (new Date()).getTime();
                        if(showOnLoad) {
                            showOnLoad=false;
                            showAppOpenAd();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AppLog.logInfo("Ads: onAppOpenAdFailedToLoad: " + loadAdError);
                        // Clears the cached ad, so the next tryShowAd requests another one.
                        appOpenAd = null;
                        showOnLoad=false;
                    }
                };

        AdRequest request = createAdRequest();
        AppOpenAd.load(
               application, adUnitId, request, 1, loadCallback);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // An ad counts only while under 4 hours old. For example, with hours 4 the limit is
        // 14400000 ms, so an ad loaded 3 h 59 m ago is still used.
        return appOpenAd != null  && isLoadedWithin(4);
    }

    private boolean isLoadedWithin(long hours) {
        return (new Date()).getTime() - loadTimeMillis < hours * 3600000L;
    }

    /**
     * Does nothing when ads may not show or the device reports dual-camera support. A request made
     * here only caches an ad for the next foreground event.
     */
    public void tryShowAd() {
        if(!AdsManager.canShowAds()) return;

        if (DeviceInfo.supportsDualCamera()) {
            return;
        }
        if (!isShowingAd && isAdAvailable()) {
            showAppOpenAd();
        } else if(isShowingAd){
            AppLog.logError("Ads: already showing, skip");
        }else{
            AppLog.logInfo("Ads: Can not show open, fetch new");
            // preload next open ad
            loadAppOpenAd();
        }
    }

    private void showAppOpenAd() {
        AppLog.logInfo("Ads: Will show open ads.");
        // Dismissal and show failure both drop the ad, clear the showing flag and load a
        // replacement, so the cache refills after each attempt.
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        appOpenAd = null;
                        isShowingAd = false;
                        loadAppOpenAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AppLog.logInfo("Ads: onAdFailedToShowFullScreenContent: " + adError);
                        appOpenAd = null;
                        isShowingAd = false;
                        loadAppOpenAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // Shown on whichever activity was last started or resumed.
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }
    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only if the destroyed activity is the tracked one, so a later
        // activity that has already started stays in place.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override public void onActivityStopped(Activity activity) {
    }
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    /** LifecycleObserver methods */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Runs on each process ON_START, reached through AppOpenManager_LifecycleAdapter.
        tryShowAd();
        AppLog.logInfo("Ads: on App Start");
    }

}
