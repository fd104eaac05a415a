/*
 * Passes the SDK's initialization status to AdsManager.onMobileAdsInitialized, which logs it.
 */
package com.veltazo.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAdsInitListener implements OnInitializationCompleteListener {

  @Override
  public final void onInitializationComplete(InitializationStatus initializationStatus) {
    AdsManager.onMobileAdsInitialized(initializationStatus);
  }
}
