package com.veltazo.billing;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.veltazo.R;
import com.veltazo.base.Preference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import app.viewer.helper.FragmentHelper;
import loopback.BackendServer;

import static com.veltazo.billing.BillingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {
    private BackendServer backend;
    private ActivityController<SubscriptionActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        reset();
        backend.stop();
    }

    private SubscriptionActivity open() {
        if (controller != null) controller.pause().stop().destroy();
        controller = openSubscription();
        return controller.get();
    }

    private static String text(SubscriptionActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(SubscriptionActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    @Test
    public void planTableShowsStorePricesAndEveryHeaderOpensItsInfoDialog() {
        SubscriptionActivity a = open();
        SubscriptionTableView table = a.findViewById(R.id.table);
        assertEquals("$8.99", table._radioMG._text.getText().toString());
        assertEquals("$239.99", table._radioYP._text.getText().toString());
        assertEquals("$119.99 " + a.getString(R.string.buy), text(a, R.id.upgrade_btn));

        // max devices per plan column (gold, titanium, platinum), as the plans limit them
        PurchaseManager plans = PurchaseManager.getInstance();
        assertEquals(String.valueOf(plans.getLimitForType(2)), table._cell33._text.getText().toString());
        assertEquals(String.valueOf(plans.getLimitForType(5)), table._cell34._text.getText().toString());
        assertEquals(String.valueOf(plans.getLimitForType(3)), table._cell35._text.getText().toString());
        assertTrue(table._cell34.isChecked() && !table._cell33.isChecked());

        click(a, R.id.radiobutton_mg);
        assertEquals("gold_monthly6", table.getSelectedProduct());
        assertTrue(table._cell33.isChecked() && !table._cell34.isChecked());
        assertEquals("$8.99 " + a.getString(R.string.buy), text(a, R.id.upgrade_btn));
        assertTrue(text(a, R.id.sub_summary1).contains(a.getString(R.string.gold) + " " + a.getString(R.string.monthly)));

        int[][] headers = {{R.id.header_ads, R.string.removing_ads}, {R.id.header_max_devices, R.string.max_devices},
                {R.id.header_screen_off, R.string.title_screen_off}, {R.id.header_private_mode, R.string.private_mode},
                {R.id.header_camo, R.string.title_fingerprint}, {R.id.header_pause_timeline, R.string.power_saving},
                {R.id.header_location, R.string.location_tracking}, {R.id.header_hd_video, R.string.hd_video},
                {R.id.header_no_ads, R.string.geofence_note}, {R.id.header_change_icon, R.string.title_change_app_icon}};
        for (int[] header : headers) {
            click(a, header[0]);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals(a.getString(header[1]), dialogTitle());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void buyOnPlayStaysUnpaidUntilTheStoreHandsInAPurchase() throws Exception {
        playServices(true);
        signIn(backend);
        SubscriptionActivity a = open();
        String freePlan = text(a, R.id.current_plan_tv);

        click(a, R.id.upgrade_btn);
        assertNull(PurchaseManager.getInstance().getPurchase());
        assertEquals(freePlan, text(a, R.id.current_plan_tv));
        assertNull(shadowOf(a).getNextStartedActivity());

        Purchase bought = purchase("titanium_yearly4", System.currentTimeMillis());
        BillingClient.setTestPurchases(Collections.singletonList(bought));
        click(a, R.id.upgrade_btn);
        assertSame(bought, PurchaseManager.getInstance().getPurchase());
        assertTrue(bought.isAcknowledged());
        assertEquals(bought, Preference.getCachedPurchase());
        assertEquals(freePlan + " " + a.getString(R.string.yearly), text(a, R.id.current_plan_tv));
        // the Play purchase opens the user's account at the web payment server
        idleUntil("account", () -> backend.getRequests("/pay/createuser.php").size() > 0);
        assertTrue(backend.getRequests("/pay/createuser.php").get(0).body.contains("c=a_viewer"));

        click(a, R.id.manage_btn);
        assertEquals("https://play.google.com/store/account/subscriptions?package=" + a.getPackageName(),
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void webBuyOpensCheckoutAndOnlyThePaymentLinkOfThisAccountIsThanked() throws Exception {
        playServices(false);
        signIn(backend);
        SubscriptionActivity a = open();
        click(a, R.id.radiobutton_yp);
        click(a, R.id.upgrade_btn);
        // platinum for a user without a web account: the trial terms first
        assertEquals(a.getString(R.string.trial_agreement_title), dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_negative).performClick();
        String checkout = shadowOf(a).getNextStartedActivity().getDataString();
        assertEquals(backend.getBaseUrl() + "/subscribe/p-y-a3f?email=" + EMAIL + "&first_name=&last_name=", checkout);

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("appscheme:/payment_result?account=bob@mail.example&plan=p-y-a3f")));
        assertTrue(a.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, PurchaseManager.getInstance().getSubscriptionLevel());

        a = open();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("appscheme:/payment_result?account=" + EMAIL + "&plan=p-y-a3f")));
        assertEquals(a.getString(R.string.thanks_for_purchase_plan), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(2, PurchaseManager.getInstance().getSubscriptionLevel());
        a = open();
        click(a, R.id.manage_btn);
        assertEquals(backend.getBaseUrl() + "/account/", shadowOf(a).getNextStartedActivity().getDataString());

        // the plan is asked again at the licence server, which refuses: the plan given by the link lapses after 5 min
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(11));
        idleUntil("plan query", () -> !backend.getRequests("/pay/user.php").isEmpty());
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(0, PurchaseManager.getInstance().getSubscriptionLevel());
        assertEquals("", Preference.getAppPrefs().getString("PREF_RECURLY_LICENSE", ""));
    }

    @Test
    public void restoreAsksTheLicenceServerWhichRefuses() throws Exception {
        playServices(true);
        signIn(backend);
        SubscriptionActivity a = open();
        click(a, R.id.restore_bt);
        idleUntil("plan query", () -> backend.getRequests("/pay/user.php").size() == 1);
        assertTrue(backend.getRequests("/pay/user.php").get(0).body.contains("c=a_viewer"));
        shadowOf(a.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(a.getString(R.string.restore_open_web),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive)).getText().toString());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(billing.RecurlyLicense.loadLicense(false).isValid());
    }

    @Test
    public void withoutStorePricesTheTableShowsTheWebPriceList() {
        idle();
        PurchaseManager.getInstance().setSkuDetails(new HashMap());
        SubscriptionActivity a = open();
        SubscriptionTableView table = a.findViewById(R.id.table);
        assertEquals("US$8.99", table._radioMG._text.getText().toString());
        assertEquals("US$119.99", table._radioYT._text.getText().toString());
        assertEquals(a.getString(R.string.buy), text(a, R.id.upgrade_btn));
    }

    @Test
    public void selectPaymentPaysOnTheWebOrOnPlay() throws Exception {
        SubscriptionActivity a = open();
        SelectPaymentFragment select = new SelectPaymentFragment();
        Bundle args = new Bundle();
        args.putString("productId", "gold_yearly6");
        select.setArguments(args);
        FragmentHelper.replaceFragment(a, select);
        idle();
        View view = select.getView();
        assertEquals(a.getString(R.string.gold_plan) + " $74.99 " + a.getString(R.string.yearly),
                ((TextView) view.findViewById(R.id.plan_text)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.platinum_promo).getVisibility());

        view.findViewById(R.id.play_btn).performClick();
        idle();
        assertNull(PurchaseManager.getInstance().getPurchase());
        view.findViewById(R.id.other_btn).performClick();
        idle();
        assertEquals(backend.getBaseUrl() + "/subscribe/g-y-a6?email=&first_name=&last_name=",
                shadowOf(a).getNextStartedActivity().getDataString());
    }
}
