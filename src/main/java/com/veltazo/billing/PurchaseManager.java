/*
 * Keeps one billing state for the app: it merges the stored RecurlyLicense, an optional temporary
 * one and a store purchase into a single current License, and maps plan types, SKUs and durations
 * to limits, codes and resource ids. setPurchase and setSubscription always end in
 * updateCurrentSubscription, and reloadSubscription does so for a valid license. That method picks
 * the highest-level source, copies a slot count into the roster's local info and posts
 * SubscriptionChangedEvent when the level moved. setSkuDetails stores the store's product details
 * by SKU for getSkuPrice and posts SkuMapUpdatedEvent. Many queries read currentSubscription, so
 * they follow whichever source won the last update.
 */
package com.veltazo.billing;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;

import billing.BillingManager;
import billing.License;
import billing.PurchaseLicense;
import billing.RecurlyLicense;

import events.EventBus;

import android.app.Activity;

import app.viewer.helper.AppLog;

import com.veltazo.base.AppConstants;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.RosterManager;

import java.util.HashMap;

import payment.RecurlyManager;

public class PurchaseManager {
    /**
     * drawableResIds, labelResIds and iconResIds are indexed by plan type 0..5, the values
     * getSkuType returns; tierResIds only has indexes 0..2.
     */
    private static int[] drawableResIds;
    public static License defaultSubscription;
    /**
     * Maps a feature key to a boxed plan-type number; it is filled in the static block.
     */
    private static HashMap callFeatures;
    /**
     * Created on the first getInstance call.
     */
    private static PurchaseManager instance;
    private static int[] labelResIds;
    private static int[] iconResIds;
    private static int[] tierResIds;
    /**
     * Per-type limit table read by getLimitForType. It copies the static values below when
     * initLimits runs, so assigning those fields later changes nothing here until initLimits runs
     * again.
     */
    private static int[] limitsByType;

    public static int TYPE_SUBSCRIPTION = 3;

    public static int LOW_THRESHOLD = 5;
    public static int HIGH_THRESHOLD = 10;
    /** Max devices of the gold plan, shown in the plan table (gold's entry in limitsByType). */
    public static int GOLD_LIMIT = HIGH_THRESHOLD;
    /**
     * LONG_DURATION is returned only by the gold-purchase branch of getDurationLimit.
     * MEDIUM_DURATION fills types 3 and 4 of limitsByType, and SHORT_DURATION fills type 5.
     */
    public static int LONG_DURATION = 20;
    public static int MEDIUM_DURATION = 50;
    public static int SHORT_DURATION = 25;

    /**
     * Maps SKU to ProductDetails; it stays empty until setSkuDetails replaces it as a whole.
     */
    private HashMap skuDetails = new HashMap();
    private Purchase purchase;
    /**
     * purchaseWrapper is the License view of purchase and is rebuilt by every setPurchase;
     * temporarySubscription wins only while its level is above the loaded subscription's.
     */
    PurchaseLicense purchaseWrapper;
    RecurlyLicense subscription;
    RecurlyLicense temporarySubscription;
    /**
     * Starts as License.defaultLicense, so getLevel and getMaxSlots work before the first update.
     */
    License currentSubscription = License.defaultLicense;

    /**
     * Only type 3 can be active, and only while RecurlyManager.isNewUser() is true; every other
     * type gives false.
     */
    public static boolean isTypeActive(int type) {
        boolean isActive = false;
        if (type == 3) {
            isActive=RecurlyManager.isNewUser();
        }
        return isActive;
    }

    /**
     * True only when BillingManager.planTier maps the SKU to 3 and isTypeActive(3) holds.
     */
    public static boolean isSkuActive(String sku) {
        return isTypeActive(BillingManager.planTier(sku));
    }
    /**
     * The constructor is private, so this is the only way to get an instance.
     */
    public static PurchaseManager getInstance() {
    	if ( instance == null ) {
    		instance = new PurchaseManager();
    	}
    	return instance;
    }

    /**
     * Always 3; isPaid compares the current state against it.
     */
    public static int getTypeId() {
        return 3;
    }

    /**
     * Checks run in this order, so the first match wins: silver 1, gold 2, platinum 3, titanium 5,
     * else 0. Type 4 is never returned.
     */
    public static int getSkuType(String sku) {
        if (BillingManager.isSilver(sku)) {
            return 1;
        }
        if (BillingManager.isGold(sku)) {
            return 2;
        }
        if (BillingManager.isPlatinum(sku)) {
            return 3;
        }
        return BillingManager.isTitanium(sku) ? 5 : 0;
    }

