/*
 * License built from a Play Billing purchase: the constructor takes the purchase's first product
 * ID, asks PurchaseManager for its type and tier to fill tier and slots, and marks it active when
 * the subscription auto-renews. A null purchase leaves the base defaults, and the dialog opens the
 * help page.
 */
package billing;

import com.android.billingclient.api.Purchase;

import android.app.Activity;

import com.veltazo.base.MediaShareHelper;
import com.veltazo.billing.PurchaseManager;

public class PurchaseLicense extends License {
    private Purchase purchase;
    private String productId;

    public PurchaseLicense(Purchase purchase) {
        this.purchase = purchase;
        if (purchase == null) {
            return;
        }
        this.productId = BillingManager.getPurchaseSku(purchase);
        this.tier = PurchaseManager.getInstance().getSkuType(productId);
        this.slots = PurchaseManager.getInstance().getSkuTier(productId);
        this.active = this.purchase.isAutoRenewing();
    }

    @Override
    public void showDialog(Activity activity) {
        MediaShareHelper.openHelpPage(activity);
    }

    public String getProductId() {
        return this.productId;
    }
}
