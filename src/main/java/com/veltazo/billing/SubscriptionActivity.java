/*
 * Hosts SubscriptionTableFragment and runs the purchase side of the subscription screen. onCreate
 * shows the fragment through onContentReady, which also registers eventListener. That listener
 * turns each BuyClickedEvent into a Recurly payment or a Google Play purchase flow, and reacts to
 * PlanQueriedEvent. A Recurly result arrives as an intent URI in onNewIntent; handleCallback
 * applies the license it carries at once and schedules follow-up plan queries and a delayed reset
 * on the handler. The handler's timers, the restoring flag and RecurlyManager's pendingPayment
 * flag are the state these callbacks share.
 */
package com.veltazo.billing;

import billing.BillingManager;
import billing.RecurlyLicense;

import events.EventBus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import app.analytics.AppAnalytics;
import app.viewer.helper.AppLog;
import app.viewer.helper.FragmentHelper;

import com.google.gson.Gson;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.BaseFragment;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.main.devices.Device;

import java.util.Locale;

import payment.RecurlyManager;

public class SubscriptionActivity extends VFragmentActivity 
{
    /**
     * Static, so it outlives this activity instance. After the first tracked 3001 result in the
     * process, later ones log ERR_ALREADY_BUY while billing is enabled.
     */
    static boolean alreadyPurchased;
    private Device device = new Device();
    private PurchaseManager subscriptionManager;
    private BillingManager billingManager;
    private RecurlyManager recurlyManager;
    Handler handler;
    boolean resultReceived;
    BaseFragment contentFragment;
    private Gson gson;
    private boolean restoring;
    Runnable clearPendingRunnable;
    Runnable requeryRunnable;

    EventBus.EventSubscriber eventListener;

    public SubscriptionActivity() 
    {
        subscriptionManager = PurchaseManager.getInstance();
        billingManager = BillingManager.getInstance();
        recurlyManager = RecurlyManager.getInstance();
        // The no-argument Handler binds to the looper of the thread constructing the activity, so
        // every posted timer runs on that thread.
        handler = new Handler();
        gson = new Gson();
        restoring = false;
        resultReceived = false;
        // Clears the provisional subscription set by handleCallback. It is posted five minutes
        // after the callback and is cancelled once a query returns a non-free plan.
        clearPendingRunnable = new Runnable() 
        {
            public void run() 
            {
                subscriptionManager.setSubscription(null);
            }
        };
        // Queries again only while the plan still reads as free tier, so a paid plan that has
        // already arrived is not queried again.
        requeryRunnable = new Runnable() 
        {
            public void run() 
            {
                if (subscriptionManager.isFreeTier()) 
                {
                    recurlyManager.queryPlanWithRetry("requery");
                }
            }
        };
        eventListener = new EventBus.EventSubscriber() 
        {
            public void onEventMainThread(SubscriptionTableFragment.BuyClickedEvent event) 
            {
                String productId = event.productId;
                // When Play Services are skipped, the purchase goes straight to Recurly and
                // returns before the Google Play path.
                if (DeviceInfo.shouldSkipPlayServices()) 
                {
                    RecurlyManager.getInstance().setTrackingId("Directly");
                    AppAnalytics.logEventWithUser("BT_BUY_RECURLY", RecurlyManager.getInstance().getTrackingId() + " " + productId);
                    RecurlyManager.getInstance().pay(SubscriptionActivity.this, productId);
                    return;
                }
                AppAnalytics.logEventWithDays("BT_BUY_GOOGLE", "Directly " + Locale.getDefault().getLanguage() + productId);
                billingManager.startPurchaseFlow(SubscriptionActivity.this, productId);
            }

            public void onEventMainThread(RecurlyManager.PlanQueriedEvent event) 
            {
                // A non-free plan cancels both pending timers and calls setSubscription(null)
                // itself, doing now what clearPendingRunnable would have done later.
                if (!subscriptionManager.isFreeTier()) 
                {
                    handler.removeCallbacks(requeryRunnable);
                    handler.removeCallbacks(clearPendingRunnable);
                    subscriptionManager.setSubscription(null);
                }
                // The restore branch runs only while restoring is set. The flag is reset before
                // anything else so a repeated event does nothing.
                if (!restoring)
                    return;
                restoring = false;
                dismissProgress();
                handler.removeCallbacks(finishRestoreRunnable);
                // The toast appears only when the subscription reports more than zero slots.
                if (PurchaseManager.getInstance().subscription.getMaxSlots() > 0) 
                {
                    BaseApplication.showToastRes(2131755670);
                }
            }
        };
        // Ends a restore by clearing the flag and hiding progress. The PlanQueriedEvent branch
        // removes it when a plan arrives first.
        finishRestoreRunnable = new Runnable() 
        {
            public void run() 
            {
                restoring = false;
                dismissProgress();
            }
        };
    }

