/*
 * Consent callback for AdsManager that keeps a MainActivity and forwards every FormError it
 * receives, together with that activity, to MainActivity.onConsentResult.
 */
package viewer.main.wiring;

import com.veltazo.ads.AdsManager;
import com.veltazo.main.MainActivity;

import com.google.android.ump.FormError;

public final class MainActivityAdListener implements AdsManager.ConsentCallback {
    public final MainActivity activity;

    public MainActivityAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConsentResult(FormError error) {
        MainActivity.onConsentResult(activity, error);
    }
}
