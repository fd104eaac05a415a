/*
 * After a successful consent info update, passes the stored activity and callback to AdsManager,
 * which loads and shows the consent form if one is required.
 */
package com.veltazo.ads;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;

public final class ConsentInfoSuccessListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
  public final Activity activity;
  public final AdsManager.ConsentCallback callback;

  public ConsentInfoSuccessListener(Activity activity, AdsManager.ConsentCallback callback) {
    this.activity = activity;
    this.callback = callback;
  }

  @Override
  public final void onConsentInfoUpdateSuccess() {
    AdsManager.onConsentInfoSuccess(activity, callback);
  }
}