    Runnable finishRestoreRunnable;

    private void setupToolbar2() {
        getSupportActionBar().setTitle(2131755662);
        device.name = Preference.getLastUsername();
        _toolbarUser.setVisibility(View.VISIBLE);
        _toolbarUser.setText(device.name);
    }

    @Override
    protected int getLayoutResId() {
        return 2131492902;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 3001 are tracked, and only while billing is enabled.
        // resultReceived belongs to this instance and alreadyPurchased is static: a first result
        // logs nothing and sets both, while a result in a fresh activity logs "false true".
        if(requestCode == 3001){
            if (billingManager.isEnabled()) {
                if (alreadyPurchased) {
                    AppAnalytics.logErrorWithParam("ERR_ALREADY_BUY", resultReceived+" "+alreadyPurchased);
                }
                resultReceived = true;
                alreadyPurchased = true;
            }
        }
        // Called for every request code so that hosted fragments still receive their results.
        super.onActivityResult(requestCode, resultCode,data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Creates the table fragment and registers eventListener. onDestroy unregisters it.
        onContentReady();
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
        Uri uri = intent.getData();
        // Only intents that carry data are treated as payment callbacks.
        if (uri != null) {
            AppAnalytics.logStringEvent("RECURLY_CALLBACK", RecurlyManager.getInstance().getTrackingId()
                    + " " + recurlyManager.getPlanParam(uri));
            AppLog.logInfo("SubscriptionActivity.onNewIntent with uri");
            handleCallback(uri);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is cleared before posting, so one pending payment schedules one requery, 10
        // seconds later, which runs only if the plan is still free tier.
        if (recurlyManager.pendingPayment) {
            recurlyManager.pendingPayment = false;
            handler.postDelayed(requeryRunnable, 10000);
        }
    }

    /**
     * A URI that is not a payment result is logged, and the activity closes without touching the
     * subscription. Otherwise the license parsed from the plan parameter is applied at once and
     * three timers follow: a query after 10 s, a requery after 2 min if still free tier, and a
     * reset after 5 min. They are posted before finish(), and onDestroy does not remove them, so
     * they still fire after the activity closes.
     */
    void handleCallback(Uri uri) 
    {
        if (!recurlyManager.isPaymentResult(uri)) 
        {
            AppAnalytics.logErrorWithParam("ERR_RECURLY", "WRONG_URL");
            finish();
            return;
        }
        recurlyManager.pendingPayment = false;
        BaseApplication.showToastRes(2131755693);

        String param = recurlyManager.getPlanParam(uri);
        RecurlyLicense recurlyLicense = RecurlyLicense.fromString(param);
        subscriptionManager.setSubscription(recurlyLicense);
        handler.postDelayed(clearPendingRunnable, 300000);
        handler.postDelayed(new Runnable() 
        {
            public void run() 
            {
                recurlyManager.queryPlanWithRetry("purchase");
            }
        }, 10000);
        handler.postDelayed(requeryRunnable, 120000);
        finish();
    }

    @Override
    protected void onContentReady() 
    {
        contentFragment = new SubscriptionTableFragment();
        FragmentHelper.replaceFragment(this, contentFragment);
        EventBus.register(eventListener);
    }

}
