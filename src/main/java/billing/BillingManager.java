package billing;

import C0.i_2;
import C0.j_2;
import C0.k_2;
import C0.l_2;

import V2.p_2;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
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
import helper.ErrorReporter;
import app.viewer.helper.Navigator;
import payment.PurchaseCache;
import payment.RecurlyManager;
import app.ringtone.ConfirmDialog;
import util.StringUtils;

public class BillingManager {
    public static String goldSuffix = "6";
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
    private com.android.billingclient.api.a_2 billingClient;
    HashMap productDetails = new HashMap();
    private Handler handler;
    private C0.d_2 billingStateListener = new C0.d_2() {
        @Override
        public void a(com.android.billingclient.api.d_2 billingResult) {
            AppLog.logInfo("Billing: onBillingSetupFinished: " + billingResult.c());
            if (billingResult.c() == 0) {
                BillingManager.queryProducts(BillingManager.this);
                BillingManager.this.queryPurchases();
                return;
            }
            AppLog.logError("onBillingSetupFinished NOT OK: " + billingResult.c());
        }

        @Override
        public void b() {
            AppLog.logError("Billing: onBillingServiceDisconnected");
            BillingManager.getHandler(BillingManager.this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!(BillingManager.getClient(BillingManager.this) == null || BillingManager.getBillingStateListener(BillingManager.this) == null)) {
                        BillingManager.getClient(BillingManager.this).f(BillingManager.getBillingStateListener(BillingManager.this));
                    }
                }
            }, 600000);
        }
    };
    private String currency = "USD";
    private k_2 purchaseListener = new k_2() {
        @Override
        public void a(com.android.billingclient.api.d_2 billingResult, List purchases) {
            AppLog.logInfo("Billing: onPurchasesUpdated: " + billingResult.c());
            if (billingResult.c() == 0 && purchases != null) {
                BillingManager.this.processPurchases(purchases);
            } else {
                billingResult.c();
            }
        }
    };
    private PurchaseManager purchaseStore;

    private BillingManager() {
        this.purchaseStore = PurchaseManager.getInstance();
        this.handler = new Handler(Looper.getMainLooper());
        buildProductIds();
        PurchaseCache.applyPurchase(null);
    }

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
        g_2.a_2 params = g_2.a();
        List productList = new ArrayList();
        for (String id : productIds) {
            productList.add(g_2.b_2.b().b(id).c("subs").a());
        }
        params.b(productList);
        this.billingClient.d(params.a(), new C0.g_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult, h_2 detailsResult) {
                List result = detailsResult.a();
                String str = "Billing: onProductDetailsResponse: ";
                StringBuilder sb = new StringBuilder();
                sb.append(str);
                sb.append(result == null ? 0 : result.size());
                AppLog.logInfo(sb.toString());
                if (result != null && result.size() != 0) {
                    try {
                        BillingManager.setCurrency(BillingManager.this, BillingManager.getPricingPhase((f_2) result.get(0)).b());
                    } catch (Exception e) {
                        ErrorReporter.reportError(e);
                    }
                    BillingManager.this.productDetails.clear();
                    Iterator it = result.iterator();
                    while (it.hasNext()) {
                        f_2 product = (f_2) it.next();
                        BillingManager.this.productDetails.put(product.c(), product);
                    }
                    BillingManager.getStore(BillingManager.this).setSkuDetails(BillingManager.this.productDetails);
                }
            }
        });
    }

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

    public static void handleDialogClick(Activity activity, DialogInterface dialog, int which) {
        onPromptClick(activity, dialog, which);
    }

    static Handler getHandler(BillingManager manager) {
        return manager.handler;
    }

    static PurchaseManager getStore(BillingManager manager) {
        return manager.purchaseStore;
    }

    static com.android.billingclient.api.a_2 getClient(BillingManager manager) {
        return manager.billingClient;
    }

    static C0.d_2 getBillingStateListener(BillingManager manager) {
        return manager.billingStateListener;
    }

    static void setCurrency(BillingManager manager, String str) {
        manager.currency = str;
    }

    static void queryProducts(BillingManager manager) {
        manager.fetchProductDetails();
    }

    public static BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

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

    public static boolean isPremium(String plan) {
        return plan.startsWith("premium_");
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isUsdCurrency() {
        return "USD".equals(this.currency);
    }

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

    public static final f_2.c_2 getPricingPhase(f_2 details) {
        return (f_2.c_2) ((f_2.e_2) details.e().get(0)).b().a().get(0);
    }

    public static final String getPurchaseSku(i_2 purchase) {
        return (String) purchase.b().get(0);
    }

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

    private static void onPromptClick(Activity activity, DialogInterface d, int w) {
        Navigator.openSubscriptionWithPlan(activity, 6, 3);
        d.dismiss();
    }

    private void applyPurchase(i_2 purchase) {
        if (AppConstants.enabled && reportedPurchase) {
            return;
        }
        PurchaseCache.applyPurchase(purchase);
        reportPlayPurchase(purchase);
    }

    public void queryPurchases() {
        l_2 build = l_2.b().b("subs").a();
        this.billingClient.e(build, new j_2() {
            @Override
            public void a(com.android.billingclient.api.d_2 billingResult, List list) {
                AppLog.logInfo("Billing: queryPurchases result: " + billingResult.c());
                BillingManager.this.processPurchases(list);
            }
        });
    }

    public void startConnection() {
        com.android.billingclient.api.a_2 build = com.android.billingclient.api.a_2.c(BaseApplication.getInstance()).c(this.purchaseListener).b(com.android.billingclient.api.e_2.c().b().a()).a();
        this.billingClient = build;
        build.f(this.billingStateListener);
    }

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

    public void showSubscribeDialog(Activity hostActivity) {
        ConfirmDialog dialog = DialogFactory.createDefaultDialog(hostActivity);
        dialog.setTitle(2131755617);
        dialog.setMessageResId(2131755054);
        dialog.setNegativeButtonRes(2131755661, new DismissClickListener(hostActivity));
        dialog.setPositiveButtonRes(2131755445, null);
        dialog.showIfActive(hostActivity);
    }

    void acknowledgePurchase(i_2 purchase) {
        String str = "Billing: purchase is acknowledged";
        if (purchase.c() == 1 && !purchase.f()) {
            this.billingClient.a(C0.a_2.b().b(purchase.d()).a(), new C0.b_2() {
                @Override
                public void a(com.android.billingclient.api.d_2 billingResult) {
                    AppLog.logInfo(str);
                }
            });
        }
    }

    void reportPlayPurchase(i_2 purchase) {
        if (purchase != null && ((ViewerApplication) BaseApplication.getInstance()).isConnected() && !RecurlyManager.hasRecurlyUser()) {
            RecurlyManager.getInstance().createUserWithRetry("PlayPurchase");
        }
    }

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

    public void startPurchaseFlow(Activity mainActivity, String productId) {
        if (this.productDetails.containsKey(productId)) {
            f_2 productDetails = (f_2) this.productDetails.get(productId);
            p_2 productDetailsParamsList = p_2.v(com.android.billingclient.api.c_2.b_2.b().c(productDetails).b(((f_2.e_2) productDetails.e().get(0)).a()).a());
            com.android.billingclient.api.c_2.a_2 paramsBuilder = com.android.billingclient.api.c_2.b().c(productDetailsParamsList);
            if (this.purchaseStore.getCurrentPurchase() != null) {
                i_2 currentPurchase = this.purchaseStore.getCurrentPurchase();
                AppLog.logInfo("Billing: Updating plan from: " + currentPurchase.b());
                paramsBuilder.d(com.android.billingclient.api.c_2.c_3.a().b(currentPurchase.d()).d(5).a());
            }
            paramsBuilder.b(true);
            AppLog.logInfo("Billing: startPurchase responseCode: " + this.billingClient.b(mainActivity, paramsBuilder.a()).c());
        } else {
            AppLog.logError("Billing: Error do not find productId");
        }
    }

    void processPurchases(List purchases) {
        if (purchases == null || purchases.isEmpty()) {
            applyPurchase(null);
            return;
        }
        i_2 bestRedurling = null;
        i_2 bestPremium = null;
        i_2 bestPlatinum = null;
        i_2 silver = null;
        i_2 gold = null;
        Iterator it = purchases.iterator();
        while (it.hasNext()) {
            i_2 purchase = (i_2) it.next();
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
        i_2 result = bestRedurling != null ? bestRedurling : bestPlatinum != null ? bestPlatinum : gold != null ? gold : silver != null ? silver : bestPremium;
        if (result != null) {
            applyPurchase(result);
        }
    }
}