    public static void initLimits() {
        // With the defaults this builds {3, 5, 10, 50, 50, 25}, so getLimitForType(2) is 10.
        limitsByType = new int[]{TYPE_SUBSCRIPTION, LOW_THRESHOLD, HIGH_THRESHOLD, MEDIUM_DURATION, MEDIUM_DURATION, SHORT_DURATION};
    }

    static {
        // Static initializers run in source order, so the threshold and duration fields above are
        // already set when initLimits copies them.
        PurchaseManager.initLimits();
        // The double-brace form builds an anonymous HashMap subclass and fills it in its instance
        // initializer.
        callFeatures = new HashMap() {{
            put("c_ic", Integer.valueOf(3));
            put("c_scr", Integer.valueOf(3));
            put("c_prt", Integer.valueOf(2));
            put("c_pinp", Integer.valueOf(2));
            put("c_loc", Integer.valueOf(3));
            put("c_hd", Integer.valueOf(3));
        }};
        labelResIds = new int[]{2131755272, 2131755654, 2131755283, 2131755534, 2131755543, 2131755699};
        iconResIds = new int[]{2131755271, 2131755653, 2131755282, 2131755533, 2131755542, 2131755698};
        tierResIds = new int[]{2131755272, 2131755408, 2131755753};
        drawableResIds = new int[]{0, 2131231356, 2131231024, 2131231352, 2131231024, 2131231367};

        defaultSubscription = new License();
    }

    /**
     * The state is the current license's max slots, so this is true exactly when that count is 3.
     */
    public boolean isSubscriptionActive() {
        return getSubscriptionState() == 3;
    }

    /**
     * Reads the loaded subscription, not currentSubscription, so a purchase does not change the
     * answer; it is true before any license has been loaded.
     */
    public boolean isFreeTier() {
        if (subscription == null) {
            return true;
        } else {
            return subscription.getMaxSlots() == 0;
        }
    }

    private PurchaseManager() {
        initState();
    }
    public void initState() {
    }

    public boolean isSkuValid(String sku) {
        return true;
    }

    public void setSkuDetails(HashMap skuDetails) {
        // Keeps the caller's map object itself, so later changes the caller makes to it show
        // through.
        this.skuDetails = skuDetails;
        EventBus.post(new SkuMapUpdatedEvent());
    }

    public void setPurchase(Purchase purchase) {
        AppLog.logInfo("PurchaseManager.setPurchase " + (purchase != null ? BillingManager.getPurchaseSku(purchase) : "null"));
        this.purchase = purchase;
        // The wrapper is rebuilt even when purchase is null, and then the current license is
        // recomputed.
        purchaseWrapper = new PurchaseLicense(purchase);
        updateCurrentSubscription();
    }

    public void setSubscription(RecurlyLicense subscription) {
        // Only the temporary slot is set; updateCurrentSubscription still reloads the stored
        // license and keeps this one only if its level is higher.
        temporarySubscription = subscription;
        updateCurrentSubscription();
    }

    public boolean isPremiumUnlocked() {
        // Needs both a legacy device and isPaid.
        return DeviceInfo.isLegacyDevice() && isPaid();
    }

    /**
     * Posted with no payload by setSkuDetails so listeners can re-read prices.
     */
    public class SkuMapUpdatedEvent {
        public SkuMapUpdatedEvent() {
        }
    }

    public class SubscriptionChangedEvent {
        /**
         * Carries the new license's max slots, not its level.
         */
        public int type;

        public SubscriptionChangedEvent(int type) {
            this.type = type;
        }
    }

    void onSubscriptionChanged(int oldTier) {
        // Compares levels only, so a slot change at an unchanged level posts nothing.
        if (oldTier != currentSubscription.getLevel()) {
            AppLog.logInfo("subscription changed to: %d", currentSubscription.getLevel());
            EventBus.post(new PurchaseManager.SubscriptionChangedEvent(currentSubscription.getMaxSlots()));
        }
    }

    public void reloadSubscription() {
        // If the reloaded license is invalid, the field still holds it but currentSubscription
        // keeps its old value. If it is valid, updateCurrentSubscription loads it again with
        // false.
        subscription = RecurlyLicense.loadLicense(true);
        if (subscription.isValid()) {
            updateCurrentSubscription();
        }
    }

    public void updateCurrentSubscription() {
        boolean enabled = AppConstants.enabled;
        // The old level is taken before currentSubscription is replaced, so onSubscriptionChanged
        // can detect the move.
        int oldTier = currentSubscription.getLevel();
        subscription = RecurlyLicense.loadLicense(false);
        RecurlyLicense currentSub = subscription;
        if (temporarySubscription != null && temporarySubscription.getLevel() > subscription.getLevel()) {
            AppLog.logInfo("Using temporary sub %d", temporarySubscription.getLevel());
            currentSub = temporarySubscription;
        }
        // The roster gets the slots of the subscription source, even when a purchase wins below.
        // Example: loaded level 1, temporary level 2, purchase level 3. The roster takes the
        // temporary license's slots and currentSubscription becomes the purchase.
        RosterManager.getInstance().getLocalInfo().setMaxSlots(currentSub.getMaxSlots());
        // A purchase overrides the subscription only when it has a higher level
        if (purchaseWrapper != null && purchaseWrapper.getLevel() > currentSub.getLevel()) {
            currentSubscription = purchaseWrapper;
        } else {
            currentSubscription = currentSub;
        }
        onSubscriptionChanged(oldTier);
    }

