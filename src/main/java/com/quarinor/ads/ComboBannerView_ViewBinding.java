/*
 * Connects a ComboBannerView's annotated fields to the views with matching ids in source, and
 * routes the two close buttons' clicks to the view's handler methods. Each lookup is required, so
 * a missing id or a wrong view type throws at bind time with the quoted field description. unbind
 * reverses every assignment and listener, and can run only once per binding.
 */
package com.quarinor.ads;

import android.view.View;
import android.view.ViewGroup;

import app.cybrook.viewer.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class ComboBannerView_ViewBinding implements Unbinder {
    private ComboBannerView target;

    /**
     * Kept so unbind can remove the click listeners after the target's fields have been nulled.
     */
    private View adCloseBtView;

    private View adCloseBtLargeView;

    public ComboBannerView_ViewBinding(final ComboBannerView target, View source) {
        this.target = target;

        // Each description string names the field and method it serves, and appears in the
        // exception when the view is missing.
        target._adsContainer = Utils.findRequiredViewAsType(source, R.id.ads_container, "field '_adsContainer'", ViewGroup.class);
        target._adsContainerLarge = Utils.findRequiredViewAsType(source, R.id.ads_container_large, "field '_adsContainerLarge'", ViewGroup.class);
        target._adViewAdMob = Utils.findRequiredViewAsType(source, R.id.adView, "field '_adViewAdMob'", AdView.class);
        target._adViewAdMobLarge = Utils.findRequiredViewAsType(source, R.id.adView_large, "field '_adViewAdMobLarge'", AdView.class);
        View view;
        target._adCloseBt = Utils.findRequiredView(source, R.id.ads_close_bt, "field '_adCloseBt' and method 'OnAdsCloseClick'");
        view = target._adCloseBt;
        this.adCloseBtView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a burst of taps
        // runs the close handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnAdsCloseClick();
            }
        });
        target._adCloseBtLarge = Utils.findRequiredView(source, R.id.ads_close_bt_large, "field '_adCloseBtLarge' and method 'OnAdsCloseLargeClick'");
        view = target._adCloseBtLarge;
        this.adCloseBtLargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnAdsCloseLargeClick();
            }
        });
    }

    @Override
    public void unbind() {
        ComboBannerView target = this.target;
        // A second unbind throws, because target is set to null on the next line.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target._adsContainer = null;
        target._adsContainerLarge = null;
        target._adViewAdMob = null;
        target._adViewAdMobLarge = null;
        target._adCloseBt = null;
        target._adCloseBtLarge = null;

        // Removing the listeners stops the buttons from holding references to the binding and the
        // view.
        adCloseBtView.setOnClickListener(null);
        adCloseBtView = null;
        adCloseBtLargeView.setOnClickListener(null);
        adCloseBtLargeView = null;
    }
}
