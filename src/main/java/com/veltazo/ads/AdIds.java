/*
 * Holds the ad unit key strings, each read once from string resources when the class is first
 * loaded. Callers join adUnitPrefix with one of the other keys to get a full ad unit id, as
 * AdsManager and AppOpenManager do.
 */
package com.veltazo.ads;

import com.veltazo.R;

import com.veltazo.base.BaseApplication;

public abstract class AdIds   {
    public static final String appOpenAdKey = BaseApplication.resString(R.string.ads_key_open);
    public static final String interstitialAdKey = BaseApplication.resString(R.string.ads_key_inter);
    public static final String preInterstitialAdKey = BaseApplication.resString(R.string.ads_key_inter2);

    public static final String defaultAdKey = BaseApplication.resString(R.string.ads_key_default);
    public static final String bannerAdKey = BaseApplication.resString(R.string.ads_key_banner);
    /**
     * Shared prefix placed in front of every key below before it reaches the ads SDK.
     */
    public static final String adUnitPrefix = BaseApplication.resString(R.string.ads_prefix_key);
    public static final String collapsibleBannerAdKey = BaseApplication.resString(R.string.ads_key_banner_collapsible);

}
