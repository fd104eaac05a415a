/*
 * Decides which purchase is handed to PurchaseManager. A non-null purchase replaces the cache. A
 * null one falls back to the cached purchase until that times out. The cache is loaded from
 * preferences when the class initializes, and each change is written back through storePurchase.
 */
package payment;

import com.android.billingclient.api.Purchase;

import app.viewer.helper.AppLog;

import com.veltazo.base.AppConstants;
import com.veltazo.base.Preference;
import com.veltazo.billing.PurchaseManager;

/**
 * Keeps the last known purchase and reuses it until the cache times out.
 */

public abstract class PurchaseCache {
    private static Purchase cachedPurchase = Preference.getCachedPurchase();

    /**
     * Milliseconds added to the stored purchase time. It is 0 when AppConstants.enabled is set, so
     * a cached purchase then expires as soon as the clock passes its purchase time.
     */
    private static Long cacheTimeout = AppConstants.enabled ? 0L : 90000000L;

    private static boolean isCacheExpired() {
        Long purchaseTime = Preference.getPurchaseTime();
        return System.currentTimeMillis() > purchaseTime + cacheTimeout;
    }
    public static void applyPurchase(Purchase newPurchase) {
        if (newPurchase != null) {
            storePurchase(newPurchase);
        } else if (cachedPurchase == null) {
            PurchaseManager.getInstance().setPurchase(null);
        } else {
            if (isCacheExpired()) {
                storePurchase(null);
            } else {
                AppLog.logInfo("Use cache purchase: " + cachedPurchase);
                PurchaseManager.getInstance().setPurchase(cachedPurchase);
            }
        }
    }

    private static void storePurchase(Purchase newPurchase) {
        cachedPurchase = newPurchase;
        Preference.setCachedPurchase(newPurchase);
        PurchaseManager.getInstance().setPurchase(newPurchase);
    }
}
