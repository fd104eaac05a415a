/*
 * A FrameLayout that inflates ad_combo_view, binds its views with ButterKnife and starts loading a
 * banner during construction. When preAdType is 0 it loads the large banner, and otherwise the
 * regular one, each only when ads may show. Each close button hides its container and posts a task
 * that runs 60 seconds later. For the regular banner the task shows its container again, and for
 * the large banner the task loads the regular banner. cancelCallbacks removes both pending tasks.
 */
package com.veltazo.ads;

import com.veltazo.R;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.viewer.helper.AppLog;
import app.viewer.helper.ViewUtils;

public class ComboBannerView extends FrameLayout{
    @BindView(R.id._adView) protected AdView _adViewAdMob;
    @BindView(R.id._adViewLarge) protected AdView _adViewAdMobLarge;

    @BindView(R.id._adCloseBt) protected View _adCloseBt;
    @BindView(R.id._adCloseBtLarge) protected View _adCloseBtLarge;

    @BindView(R.id._adsContainer) ViewGroup _adsContainer;
    @BindView(R.id._adsContainerLarge) ViewGroup _adsContainerLarge;
    /**
     * Drives only the regular container through updateAdsVisibility. The large container is
     * toggled directly.
     */
    protected boolean adsVisible;

    public ComboBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComboBannerView(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.ad_combo_view, this);
        ButterKnife.bind(this);
        // Runs during construction. preAdType is still 0 until AdsManager.initialize has read
        // remote config, so a view built earlier takes the large-banner path.
        refreshAds();
    }

    @OnClick(R.id._adCloseBt)
    void OnAdsCloseClick() {
        adsVisible = false;
        updateAdsVisibility();
        // 60*1000 is 60000 ms, after which showAdsRunnable makes the regular container visible
        // again without a new request.
        handler.postDelayed(showAdsRunnable, 60*1000);
    }

    @OnClick(R.id._adCloseBtLarge)
    void OnAdsCloseLargeClick() {
        ViewUtils.setVisibleOrGone(_adsContainerLarge, false);
        // After 60 seconds the regular banner is loaded in place of the large one, which stays
        // hidden.
        handler.postDelayed(reloadAdsRunnable, 60*1000);
    }

    /**
     * Shows the regular container before the request. The close button appears only after an ad
     * has loaded.
     */
    void loadAdMobBanner() {
        adsVisible = true;
        updateAdsVisibility();

        final AdRequest adRequest = new AdRequest.Builder().build();
        _adViewAdMob.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AppLog.logInfo("Callbanner onAdFailedToLoad: " + loadAdError);
            }
            @Override
            public void onAdLoaded() {
                AppLog.logInfo("Callbanner onAdLoaded");
                ViewUtils.setVisibleOrGone(_adCloseBt, true);
            }
        });

        _adViewAdMob.loadAd(adRequest);
    }

    public void refreshAds() {
        if(AdsManager.getInstance().preAdType==0) {
            ViewUtils.setVisibleOrGone(_adsContainerLarge, AdsManager.canShowAds());
            if(AdsManager.canShowAds()) {
                final AdRequest adRequest = new AdRequest.Builder().build();
                _adViewAdMobLarge.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AppLog.logInfo("CallbannerLarge onAdFailedToLoad: " + loadAdError);
                    }
                    @Override
                    public void onAdLoaded() {
                        AppLog.logInfo("CallbannerLarge onAdLoaded");
                        ViewUtils.setVisibleOrGone(_adCloseBtLarge, true);
                    }
                });

                _adViewAdMobLarge.loadAd(adRequest);
            }
        } else {
            ViewUtils.setVisibleOrGone(_adsContainer, AdsManager.canShowAds());
            if(AdsManager.canShowAds()){
                loadAdMobBanner();
            }
        }
   }

    /**
     * Created by a field initializer, which Java runs before the constructor body calls initView.
     * It posts to the looper of the thread that constructs the view.
     */
    Handler handler = new Handler();

    /**
     * Call this when the view goes away, or both tasks still run after their delay.
     */
    public void cancelCallbacks() {
        handler.removeCallbacks(showAdsRunnable);
        handler.removeCallbacks(reloadAdsRunnable);
    }

    Runnable showAdsRunnable = new Runnable() {
        @Override
        public void run() {
            adsVisible = true;
            updateAdsVisibility();
        }
    };
    Runnable reloadAdsRunnable = new Runnable() {
        @Override
        public void run() {
           loadAdMobBanner();
        }
    };

    void updateAdsVisibility() {
        ViewUtils.setVisibleOrGone(_adsContainer, adsVisible);
    }

}
