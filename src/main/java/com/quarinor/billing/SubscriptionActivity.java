/*
 * Hosts the subscription table and routes purchases. onCreate shows SubscriptionTableFragment,
 * registers an event listener and fills the toolbar. A BuyEvent goes to the DeviceEvents flow when
 * FeatureFlags.useRecurly() is on, and to ProductManager otherwise. A browser callback arrives in
 * onNewIntent; a valid one stores a pending purchase, schedules a refresh, a requery and an expiry
 * on one main-thread handler, then finishes. onStart schedules a requery if a callback was awaited
 * but never arrived.
 */
package com.quarinor.billing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.cybrook.viewer.R;

import com.quarinor.base.ResourceUtils;
import com.quarinor.base.VFragmentActivity;
import com.quarinor.main.devices.Device;

import java.util.Locale;

import k9.Analytics;

import l9.AccountSession;
import l9.BaseFragment;
import l9.FeatureFlags;

import m9.ProductManager;
import m9.PurchaseInfo;

import n9.DeviceEvents;

import pa.FragmentNavigator;
import pa.Logger;

import s9.EventBus;

import z7.ResultHolder;

public class SubscriptionActivity extends VFragmentActivity {

    /** Set once a Play purchase result has been received */
    static boolean alreadyPurchased;

    private Device device = new Device();

    BaseFragment contentFragment;

    private BillingManager planManager = BillingManager.getInstance();

    private ProductManager productManager = ProductManager.getInstance();

    private DeviceEvents recurlyManager = DeviceEvents.getInstance();

    /**
     * Created on the main thread with the activity, so every posted task runs there.
     */
    Handler handler = new Handler();

    boolean purchaseCompleted = false;

    private ResultHolder resultHolder = new ResultHolder();

    private boolean restoring = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void onPrepareContent() {
        contentFragment = new SubscriptionTableFragment();
        // The listener registered here is unregistered in onDestroy.
        FragmentNavigator.showFragment(this, contentFragment);
        EventBus.register(eventListener);
    }

    private void setupToolbar2() {
        getSupportActionBar().setTitle(R.string.subscription);
        device.name = AccountSession.getUserName();
        _toolbarUser.setVisibility(View.VISIBLE);
        _toolbarUser.setText(device.name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a result for request code 3001, while ProductManager holds a purchase, marks the
        // purchase as completed.
        if (requestCode == 3001 && productManager.hasPurchase()) {

                if (alreadyPurchased) {
                    // make a note that we have problem
                    String code = purchaseCompleted + " " + alreadyPurchased;
                    Analytics.logError("ERR_ALREADY_BUY", code);
                }

                purchaseCompleted = true;
                alreadyPurchased = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onPrepareContent();
        setupToolbar2();
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Uri data = intent.getData();
        if (data != null) {
            // Logged before validation, so rejected URIs are also recorded.
            String code = DeviceEvents.getInstance().getPurchaseSource() + " " + recurlyManager.getPayload(data);
            Analytics.logInfo("RECURLY_CALLBACK", code);
            Logger.log("SubscriptionActivity.onNewIntent with uri");
            handleRecurlyCallback(data);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (recurlyManager.awaitingCallback) {
            // Cleared first so a later onStart doesn't schedule a second requery for the same
            // purchase.
            recurlyManager.awaitingCallback = false;
            // Check for status after a few seconds. This is to simulate callback when
            // we don't receive it.
            handler.postDelayed(requeryTask, 10*1000);
        }
    }

    /**
     * Handle callback from  browser after recurly
     *
     * @param uri Should have payload
     */
    void handleRecurlyCallback(Uri uri) {
        // An invalid URI ends the activity without touching the pending purchase or the handler.
        if (!recurlyManager.isValidCallback(uri)) {
            Analytics.logError("ERR_RECURLY", "WRONG_URL");
            finish();
            return;
        }
        recurlyManager.awaitingCallback = false;

        ResourceUtils.showToast(R.string.thanks_for_purchase_plan);
        PurchaseInfo info = PurchaseInfo.fromPayload(recurlyManager.getPayload(uri));
        planManager.setPendingPurchase(info);

        // Expire purchase in 5min.
        handler.postDelayed(clearPendingPlanTask, 5*60*1000);

        final long delayInMs = 10*1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Launch task for backend to check purchase - in case we didn't register callback
                recurlyManager.refreshPlans("purchase");
            }
        }, delayInMs);

        // Requery later if the purchase is still pending.
        long expireInMs = 2*60*1000;
        // The requery at 120,000 ms asks for plans only if the purchase is still pending at that
        // time.
        handler.postDelayed(requeryTask, expireInMs);
        // The handler tasks are not removed in onDestroy, so they still run after this finish.
        finish();
    }

    Runnable clearPendingPlanTask = new Runnable() {
        @Override
        public void run() {
            // clear pending plan
            planManager.setPendingPurchase(null);
        }
    };

    Runnable requeryTask = new Runnable() {
        @Override
        public void run() {
            // A pending purchase that has been cleared by expiry or a restore result skips the
            // refresh.
            if (planManager.hasPendingPurchase()) {
                recurlyManager.refreshPlans("requery");
            }
        }
    };

    EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {

        /**
         * Buy the selected plan
         */
        public void onEventMainThread(SubscriptionTableFragment.BuyEvent e) {
            if (FeatureFlags.useRecurly()) {
                // Recurly purchase flow
                String code = "";
                code += "Directly";
                DeviceEvents.getInstance().setPurchaseSource(code);

                code = DeviceEvents.getInstance().getPurchaseSource() + " " + e.productId;
                Analytics.logEvent("BT_BUY_RECURLY", code);

                DeviceEvents.getInstance().startPurchase(SubscriptionActivity.this, e.productId);
            } else {
                // Language and product id are joined without a separator, e.g. language "en" and
                // product "p1" give "Directly enp1".
                String code = "Directly " + Locale.getDefault().getLanguage() + e.productId;
                Analytics.logButton("BT_BUY_GOOGLE", code);
                productManager.launchPurchase(SubscriptionActivity.this, e.productId);
            }
        }

        /**
         * The user get the restored plan result from recurly
         */
        public void onEventMainThread(DeviceEvents.RestoreCompletedEvent e) {

            // Get result in case UI is not resume
            if (! planManager.hasPendingPurchase()) {
                // Clear requery request
                handler.removeCallbacks(requeryTask);
                handler.removeCallbacks(clearPendingPlanTask);
                planManager.setPendingPurchase(null);
            }

            // Completions that arrive while restoring is false stop here, after the
            // pending-purchase cleanup above.
            if (restoring) {
                restoring = false;
                dismissProgressDialog();
                handler.removeCallbacks(restoreTimeoutTask);
            } else {
                return;
            }

            // If there are restored plans, save and refresh
            if (BillingManager.getInstance().restoredPlans.count() > 0) {
                ResourceUtils.showToast(R.string.success_restore_plan);
            }

        }

    };

    /**
     * Ends the restoring state and hides the dialog when no restore result arrives in time.
     */
    Runnable restoreTimeoutTask = new Runnable() {
        @Override
        public void run() {
            restoring = false;
            dismissProgressDialog();
        }
    };
}
