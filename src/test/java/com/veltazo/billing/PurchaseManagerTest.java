package com.veltazo.billing;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.veltazo.R;
import com.veltazo.base.Preference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import billing.BillingManager;
import billing.PurchaseLicense;

import static com.veltazo.billing.BillingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    @After
    public void tearDown() throws Exception {
        reset();
    }

    /** The store's answer at the next app start (ViewerApplication starts the billing connection). */
    private static void storeReports(Purchase... purchases) {
        BillingClient.setTestPurchases(Arrays.asList(purchases));
        BillingManager.getInstance().startConnection();
        idle();
    }

    @Test
    public void storePurchaseSetsTheHighestPlanAndIsKeptForADayWhenTheStoreIsSilent() throws Exception {
        PurchaseManager plans = PurchaseManager.getInstance();
        long now = System.currentTimeMillis();
        Purchase titanium = purchase("titanium_monthly4", now);
        Purchase gold = purchase("gold_yearly6", now);
        storeReports(purchase("silver_monthly5", now), titanium, gold);
        assertSame(titanium, plans.getPurchase());
        assertTrue(plans.getCurrentSubscription() instanceof PurchaseLicense);
        assertEquals(1, plans.getSubscriptionLevel());
        assertEquals("PMg", plans.getSubscriptionCode());
        assertTrue(titanium.isAcknowledged() && gold.isAcknowledged());

        storeReports();
        assertEquals(titanium, plans.getPurchase());

        storeReports(purchase("gold_yearly6", now - 26 * 3600 * 1000L));
        assertEquals(2, plans.getSubscriptionLevel());
        storeReports();
        assertNull(plans.getPurchase());
        assertNull(Preference.getCachedPurchase());
        assertEquals(0, plans.getSubscriptionLevel());
    }

    @Test
    public void upsellDialogsLeadToTheSubscriptionScreen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager.getInstance().showPremiumPrompt(host);
        assertEquals(host.getString(R.string.premium_prompt_title), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("com.HomeSafe.EXTRA_PLAN", 0));

        BillingManager.getInstance().showSubscribeDialog(host);
        assertEquals(host.getString(R.string.subscribe_dialog_title), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        BillingManager.getInstance().showExitDialog(host);
        assertEquals(host.getString(R.string.exit_dialog_title), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
        assertTrue(host.isFinishing());
        assertNull(PurchaseManager.getInstance().getPurchase());
    }
}
