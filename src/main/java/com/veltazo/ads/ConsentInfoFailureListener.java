/*
 * Relays a failed consent info update, with its FormError, to the stored ConsentCallback through
 * AdsManager.forwardConsentFailure.
 */
package com.veltazo.ads;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

public final class ConsentInfoFailureListener implements ConsentInformation.OnConsentInfoUpdateFailureListener {
  public final AdsManager.ConsentCallback callback;

  public ConsentInfoFailureListener(AdsManager.ConsentCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onConsentInfoUpdateFailure(FormError error) {
    AdsManager.forwardConsentFailure(callback, error);
  }
}
