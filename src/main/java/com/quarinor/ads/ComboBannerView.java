/*
 * Shows one of two AdMob banner slots inside a frame, chosen when refreshAds runs: bannerType 0
 * uses the large container, and any other value uses the small one. Each slot's close button
 * appears only after its banner loads. Tapping it hides the slot and posts a one-minute task on
 * the view's handler. For the small slot that task re-shows it; for the large slot it runs
 * loadBannerAd. cancelPendingTasks removes both posted tasks.
 */
package com.quarinor.ads;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdView;

import t2.f_2;
import t2.l_2;

import utils.Logger;
import utils.ViewUtils;

public class ComboBannerView extends FrameLayout {
    @BindView(R.id.ads_container)
    ViewGroup _adsContainer;
    @BindView(R.id.ads_container_large)
    ViewGroup _adsContainerLarge;
    @BindView(R.id.adView)
    protected AdView _adViewAdMob;
    @BindView(R.id.adView_large)
    protected AdView _adViewAdMobLarge;
    @BindView(R.id.ads_close_bt)
    protected View _adCloseBt;
    @BindView(R.id.ads_close_bt_large)
    protected View _adCloseBtLarge;

    /**
     * Created on the thread that constructs the view. Field initializers, including this one and
     * both tasks, run before the constructor body calls initView.
     */
    Handler handler = new Handler();

    public ComboBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComboBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflating and binding must come before refreshAds, because refreshAds reads the bound
        // containers and ad views.
        View.inflate(getContext(), R.layout.view_combo_banner, this);
        ButterKnife.bind(this);

        refreshAds();
    }

    @OnClick(R.id.ads_close_bt)
    void OnAdsCloseClick() {
        showAds = false;
        updateContainerVisibility();

        // 1000 * 60 = 60,000 ms, so the small slot reappears one minute after closing unless
        // cancelPendingTasks runs first.
        handler.postDelayed(showAdsTask, 1000 * 60);
    }

    @OnClick(R.id.ads_close_bt_large)
    void OnAdsCloseLargeClick() {
        ViewUtils.setVisible(_adsContainerLarge,false);

        // After one minute loadAdsTask calls loadBannerAd, which shows and loads the small banner
        // slot.
        handler.postDelayed(loadAdsTask, 1000 * 60);
    }

    Runnable showAdsTask = new Runnable() {
        @Override
        public void run() {
            showAds = true;
            updateContainerVisibility();
        }
    };

    Runnable loadAdsTask = new Runnable() {
        @Override
        public void run() {
            loadBannerAd();
        }
    };

    /**
     * Drives only the small container's visibility, through updateContainerVisibility.
     */
    protected boolean showAds;

    /**
     * Makes the small container visible before the request finishes. A failed load is only logged,
     * so the container stays visible without its close button.
     */
    void loadBannerAd() {
        showAds = true;
        updateContainerVisibility();
        f_2 adRequest = new f_2.a_2().c();
        _adViewAdMob.setAdListener(new t2.c_2() {
            @Override
            public void i(l_2 loadAdError) {
                Logger.log("Callbanner onAdFailedToLoad: " + loadAdError);
            }

            @Override
            public void m() {
                Logger.log("Callbanner onAdLoaded");

                ViewUtils.setVisible(_adCloseBt,true);
            }
        });
        _adViewAdMob.b(adRequest);
    }

    public void refreshAds() {
        if (AdsManager.getInstance().bannerType == 0) {
            // The large container's visibility follows shouldShowAds directly, with no showAds
            // flag involved.
            ViewUtils.setVisible(_adsContainerLarge, AdsManager.shouldShowAds());

            if (AdsManager.shouldShowAds()) {
                f_2 adRequest = new f_2.a_2().c();
                _adViewAdMobLarge.setAdListener(new t2.c_2() {
                    @Override
                    public void i(l_2 loadAdError) {
                        Logger.log("CallbannerLarge onAdFailedToLoad: " + loadAdError);
                    }

                    @Override
                    public void m() {
                        Logger.log("CallbannerLarge onAdLoaded");
                        ViewUtils.setVisible(_adCloseBtLarge,true);
                    }
                });
                _adViewAdMobLarge.b(adRequest);
            }
        } else {
            ViewUtils.setVisible(_adsContainer, AdsManager.shouldShowAds());

            if (AdsManager.shouldShowAds()) {
                loadBannerAd();
            }
        }
    }

    /**
     * Removing both tasks stops a pending re-show or reload from touching the views later.
     */
    public void cancelPendingTasks() {
        handler.removeCallbacks(showAdsTask);
        handler.removeCallbacks(loadAdsTask);
    }

    void updateContainerVisibility() {
        ViewUtils.setVisible(_adsContainer, showAds);
    }

}