    public boolean isPaid() {
        // True for every state except 3, including 0.
        return getSubscriptionState() != getTypeId();
    }

    public License getCurrentSubscription() {
        return currentSubscription;
    }

    public int getSubscriptionLevel() {
        // Returns the license's tier, not its level.
        return currentSubscription.getTier();
    }

    public int getSubscriptionState() {
        return currentSubscription.getMaxSlots();
    }

    public Purchase getPurchase() {
        return this.purchase;
    }

    public int getDurationLimit() {
        int type = getSubscriptionState();
        // Example: a gold state of 2 on an allowed license whose product id ends in 3 gives 3 < 4,
        // so LONG_DURATION (20); one ending in 7 gives HIGH_THRESHOLD (10). Any other case is a
        // table lookup, for example state 3 gives 50.
        if (type == 2 && currentSubscription.isAllowed()) {
            // The last digit of the product id selects the limit
            String sku = ((PurchaseLicense) currentSubscription).getProductId();
            if (Integer.parseInt(sku.substring(sku.length() - 1)) < 4) {
                return LONG_DURATION;
            }
            return HIGH_THRESHOLD;
        }
        return getLimitForType(type);
    }

    public int getLimitForType(int type) {
        // Valid types are 0..5; any other index throws ArrayIndexOutOfBoundsException.
        return limitsByType[type];
    }

    public int getTierForDuration(int duration) {
        // Example: 4 gives 1, 5 and 9 give 2, and 10 or more gives 3.
        if (duration < LOW_THRESHOLD) {
            return 1;
        }
        if (duration < HIGH_THRESHOLD) {
            return 2;
        }
        return 3;
    }

    public int getSkuTier(String sku) {
        // Monthly is checked before yearly; a SKU that is neither gives 0.
        if (BillingManager.isMonthly(sku)) {
            return 1;
        }
        if (BillingManager.isYearly(sku)) {
            return 2;
        }
        return 0;
    }

    public int getTierResId(int tier) {
        return tierResIds[tier];
    }

    public String getSubscriptionCode() {
        String code;
        // A state of 0 or less gives null.
        if (isNoSubscription()) {
            return null;
        }
        License license = getCurrentSubscription();
        int nSlots = license.getMaxSlots();
        // Example: 2 slots, tier 1 and allowed gives "GMg"; 3 slots, tier 2 and not allowed gives
        // "PYr". Slot counts other than 1 or 2 fall to "P", and any tier other than 1 to "Y".
        if (nSlots == 1) {
            code = "S";
        } else if (nSlots == 2) {
            code = "G";
        } else {
            code = "P";
        }
        if (license.getTier() == 1) {
            code += "M";
        } else {
            code += "Y";
        }
        if (license.isAllowed()) {
            return code + "g";
        }
        return code + "r";
    }

    public int getDrawableResId(int type) {
        return drawableResIds[type];
    }

    public int getIconResId(int type) {
        return iconResIds[type];
    }

    public int getLabelResId(int type) {
        return labelResIds[type];
    }

    public String getSkuPrice(String sku) {
        // Returns "" when no details are loaded or the SKU is missing; otherwise the formatted
        // price of the phase that BillingManager.getPricingPhase returns.
        if (hasSkuDetails()) {
            ProductDetails details = (ProductDetails) skuDetails.get(sku);
            return details == null ? "" : BillingManager.getPricingPhase(details).getFormattedPrice();
        }
        return "";
    }

    public int getDefaultType() {
        // Loads the stored license on first use; it reads that license, not currentSubscription.
        if (subscription == null) {
            subscription = RecurlyLicense.loadLicense(false);
        }
        return subscription.getMaxSlots();
    }

    public void launchPurchaseFlow(Activity activity) {
        // The current license decides which dialog is shown.
        getCurrentSubscription().showDialog(activity);
    }

    public boolean hasSkuDetails() {
        return skuDetails.size() > 0;
    }

    public boolean hasMoreTiers(int tier) {
        // Example: with a duration limit of 10, tiers 0..8 give true and tier 9 gives false.
        return tier < getDurationLimit() - 1;
    }

    public boolean isNoSubscription() {
        return getSubscriptionState() <= 0;
    }


}
