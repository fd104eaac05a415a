/*
 * Wraps the Play Billing client as a lazily created singleton that loads subscription products,
 * tracks the owned subscription and launches purchases. startConnection must run first, because it
 * creates billingClient. Once setup reports OK, the state listener fetches product details into
 * productDetails, which is shared with PurchaseManager, and queries owned subscriptions. That
 * query and completed purchase flows both feed processPurchases, which acknowledges each purchase,
 * picks one by plan family and passes it to PurchaseCache and reportPlayPurchase. Product IDs live
 * in static fields built from per-family suffixes, and applySuffix can rebuild them and reconnect.
 */
package billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import com.google.common.collect.ImmutableList;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.veltazo.base.AppConstants;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.ViewerApplication;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.viewer.helper.AppLog;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.ErrorReporter;
import app.viewer.helper.Navigator;
import payment.PurchaseCache;
import payment.RecurlyManager;
import app.ringtone.ConfirmDialog;
import text.StringUtils;

public class BillingManager {
    /**
     * Each suffix is appended to its family's plan names by buildProductIds; with the default gold
     * suffix the IDs are gold_monthly6 and gold_yearly6.
     */
    public static String goldSuffix = "6";
    /**
     * The eight ID fields stay null until the constructor runs buildProductIds, and keep their
     * values until a suffix change rebuilds them.
     */
    public static String goldMonthlyId;
    public static String goldYearlyId;
    public static String platinumSuffix = "3";
    public static String platinumMonthlyId;
    public static String platinumYearlyId;
    public static String silverSuffix = "5";
    public static String silverMonthlyId;
    public static String silverYearlyId;
    private static BillingManager instance;
    private static boolean reportedPurchase;
    public static String titaniumSuffix = "4";
    public static String titaniumMonthlyId;
    public static String titaniumYearlyId;
    private BillingClient billingClient;
    /**
     * Raw map from product ID to ProductDetails, rebuilt on each non-empty details response;
     * startPurchaseFlow only launches for IDs present here, so no purchase can start before the
     * first successful product query.
     */
    HashMap productDetails = new HashMap();
    /**
     * Bound to the main looper and used only to schedule the delayed reconnect after a service
     * disconnect.
     */
    private Handler handler;
    private BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            AppLog.logInfo("Billing: onBillingSetupFinished: " + billingResult.getResponseCode());
            // Code 0 is the library's OK result; only then are products and owned subscriptions
            // queried, and any other code is just logged, with no retry from here.
            if (billingResult.getResponseCode() == 0) {
                BillingManager.queryProducts(BillingManager.this);
                BillingManager.this.queryPurchases();
                return;
            }
            AppLog.logError("onBillingSetupFinished NOT OK: " + billingResult.getResponseCode());
        }

        @Override
        public void onBillingServiceDisconnected() {
            AppLog.logError("Billing: onBillingServiceDisconnected");
            // The reconnect is tried once, 600000 ms (ten minutes) later, with the same state
            // listener, so a successful reconnect runs both queries again and a further disconnect
            // schedules another attempt.
            BillingManager.getHandler(BillingManager.this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // These checks keep the delayed task from failing when no client or listener
                    // is set at the time it runs.
                    if (!(BillingManager.getClient(BillingManager.this) == null || BillingManager.getBillingStateListener(BillingManager.this) == null)) {
                        BillingManager.getClient(BillingManager.this).startConnection(BillingManager.getBillingStateListener(BillingManager.this));
                    }
                }
            }, 600000);
        }
    };
    /**
     * Starts as USD and is replaced by the currency of the first returned product's first pricing
     * phase; isUsdCurrency reads it.
     */
    private String currency = "USD";
    /**
     * Receives the outcome of flows started by startPurchaseFlow and any other purchase updates
     * the client reports.
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            AppLog.logInfo("Billing: onPurchasesUpdated: " + billingResult.getResponseCode());
            // Only an OK result with a purchase list is processed; other codes, such as a user
            // cancelling, leave the applied purchase unchanged.
            if (billingResult.getResponseCode() == 0 && purchases != null) {
                BillingManager.this.processPurchases(purchases);
            } else {
                billingResult.getResponseCode();
            }
        }
    };
    /**
     * Supplies the current purchase when a plan is changed, and receives the product map after
     * each non-empty details response.
     */
    private PurchaseManager purchaseStore;

    /**
     * The constructor does not connect; buildProductIds runs here so the static IDs exist before
     * startConnection leads to fetchProductDetails.
     */
    private BillingManager() {
        this.purchaseStore = PurchaseManager.getInstance();
        this.handler = new Handler(Looper.getMainLooper());
        buildProductIds();
        PurchaseCache.applyPurchase(null);
    }

    /**
     * Asks for all eight subscription IDs in one query. The billing result code is not checked:
     * only a non-empty list changes anything, by setting currency, rebuilding productDetails and
     * handing the same map to PurchaseManager. A null or empty list leaves the earlier map and
     * currency as they were.
     */
    private void fetchProductDetails() {
        List<String> productIds = new ArrayList<>();
        productIds.add(silverMonthlyId);
        productIds.add(silverYearlyId);
        productIds.add(goldMonthlyId);
        productIds.add(goldYearlyId);
        productIds.add(titaniumMonthlyId);
        productIds.add(titaniumYearlyId);
        productIds.add(platinumMonthlyId);
        productIds.add(platinumYearlyId);
        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String id : productIds) {
            // "subs" is the library's subscription product type, so each ID is looked up as a
            // subscription.
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType("subs").build());
        }
        params.setProductList(productList);
        this.billingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult detailsResult) {
                List result = detailsResult.getProductDetailsList();
                String str = "Billing: onProductDetailsResponse: ";
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append(result == null ? 0 : result.size());
                AppLog.logInfo(sb.toString());
                if (result != null && result.size() != 0) {
                    try {
                        // getPricingPhase takes the first offer and first phase and throws if the
                        // product has none; catching here reports that and still lets the map be
                        // rebuilt.
                        BillingManager.setCurrency(BillingManager.this, BillingManager.getPricingPhase((ProductDetails) result.get(0)).getPriceCurrencyCode());
                    } catch (Exception e) {
                        ErrorReporter.reportError(e);
                    }
                    // Clearing first drops products the latest response no longer returns, so the
                    // map mirrors the newest non-empty result.
                    BillingManager.this.productDetails.clear();
                    Iterator it = result.iterator();
                    while (it.hasNext()) {
                        ProductDetails product = (ProductDetails) it.next();
                        BillingManager.this.productDetails.put(product.getProductId(), product);
                    }
                    BillingManager.getStore(BillingManager.this).setSkuDetails(BillingManager.this.productDetails);
                }
            }
        });
    }

    /**
     * IDs are stored, not computed on read, so this must run again after any suffix change; for
     * example the default platinum suffix "3" gives platinum_monthly3 and platinum_yearly3.
     */
    private void buildProductIds() {
        silverMonthlyId = "silver_monthly" + silverSuffix;
        silverYearlyId = "silver_yearly" + silverSuffix;
        goldMonthlyId = "gold_monthly" + goldSuffix;
        goldYearlyId = "gold_yearly" + goldSuffix;
        titaniumMonthlyId = "titanium_monthly" + titaniumSuffix;
        titaniumYearlyId = "titanium_yearly" + titaniumSuffix;
        platinumMonthlyId = "platinum_monthly" + platinumSuffix;
        platinumYearlyId = "platinum_yearly" + platinumSuffix;
    }

    /**
     * Static entry point for DismissClickListener; it opens the subscription screen and dismisses
     * the dialog whichever button was pressed.
     */
    public static void handleDialogClick(Activity activity, DialogInterface dialog, int which) {
        onPromptClick(activity, dialog, which);
    }

    /**
     * These static accessors take the manager as an argument and are how the anonymous listeners
     * reach its private fields.
     */
    static Handler getHandler(BillingManager manager) {
        return manager.handler;
    }

    static PurchaseManager getStore(BillingManager manager) {
        return manager.purchaseStore;
    }

    static BillingClient getClient(BillingManager manager) {
        return manager.billingClient;
    }

    static BillingClientStateListener getBillingStateListener(BillingManager manager) {
        return manager.billingStateListener;
    }

    static void setCurrency(BillingManager manager, String str) {
        manager.currency = str;
    }

    static void queryProducts(BillingManager manager) {
        manager.fetchProductDetails();
    }

    /**
     * The first call builds the product IDs through the constructor, but no connection is made
     * until startConnection is called.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    /**
     * The family checks match a prefix of the product ID, while isYearly and isMonthly match
     * anywhere, so gold_yearly6 is both gold and yearly; a null plan throws NullPointerException.
     */
    public static boolean isSilver(String plan) {
        return plan.startsWith("silver_");
    }

    public static boolean isGold(String plan) {
        return plan.startsWith("gold_");
    }

    public static boolean isYearly(String plan) {
        return plan.contains("yearly");
    }

    public static boolean isMonthly(String plan) {
        return plan.contains("monthly");
    }

    public static boolean isTitanium(String plan) {
        return plan.startsWith("titanium_");
    }

    public static boolean isPlatinum(String plan) {
        return plan.startsWith("platinum_");
    }

    /**
     * No ID built by buildProductIds starts with premium_, so this can only match IDs that come
     * from elsewhere, such as a purchase list.
     */
    public static boolean isPremium(String plan) {
        return plan.startsWith("premium_");
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isUsdCurrency() {
        return "USD".equals(this.currency);
    }

    /**
     * Ranks a plan by prefix: silver 1, gold 2, platinum 3, titanium 5, and anything else,
     * premium_ included, 0; for example titanium_yearly4 gives 5.
     */
    public static int planTier(String plan) {
        if (isSilver(plan)) {
            return 1;
        }
        if (isGold(plan)) {
            return 2;
        }
        if (isTitanium(plan)) {
            return 5;
        }
        if (isPlatinum(plan)) {
            return 3;
        }
        return 0;
    }

    /**
     * Returns the first pricing phase of the first offer; a product with an empty or absent offer
     * list makes this throw, which fetchProductDetails catches.
     */
    public static final ProductDetails.PricingPhase getPricingPhase(ProductDetails details) {
        return (ProductDetails.PricingPhase) ((ProductDetails.SubscriptionOfferDetails) details.getSubscriptionOfferDetails().get(0)).getPricingPhases().getPricingPhaseList().get(0);
    }

    /**
     * Only the first product ID of a purchase is used, here and wherever purchases are classified.
     */
    public static final String getPurchaseSku(Purchase purchase) {
        return (String) purchase.getProducts().get(0);
    }

    /**
     * Matches the same prefixes as the family checks; any ID that is not silver, gold or titanium,
     * including premium_ and unknown IDs, falls through to the platinum suffix.
     */
    public static String suffixFor(String sku, boolean useProduction) {
        if (isSilver(sku)) {
            return silverSuffix;
        }
        if (isGold(sku)) {
            return goldSuffix;
        }
        if (isTitanium(sku)) {
            return titaniumSuffix;
        }
        return platinumSuffix;
    }

    /**
     * Opens the subscription screen with the same arguments as the button in showPremiumPrompt,
     * then dismisses the dialog.
     */
    private static void onPromptClick(Activity activity, DialogInterface d, int w) {
        Navigator.openSubscriptionWithPlan(activity, 6, 3);
        d.dismiss();
    }

    /**
     * Skipped entirely when both AppConstants.enabled and reportedPurchase are true; otherwise the
     * purchase, which may be null, is cached before reportPlayPurchase sees it.
     */
    private void applyPurchase(Purchase purchase) {
        if (AppConstants.enabled && reportedPurchase) {
            return;
        }
        PurchaseCache.applyPurchase(purchase);
        reportPlayPurchase(purchase);
    }

    /**
     * Requires startConnection to have created billingClient. The list is processed whatever the
     * response code, so an empty or null list is applied as no purchase by processPurchases.
     */
    public void queryPurchases() {
        QueryPurchasesParams build = QueryPurchasesParams.newBuilder().setProductType("subs").build();
        this.billingClient.queryPurchasesAsync(build, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                AppLog.logInfo("Billing: queryPurchases result: " + billingResult.getResponseCode());
                BillingManager.this.processPurchases(list);
            }
        });
    }

    public void startConnection() {
        // Each call builds a fresh client and replaces the field, which is how applySuffix
        // reconnects with new IDs.
        BillingClient build = BillingClient.newBuilder(BaseApplication.getInstance()).setListener(this.purchaseListener).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build();
        this.billingClient = build;
        build.startConnection(this.billingStateListener);
    }

    /**
     * The negative button leads to the subscription screen; the positive button has no listener of
     * its own.
     */
    public void showPremiumPrompt(Activity hostActivity) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(hostActivity);
        dialog.setTitle(2131755046);
        dialog.setMessageResId(2131755047);
        dialog.setNegativeButtonRes(2131755661, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                Navigator.openSubscriptionWithPlan(hostActivity, 6, 3);
                d.dismiss();
            }
        });
        dialog.setPositiveButtonRes(2131755445, null);
        dialog.showIfActive(hostActivity);
    }

    /**
     * Only one button is set; it dismisses the dialog and finishes the host activity unless that
     * activity is MainActivity.
     */
    public void showExitDialog(Activity hostActivity) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(hostActivity);
        dialog.setTitle(2131755052);
        dialog.setMessageResId(2131755053);
        dialog.setNegativeButtonRes(2131755467, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int w) {
                dialog.dismiss();
                if (!(hostActivity instanceof MainActivity)) {
                    hostActivity.finish();
                }
            }
        });
        dialog.showIfActive(hostActivity);
    }

    /**
     * Same shape as showPremiumPrompt, but the negative button goes through DismissClickListener
     * and handleDialogClick to reach the same subscription screen.
     */
    public void showSubscribeDialog(Activity hostActivity) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(hostActivity);
        dialog.setTitle(2131755617);
        dialog.setMessageResId(2131755054);
        dialog.setNegativeButtonRes(2131755661, new DismissClickListener(hostActivity));
        dialog.setPositiveButtonRes(2131755445, null);
        dialog.showIfActive(hostActivity);
    }

    /**
     * Only purchases in state 1 (the library's PURCHASED) that are not yet acknowledged are sent;
     * pending ones are skipped and checked again the next time processPurchases sees them. The
     * callback logs the same message whatever the result code.
     */
    void acknowledgePurchase(Purchase purchase) {
        String str = "Billing: purchase is acknowledged";
        if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
            this.billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    AppLog.logInfo(str);
                }
            });
        }
    }

    /**
     * A user is created only for a real purchase, when the app reports a connection and
     * RecurlyManager has no user yet.
     */
    void reportPlayPurchase(Purchase purchase) {
        if (purchase != null && ((ViewerApplication) BaseApplication.getInstance()).isConnected() && !RecurlyManager.hasRecurlyUser()) {
            RecurlyManager.getInstance().createUserWithRetry("PlayPurchase");
        }
    }

    /**
     * Expects at least three colon-separated suffixes; shorter or empty input is ignored and extra
     * parts are unused. When any of the first three parts differs from the suffix it is compared
     * with, the IDs are rebuilt and startConnection reconnects, so setup fetches products and
     * purchases again. With the defaults, "5:6:4" matches and changes nothing.
     */
    public void applySuffix(String idList) {
        AppLog.logInfo("applySuffix :" + idList);
        if (StringUtils.isEmpty(idList)) {
            return;
        }
        String[] parts = idList.split(":");
        if (parts.length < 3) {
            return;
        }
        if (!silverSuffix.equals(parts[0]) || !goldSuffix.equals(parts[1]) || !titaniumSuffix.equals(parts[2])) {
            goldSuffix = parts[0];
            titaniumSuffix = parts[1];
            platinumSuffix = parts[2];
            buildProductIds();
            startConnection();
        }
    }

    /**
     * Only IDs already in productDetails can be bought, and the first offer's token is used. When
     * PurchaseManager holds a current purchase, its token is passed as the old purchase so the
     * flow replaces that subscription with replacement mode 5. The response code is only logged
     * here; purchases arrive later through purchaseListener.
     */
    public void startPurchaseFlow(Activity mainActivity, String productId) {
        if (this.productDetails.containsKey(productId)) {
            ProductDetails productDetails = (ProductDetails) this.productDetails.get(productId);
            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(((ProductDetails.SubscriptionOfferDetails) productDetails.getSubscriptionOfferDetails().get(0)).getOfferToken()).build());
            BillingFlowParams.Builder paramsBuilder = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList);
            if (this.purchaseStore.getPurchase() != null) {
                Purchase currentPurchase = this.purchaseStore.getPurchase();
                AppLog.logInfo("Billing: Updating plan from: " + currentPurchase.getProducts());
                paramsBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(currentPurchase.getPurchaseToken()).setSubscriptionReplacementMode(5).build());
            }
            paramsBuilder.setIsOfferPersonalized(true);
            AppLog.logInfo("Billing: startPurchase responseCode: " + this.billingClient.launchBillingFlow(mainActivity, paramsBuilder.build()).getResponseCode());
        } else {
            AppLog.logError("Billing: Error do not find productId");
        }
    }

    /**
     * A null or empty list applies no purchase. Otherwise every purchase is acknowledged and
     * sorted by family, and when a family appears more than once the last one seen is kept.
     */
    void processPurchases(List purchases) {
        if (purchases == null || purchases.isEmpty()) {
            applyPurchase(null);
            return;
        }
        Purchase bestRedurling = null;
        Purchase bestPremium = null;
        Purchase bestPlatinum = null;
        Purchase silver = null;
        Purchase gold = null;
        Iterator it = purchases.iterator();
        while (it.hasNext()) {
            Purchase purchase = (Purchase) it.next();
            String productId = getPurchaseSku(purchase);
            AppLog.logInfo("Billing: purchase: " + productId);
            acknowledgePurchase(purchase);
            if (isSilver(productId)) {
                silver = purchase;
            } else if (isGold(productId)) {
                gold = purchase;
            } else if (isPlatinum(productId)) {
                bestPlatinum = purchase;
            } else if (isTitanium(productId)) {
                bestRedurling = purchase;
            } else if (isPremium(productId)) {
                bestPremium = purchase;
            }
        }
        // Highest plan wins: titanium, platinum, gold, silver, then premium.
        Purchase result = bestRedurling != null ? bestRedurling : bestPlatinum != null ? bestPlatinum : gold != null ? gold : silver != null ? silver : bestPremium;
        // When no purchase matches any of the five prefixes, applyPurchase is not called at all,
        // unlike the empty-list case above.
        if (result != null) {
            applyPurchase(result);
        }
    }
}
