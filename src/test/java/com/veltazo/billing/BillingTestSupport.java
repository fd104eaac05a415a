package com.veltazo.billing;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.veltazo.R;
import com.veltazo.base.ActivityUtils;
import com.veltazo.base.Preference;
import com.veltazo.login.Nickname;
import com.veltazo.login.OAuthLogin;
import com.veltazo.ui.notify.DialogTitleView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import app.viewer.helper.Navigator;
import loopback.BackendServer;
import billing.BillingManager;
import payment.RecurlyManager;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the billing tests: sign-in at the loopback server, Play services on or off, the app's singletons reset. */
public final class BillingTestSupport {
    public static final String EMAIL = "anna@mail.example";

    private BillingTestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on Volley's threads). */
    public static void idleUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError(what + " not reached");
    }

    /** Signs in as the login screen does: a web-login code redeemed at the loopback server. */
    public static void signIn(BackendServer backend) throws Exception {
        Preference.setLastNickname(Nickname.encode("Phone"));
        OAuthLogin.loginWithCode(null, backend.issueAuthCode(EMAIL));
        idleUntil("sign-in", () -> EMAIL.equals(Preference.getLastEmail()) && !Preference.getAuthToken().isEmpty());
    }

    /** With installed = true, Google Play services are on the device (signed as Google signs them); else absent. */
    public static void playServices(boolean installed) throws Exception {
        if (installed) {
            Object cert = java.lang.reflect.Array.get(field(Class.forName("com.google.android.gms.common.zzm"), "zza"), 0);
            Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
            bytes.setAccessible(true);
            for (String name : new String[]{"com.google.android.gms", "com.android.vending"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.versionCode = 240000000;
                info.signatures = new Signature[]{new Signature((byte[]) bytes.invoke(cert))};
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                info.applicationInfo.enabled = true;
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            }
        }
        set(ActivityUtils.class, "playServicesAvailable", null);
        app.devicesync.SyncTestSupport.restart();
    }

    /** Opens the subscription screen as the Me tab does, once the app has started (and reached the store). */
    public static ActivityController<SubscriptionActivity> openSubscription() {
        idle();
        Application app = RuntimeEnvironment.getApplication();
        Navigator.openSubscription(app, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<SubscriptionActivity> controller = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** A Play purchase as the store hands it over. */
    public static Purchase purchase(String productId, long purchaseTime) throws Exception {
        return new Purchase("{\"productIds\":[\"" + productId + "\"],\"purchaseToken\":\"tok-" + productId + purchaseTime
                + "\",\"purchaseState\":1,\"autoRenewing\":true,\"purchaseTime\":" + purchaseTime + "}", "sig");
    }

    public static String dialogTitle() {
        return ((DialogTitleView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).titleText.getText().toString();
    }

    /** Drops the plan and sync singletons (they outlive a test): the next app start builds them afresh, unpaid, without Play services. */
    public static void reset() throws Exception {
        BillingClient.setTestPurchases(null);
        RecurlyManager.getInstance().pendingPayment = false;
        RecurlyManager.getInstance().pendingPlan = null;
        set(BillingManager.class, "instance", null);
        set(PurchaseManager.class, "instance", null);
        set(ActivityUtils.class, "playServicesAvailable", null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
