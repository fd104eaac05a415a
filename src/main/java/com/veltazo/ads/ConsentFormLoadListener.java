package com.veltazo.ads;

/**
 * Hands the error reported by the consent form step to the callback.
 */
public final class ConsentFormLoadListener implements H2.b_2.a_2 {
  public final AdsManager.ConsentCallback callback;

  public ConsentFormLoadListener(AdsManager.ConsentCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void a(H2.e_2 error) {
    AdsManager.forwardConsentFormResult(callback, error);
  }
}
