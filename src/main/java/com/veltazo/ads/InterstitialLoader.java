/*
 * Manages one interstitial ad unit. loadAd requests an ad, and the shared load callback stores the
 * result along with a full-screen callback. showLoadedAd shows the stored ad, or sets showOnLoad
 * and requests one so it appears as soon as it loads. The reference is cleared when the ad shows,
 * so each ad is shown once. Dismissal records the last-show time under the pre or regular key,
 * depending on the preload flag, and starts the next load.
 */
package com.veltazo.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.viewer.helper.AppLog;
import app.viewer.helper.ErrorReporter;
import app.analytics.AppAnalytics;

public class InterstitialLoader{
    private final String adUnitId;
    /**
     * Only chooses which timestamp AdsManager records on dismissal.
     */
    private final boolean preload;
    private final Activity activity;
    private boolean showOnLoad;
    public InterstitialLoader(Activity activity, String adUnitId, boolean preload) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.preload = preload;
    }

    private InterstitialAd loadedAd;

    public void loadAd() {
        AppLog.logInfo("AdsUtils requestNew pre: " + preload);
        // Takes the request from the AdsManager singleton.
        final AdRequest adRequest = AdsManager.getInstance().getAdRequest();
        try{
            AppAnalytics.logSimpleEvent("AD_INTERSTITIAL_REQUEST");
            InterstitialAd.load(activity, adUnitId, adRequest, loadCallback);

        } catch(Exception e){
            AppAnalytics.logSimpleEvent("ERR_AD_INTERSTITIAL_GET");
            ErrorReporter.reportError(e);
        }
    }


   /**
    * One callback instance is shared by every load this loader starts.
    */
   InterstitialAdLoadCallback loadCallback =   new  InterstitialAdLoadCallback(){
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            AppLog.logInfo("Ads: _interListener onAdLoaded");
            loadedAd=ad;
            loadedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    AppLog.logInfo("Ads: _interListener onAdClosed");
                    if(preload){
                        AdsManager.saveLastPreTime();
                    } else {
                        AdsManager.saveLastInterTime();
                    }
                    // Loads the next ad right after dismissal so a later showLoadedAd can show it
                    // without waiting.
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Clearing on show means a showLoadedAd call during or after display requests
                    // a fresh ad rather than repeating this one.
                    loadedAd=null;
                }

            });

            // Honours a show request made while no ad was cached, and resets the flag so only one
            // show follows it.
            if(showOnLoad){
                showOnLoad = false;
                loadedAd.show(activity);
            }
        }
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            AppLog.logInfo("Ads: _interListener onAdFailedToLoad");
            // showOnLoad is left as it is, so a pending show request still fires on the next
            // successful load.
            loadedAd =null;

        }
    };

    public void showLoadedAd() {
        if(loadedAd!=null){
            AppAnalytics.logSimpleEvent("AD_INTERSTITIAL_SHOWN");
            loadedAd.show(activity);
       }  else {
            showOnLoad=true;
            loadAd();
        }
    }
}
