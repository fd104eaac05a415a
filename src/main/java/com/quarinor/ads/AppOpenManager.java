/*
 * Loads a full-screen app-open ad through the t2/v2 ad classes and presents it when the whole app
 * returns to the foreground. The constructor hooks into both the per-activity callbacks, which
 * keep currentActivity pointing at the latest started or resumed activity, and the process
 * lifecycle, whose ON_START calls showAdIfAvailable. That method either shows a held ad, skips
 * while one is on screen, or starts loadAd. The load callback stores the ad and its load time, and
 * after the shown ad's callback clears it, a replacement load begins. The static adShowing flag is
 * shared by every instance.
 */
package com.quarinor.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.quarinor.base.ResourceUtils;

import core.FeatureFlags;

import java.util.Date;

import t2.f_2;
import t2.k_2;
import t2.l_2;

import utils.Logger;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String adUnitId = AdConfig.unitPrefix + AdConfig.appOpenUnit;
    /**
     * Null whenever no loaded ad is held. It is cleared after a show ends or fails, so
     * isAdAvailable turns false and loadAd fetches again.
     */
    private v2.a_2 appOpenAd = null;
    private v2.a_2.a_3 loadCallback;
    private Activity currentActivity;

    private final ResourceUtils application;
    private boolean showOnLoad = false;
    /**
     * Epoch milliseconds of the last successful load, read by wasLoadTimeLessThan to expire old
     * ads.
     */
    private long loadTime = 0;
    private static boolean adShowing = false;

    /**
     * Registering both callbacks here means the manager tracks activities and app foreground
     * events from construction on, with no separate start call.
     */
    public AppOpenManager(ResourceUtils application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private void showAd() {
        Logger.log("Ads: Will show open ads.");
        k_2 af = new k_2() {
            // Clears the ad and the showing flag, then preloads the next ad so a later foreground
            // can show it at once.
            @Override
            public void b() {
                appOpenAd = null;
                adShowing = false;
                loadAd();
            }

            @Override
            public void c(t2.a_2 adError) {
                Logger.log("Ads: onAdFailedToShowFullScreenContent: " + adError);
                appOpenAd = null;
                loadAd();
            }

            @Override
            public void e() {
                adShowing = true;
            }
        };

        // The callback is attached before d is called, so its updates to adShowing and appOpenAd
        // are in place for the show.
        appOpenAd.c(af);
        appOpenAd.d(currentActivity);
    }

    private f_2 createAdRequest() {
        return new f_2.a_2().c();
    }

    /**
     * Example: numHours 4 gives a limit of 14,400,000 ms. An ad loaded three hours ago has a
     * difference of 10,800,000 ms, so the result is true.
     */
    private boolean wasLoadTimeLessThan(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void loadAd() {
        // Returns early while a fresh ad is held, so repeated calls do not start duplicate loads.
        // An ad 4 hours old or older is replaced.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new v2.a_2.a_3() {
                    @Override
                    public void a(l_2 loadAdError) {
                        Logger.log("Ads: onAppOpenAdFailedToLoad: " + loadAdError);
                        appOpenAd = null;
                        showOnLoad = false;
                    }

                    @Override
                    public void b(v2.a_2 ad) {
                        Logger.log("Ads: onAppOpenAdLoaded");
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        if (showOnLoad) {
                            showOnLoad = false;
                            showAd();
                        }
                    }
                };
        f_2 request = createAdRequest();
        v2.a_2.b(this.application, adUnitId, request, 1, loadCallback);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only clears the reference when the destroyed activity is the tracked one, so destroying
        // an older activity keeps a newer one.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }
    
    @Override
    public void onActivityPaused(Activity activity) {
    }
    
    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }
    
    @Override
    public void onActivityStopped(Activity activity) {

    }
    
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    /**
     * Fires on the process lifecycle, once each time the whole app moves to the foreground rather
     * than for each activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        this.showAdIfAvailable();
        Logger.log("Ads: on App Start");
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThan(4);
    }

    /**
     * Returns without loading when ads are off or the ad-free edition is active. Otherwise it
     * checks in order: show a fresh ad, skip while one is showing, or load a new one.
     */
    public void showAdIfAvailable() {
        if (!AdsManager.shouldShowAds())
            return;

        if (FeatureFlags.isAdFreeEdition()) {
            return;
        }

        if (!adShowing && isAdAvailable()) {
            showAd();
        } else if (adShowing) {
            Logger.warn("Ads: already showing, skip");
        } else {
            Logger.log("Ads: Can not show open, fetch new");

            this.loadAd();
        }
    }
}
