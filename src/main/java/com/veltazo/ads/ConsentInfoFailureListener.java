package com.veltazo.ads;

/**
 * A failed update skips the form and passes the error straight to the callback.
 */
public final class ConsentInfoFailureListener implements H2.c_2.a_2 {
  public final AdsManager.ConsentCallback callback;

  public ConsentInfoFailureListener(AdsManager.ConsentCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onConsentInfoUpdateFailure(H2.e_2 error) {
    AdsManager.forwardConsentFailure(callback, error);
  }
}
