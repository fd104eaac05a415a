package com.veltazo.ads;

/**
 * Forwards the initialization status to AdsManager, which only logs it.
 */
public final class MobileAdsInitListener implements A1.c_2 {

  @Override
  public final void a(A1.b_2 initializationStatus) {
    AdsManager.onMobileAdsInitialized(initializationStatus);
  }
}
