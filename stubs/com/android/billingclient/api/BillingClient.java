// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient. The Play Store service is
// absent, so this client connects at once, answers product-details queries from the local catalog below,
// and answers UNPAID: queryPurchasesAsync returns no purchase and a purchase flow ends without one
// (USER_CANCELED). Only a test's own call to setTestPurchases(...) hands purchases in. Every answer is
// delivered on the main looper, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    /** Local catalog of the subscription products: product id, formatted price, currency. */
    private static final String[][] CATALOG = {
            {"silver_monthly5", "$2.99", "USD"},
            {"silver_yearly5", "$23.99", "USD"},
            {"gold_monthly6", "$8.99", "USD"},
            {"gold_yearly6", "$74.99", "USD"},
            {"titanium_monthly4", "$14.99", "USD"},
            {"titanium_yearly4", "$119.99", "USD"},
            {"platinum_monthly3", "$29.99", "USD"},
            {"platinum_yearly3", "$239.99", "USD"},
    };

    /** Purchases handed in by a test; empty unless a test calls setTestPurchases. */
    private static final List<Purchase> testPurchases = new ArrayList<>();

    /** Test-only entry point: the purchases the store reports as owned and a purchase flow returns. */
    public static synchronized void setTestPurchases(List<Purchase> purchases) {
        testPurchases.clear();
        if (purchases != null) {
            testPurchases.addAll(purchases);
        }
    }

    private static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(testPurchases);
    }

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            this.pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return connected;
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            if (!ProductType.SUBS.equals(product.productType)) {
                continue;
            }
            for (String[] entry : CATALOG) {
                if (entry[0].equals(product.productId)) {
                    found.add(new ProductDetails(entry[0], product.productType, entry[1], entry[2]));
                }
            }
        }
        final boolean ready = connected;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onProductDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"),
                            new QueryProductDetailsResult(Collections.<ProductDetails>emptyList()));
                    return;
                }
                listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), new QueryProductDetailsResult(found));
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> owned = ownedPurchases();
        final boolean ready = connected;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!ready) {
                    listener.onQueryPurchasesResponse(result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected"),
                            Collections.<Purchase>emptyList());
                    return;
                }
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : ownedPurchases()) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.markAcknowledged();
                code = BillingResponseCode.OK;
            }
        }
        final BillingResult billingResult = result(code, "");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(billingResult);
            }
        });
    }

    /**
     * Starts the (absent) Play purchase sheet. The flow ends without a purchase unless a test handed in a
     * purchase of the requested product.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "no product details");
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        final List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : ownedPurchases()) {
            if (purchase.getProducts().contains(productId)) {
                bought.add(purchase);
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bought.isEmpty()) {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "no purchase"), null);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), bought);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }
}
