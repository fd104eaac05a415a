/*
 * Relays the consent form's dismissal result, with its possible FormError, to the stored
 * ConsentCallback through AdsManager.forwardConsentFormResult.
 */
package com.veltazo.ads;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormLoadListener implements ConsentForm.OnConsentFormDismissedListener {
  public final AdsManager.ConsentCallback callback;

  public ConsentFormLoadListener(AdsManager.ConsentCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onConsentFormDismissed(FormError error) {
    AdsManager.forwardConsentFormResult(callback, error);
  }
}
