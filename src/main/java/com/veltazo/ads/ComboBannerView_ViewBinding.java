/*
 * Finds each required view by id in source and stores it into the matching ComboBannerView field.
 * Both close buttons get debouncing click listeners that call the view's close methods. The
 * buttons are also kept here so that unbind can clear their listeners and null every field it set.
 */
package com.veltazo.ads;

import com.veltazo.R;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;

public class ComboBannerView_ViewBinding implements Unbinder{
  private ComboBannerView target;

  private View closeButton;

  private View closeButtonLarge;

  public ComboBannerView_ViewBinding(final ComboBannerView target, View source) {
    this.target =target;
    // Utils.findRequiredViewAsType throws with this description when the id is missing or the view
    // has another type.
    target._adsContainer = Utils.findRequiredViewAsType(source, R.id._adsContainer, "field '_adsContainer'", ViewGroup.class);
    target._adsContainerLarge = Utils.findRequiredViewAsType(source, R.id._adsContainerLarge, "field '_adsContainerLarge'", ViewGroup.class);
    target._adViewAdMob = Utils.findRequiredViewAsType(source, R.id._adView, "field '_adViewAdMob'", AdView.class);
    target._adViewAdMobLarge = Utils.findRequiredViewAsType(source, R.id._adViewLarge, "field '_adViewAdMobLarge'", AdView.class);
    View view;
    view = Utils.findRequiredView(source, R.id._adCloseBt, "field '_adCloseBt' and method 'OnAdsCloseClick'");
    target._adCloseBt = view;
    closeButton = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnAdsCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id._adCloseBtLarge, "field '_adCloseBtLarge' and method 'OnAdsCloseLargeClick'");
    target._adCloseBtLarge = view;
    closeButtonLarge = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnAdsCloseLargeClick();
      }
    });
  }

  @Override
  public void unbind() {
    ComboBannerView target =this.target;
    // Clearing target first makes a second unbind throw instead of clearing fields twice.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");
    this. target =null;

    target._adsContainer =null;
    target._adsContainerLarge =null;
    target._adViewAdMob =null;
    target._adViewAdMobLarge =null;
    target._adCloseBt =null;
    target._adCloseBtLarge =null;

    closeButton.setOnClickListener(null);
    closeButton =null;
    closeButtonLarge.setOnClickListener(null);
    closeButtonLarge =null;
  }
}
