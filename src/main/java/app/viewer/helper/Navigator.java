/*
 * Centralizes app navigation and session teardown. Most openers build an Intent with extras under
 * fixed keys and start it through startActivitySafely or startActivityForResultSafely, which log
 * and swallow launch failures. A few call startActivity or startActivityForResult directly and let
 * errors propagate. logout stops monitoring and clears stored session state without navigating;
 * openLogin and logoutAndFinish add the switch to the login screen. Other helpers check packages,
 * activity state and intent resolvability, toggle the launcher entry component, start the
 * long-running service under API and visibility rules, and restart the process.
 */
package app.viewer.helper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.veltazo.about.AboutActivity;
import com.veltazo.activity.AssistantActivity;
import com.veltazo.activity.SwitcherActivity;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.FcmMessenger;
import com.veltazo.base.Preference;
import com.veltazo.base.RosterManager;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.base.ViewerApplication;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.billing.SubscriptionActivity;
import com.veltazo.call.CallActivity;
import com.veltazo.debug.DebugActivity;
import com.veltazo.geofencing.GeoFencingActivity;
import com.veltazo.geofencing.GeoFencingManager;
import com.quarinor.login.LoginActivity;
import com.veltazo.main.MainActivity;
import com.veltazo.main.TVCaptureActivity;
import com.veltazo.main.WebViewActivity;
import com.veltazo.main.devices.Device;
import com.veltazo.map.LocationPlaybackActivity;
import com.veltazo.map.ShowMapActivity;
import com.veltazo.permission.PermissionDialogActivity;
import com.veltazo.playback.PlaybackActivity;
import com.veltazo.remote.ConfigActivity;
import com.veltazo.service.LongService;
import com.veltazo.storage.CloudManager;
import com.veltazo.storage.RecordingFileListActivity;
import com.veltazo.storage.RecordingFolderListActivity;
import app.analytics.AppAnalytics;
import app.devicesync.DeviceSyncManager;
import app.locationhistory.LocationHistoryManager;
import app.locationhistory.LocationHistoryTaskManager;
import app.motion.MotionMonitor;
import app.ringtone.RingtoneAlarm;
import app.screen.ScreenController;
import startup.StartupActivity;

import java.util.List;

/**
 * Navigation and lifecycle utilities for the app.
 *
 * <p>This class provides helpers for launching activities, managing intents,
 * keeping screen state, and handling login/logout flows.</p>
 */
public abstract class Navigator {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * showPermissionDialog returns at once while this flag is false.
     */
    private static boolean permissionCheckEnabled = false;

    public static void goHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    public static void openWebsite(Context context) {
        Uri uri = ViewUtils.toHttpUri("http://www.vendor.example/");
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void openConfiguredUrl(Context context) {
        // The target comes from BaseApplication.lifeCircleMarketUrl; a failed launch is only
        // logged.
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(BaseApplication.lifeCircleMarketUrl)));
    }

    public static void openLocationPlayback(Context context, String filename) {
        Intent intent = new Intent(context, LocationPlaybackActivity.class);
        intent.putExtra("com.HomeSafe.EXTRA_LOCATION_FILENAME", filename);
        Device device = new Device();
        try {
            // The filename is split on underscores, so "kitchen_42_trip" gives name "kitchen" and
            // userId "42", and later tokens are unused.
            String[] tokens = filename.split("_");
            device.name = tokens[0];
            device.userId = tokens[1];
            device.jid = "";
        } catch (Exception err) {
            // With fewer than two tokens, or a null filename, the error is reported and the
            // activity still opens with whatever fields were already set.
            ErrorReporter.reportError(err);
        }

        intent.putExtra("com.HomeSafe.EXTRA_CONTACT", device);
        startActivitySafely(context, intent);
    }

    public static void openLogin(Context context) {
        openLoginAfterReset(context, /*isFailure*/ false);
    }

    public static void openLoginWithFailure(Context context) {
        openLoginAfterReset(context, /*isFailure*/ true);
    }

    public static void openMain(Context context) {
        // -1 means no tab extra is added, as mainIntentWithTab shows.
        openMainTab(context, /*tabIndex*/ -1);
    }

    public static void openMainTab(Context context, int tabIndex) {
        // This calls startActivity directly, so a launch failure propagates to the caller.
        context.startActivity(mainIntentWithTab(context, tabIndex));
    }

    public static void openPlayback(Activity context, String filename) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra("com.HomeSafe.EXTRA_FILENAME", filename);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result returns to the caller's onActivityResult under request code 2002.
        context.startActivityForResult(intent, 2002);
    }

    public static void openRecordingFileList(Context context, String contactId, int recordingType) {
        startActivitySafely(context, recordingFileListIntent(context, contactId, recordingType));
    }

    public static void openRecordingFileListFromMap(Context context, String contactId, int recordingType, boolean fromMap) {
        startActivitySafely(context, recordingFileListIntentFromMap(context, contactId, recordingType, fromMap));
    }

    public static void openRecordingFolderList(Context context, int recordingType) {
        startActivitySafely(context, recordingFolderListIntent(context, recordingType));
    }

    public static void openTVCapture(Activity context) {
        startActivityForResultSafely(context, new Intent(context, TVCaptureActivity.class), 4000);
    }

    public static void openShowMap(Activity context, Device device) {
        Intent intent = new Intent(context, ShowMapActivity.class);
        addDeviceExtra(intent, device);
        context.startActivityForResult(intent, 2004);
    }

    public static void openSubscription(Context context, int code) {
        openSubscriptionWithPlan(context, code, 0);
    }

    public static void openSubscriptionWithPlan(Context context, int code, int plan) {
        // The analytics event carries the code. A plan of 0 or less, as openSubscription passes,
        // leaves the plan extra out.
        AppAnalytics.logEventWithCodeAndPlan("VIEW_BUY_SHEET", code);
        Intent intent = new Intent(context, SubscriptionActivity.class);
        if (plan > 0) {
            intent.putExtra("com.HomeSafe.EXTRA_PLAN", plan);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivitySafely(context, intent);
    }

    public static void openUrlU(Context context) {
        startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(BaseApplication.teamlinkMarketUrl)));
    }

    public static void openUrl(Context context, String urlStr) {
        try {
            // Any exception while building or starting the view intent, for example when no app
            // can handle it, falls back to the in-app web view with the raw string.
            Uri uri = ViewUtils.toHttpUri(urlStr);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (Exception err) {
            AppLog.logInfo("goUrl failed, no browser");
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("com.HomeSafe.EXTRA_URL", urlStr);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivitySafely(context, intent);
        }
    }

    public static boolean isPackageEnabled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean enabled = false;
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            // If the lookup fails, for example for a missing package, the error is reported and
            // the result stays false.
            enabled = applicationInfo.enabled;
        } catch (Exception err) {
            ErrorReporter.reportError(err);
        }
        return enabled;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // The result starts true; only a failed lookup, which is also reported, turns it false.
        boolean installed = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception err) {
            ErrorReporter.reportError(err);
            installed = false;
        }
        return installed;
    }

    public static boolean isActivityUnavailable(Activity activity) {
        // A null, finishing or destroyed activity counts as unavailable, and each case logs the
        // same stack-trace event. FragmentHelper uses this check before every transaction.
        if (activity == null || activity.isFinishing()) {
            AppAnalytics.logStackTrace("ERR_ACTIVITY_INVALID");
            return true;
        } else if (activity.isDestroyed()) {
            AppAnalytics.logStackTrace("ERR_ACTIVITY_INVALID");
            return true;
        }

        return false;
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void logout(Context context) {
        AppAnalytics.logSimpleEvent("LOGOUT");
        ScreenController.clear();
        ScreenController.lock(13580);

        // Motion and sound monitoring stop only where enabled, followed by location history,
        // purchase state and the login timeout. After that come cloud, messaging credentials,
        // sync, alarms, roster and stored preferences.
        if (MotionMonitor.isMotionEnabled()) {
            MotionMonitor.getInstance().stopMotion();
        }
        if (MotionMonitor.isSoundEnabled()) {
            MotionMonitor.getInstance().stopSound();
        }
        LocationHistoryManager.getInstance().turnOff();
        LocationHistoryTaskManager.getInstance().clearAll();

        PurchaseManager.getInstance().initState();

        ((ViewerApplication) BaseApplication.getInstance()).cancelLoginTimeout();

        if (DeviceInfo.isFeatureEnabled()) {
            // The cloud is disabled only when the feature check passes, while CloudManager.logout
            // below runs in every case.
            CloudManager.disableCloud(context);
        }
        Preference.setXmppUser(null);
        Preference.setXmppPassword(null);
        // Device sync logout runs only where Play services are usable.
        if (DeviceInfo.canUsePlayServices()) {
            DeviceSyncManager.getInstance().logout();
        }
        Preference.resetLastCheckTime();
        ((ViewerApplication) BaseApplication.getInstance()).cancelAlarm();
        RosterManager.getInstance().clearMaps();
        Preference.clearCredentials();
        Preference.setAcceptConsent(false);
        Preference.setLastReportLoginTime(0);
        CloudManager.logout();
        FcmMessenger.unsubscribeTopic();
        if (DeviceInfo.isFeatureReady()) {
            GeoFencingManager.getInstance().clearAll();
        }
    }

    public static void releaseWakeLock(PowerManager.WakeLock wakeLock) {
        // release is called only while the lock is held, and any exception it still throws is
        // reported.
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                AppLog.logInfo("releaseLock");
                wakeLock.release();
            } catch (Exception err) {
                ErrorReporter.reportError(err);
            }
        }
    }

    public static void handleBuzz(Device detail) {
        if (detail.isCurrentUser()) {
            // Trigger buzz on this device
            RingtoneAlarm.startAlarm();
            AppAnalytics.logEventWithStatus("BUZZ", "true");
        } else {
            // Ask other device to start buzz
            AppAnalytics.logEnabledEvent("BT_BUZZ", detail.isOnline());
            // A remote buzz is sent with the device's jid and userId. The analytics event before
            // it records whether that device was online.
            ViewerApplication.sendFireAlarm(detail.jid, detail.userId);
            AppAnalytics.logEvent("BUZZ");
        }
    }

    public static void applyClearTaskFlags(Intent intent) {
        int flag = Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // setFlags replaces any flags already on the intent instead of adding to them.
        intent.setFlags(flag);
    }

    private static void addDeviceExtra(Intent intent, Device device) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.HomeSafe.EXTRA_CONTACT", device);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void showPermissionDialog() {
        if (permissionCheckEnabled == false) {
            return;
        }
        ViewerApplication application = (ViewerApplication) BaseApplication.getInstance();
        AppLog.logAnalytics("showPermissionDialog activity app is foreground--> " + application.appVisible);
        // The dialog opens only while the app is visible. NEW_TASK is needed because it starts
        // from the application context.
        if (application.appVisible) {
            Intent intent = new Intent(application, PermissionDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }

    public static boolean canHandleIntent(Intent intent) {
        List<ResolveInfo> installedApps = BaseApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return installedApps.size() > 0;
    }

    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            AppLog.logError(e.toString());
        }
    }

    public static void setEntryActivityEnabled(boolean enabled) {
        Context context = BaseApplication.getInstance();
        PackageManager pm  = context.getPackageManager();

        int enable = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        int disable = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // When true, the alias entry point is enabled and the main entry point disabled
        String cntHomeSafeEnable = "com.quarinor.activity.EntryActivityAlias";
        String cntHomeSafeDisable = "com.quarinor.activity.EntryActivity";
        // For false the two names swap, so the plain entry activity is enabled and the alias
        // disabled.
        if (!enabled) {
            cntHomeSafeEnable = "com.quarinor.activity.EntryActivity";
            cntHomeSafeDisable = "com.quarinor.activity.EntryActivityAlias";
        }
        ComponentName cm = new ComponentName(context, cntHomeSafeDisable);
        // The outgoing component is disabled before the other is enabled. DONT_KILL_APP keeps the
        // running process alive through the change.
        pm.setComponentEnabledSetting(cm, disable, PackageManager.DONT_KILL_APP);
        cm = new ComponentName(context, cntHomeSafeEnable);
        pm.setComponentEnabledSetting(cm, enable, PackageManager.DONT_KILL_APP);
    }

    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AppLog.logError(e.toString());
        }
    }

    public static void clearCredentials() {
        // Refresh and OAuth tokens are cleared through revokeOAuthToken, then the messaging user
        // and password.
        revokeOAuthToken();
        Preference.setXmppUser(null);
        Preference.setXmppPassword(null);
    }

    public static void startLongService(Context context) {
        // Nothing starts without saved credentials.
        if (!Preference.hasSavedCredential()) {
            return;
        }

        // When isDefaultEnabled is true, the service starts only if some VFragmentActivity has
        // started.
        if (DeviceInfo.isDefaultEnabled() && (false == VFragmentActivity.isAnyStarted())) {
            return;
        }

        Intent intent = new Intent(context, LongService.class);
        // A plain start is used below API 26, or when isDefaultEnabled is true and an activity has
        // started.
        if (DeviceInfo.belowApi26 || (DeviceInfo.isDefaultEnabled() && VFragmentActivity.isAnyStarted())) {
            AppLog.logInfo("context.startService");
            context.startService(intent);
        } else {
            AppLog.logInfo("Only start when app in foreground");
            // Otherwise the service is started as a foreground service through ServiceStarter.
            ServiceStarter.startForegroundService(context, intent);
        }
    }

    private static void openLoginAfterReset(Context context, boolean isFailure) {
        clearCredentials();
        // The context must be an Activity, because the cast is needed to reach the application and
        // clear its login.
        Activity activity = (Activity) context;
        ((ViewerApplication) activity.getApplication()).clearLogin();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("com.HomeSafe.EXTRA_FAILURE", isFailure);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivitySafely(context, intent);
    }

    public static void clearKeepScreenOn(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void logoutAndFinish(Activity activity) {
        logout(activity);
        // logout clears the session first; then login opens and this activity finishes.
        finishAndOpenLogin(activity);
    }

    private static void revokeOAuthToken() {
        AppAnalytics.logStringEvent("OAUTH_CODE", "revoke");
        AppLog.logInfo("try revoke old reefresh token");
        Preference.setRefreshToken(null);
        Preference.saveOauthToken("");
    }

    private static void finishAndOpenLogin(Activity activity) {
        openLogin(activity);
        activity.finish();
    }

    public static Intent appDetailsIntent(String packageName) {
        Intent appDetails = new Intent();
        // This is the same action as Settings.ACTION_APPLICATION_DETAILS_SETTINGS, and the package
        // URI selects which app's page opens.
        appDetails.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        appDetails.setData(Uri.fromParts("package", packageName, null));
        return appDetails;
    }

    /**
     * Restarts the app so settings read at start (e.g. the server) take effect: the main screen is
     * scheduled to open in 200 ms, then the process ends.
     */
    public static void restartApp(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT drops any earlier matching PendingIntent before creating a new one.
        // FLAG_IMMUTABLE stops other apps from altering it.
        PendingIntent pending = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 200, pending);
        activity.finishAffinity();
        // The process is killed right after its activities finish, so the alarm's launch starts a
        // fresh process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static Intent mainIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        applyClearTaskFlags(intent);
        return intent;
    }

    public static Intent mainIntentWithTab(Context context, int tabIndex) {
        Intent intent = mainIntent(context);
        // Only a tabIndex other than -1 is passed on as an extra.
        if (tabIndex != -1) {
            intent.putExtra("com.HomeSafe.EXTRA_MAIN_TAB", tabIndex);
        }
        return intent;
    }

    public static Intent recordingFileListIntent(Context context, String contactId, int recordingType) {
        Intent intent = new Intent(context, RecordingFileListActivity.class);
        intent.putExtra("com.HomeSafe.EXTRA_RECORDING_FOLDER", contactId);
        intent.putExtra("com.HomeSafe.EXTRA_RECORDING_TYPE", recordingType);
        return intent;
    }

    public static Intent recordingFileListIntentFromMap(Context context, String contactId, int recordingType, boolean fromMap) {
        Intent intent = new Intent(context, RecordingFileListActivity.class);
        intent.putExtra("com.HomeSafe.EXTRA_RECORDING_FOLDER", contactId);
        intent.putExtra("com.HomeSafe.EXTRA_RECORDING_TYPE", recordingType);
        // The extras match recordingFileListIntent, plus the from-map flag.
        intent.putExtra("com.HomeSafe.EXTRA_RECORDING_FROM_MAP", fromMap);
        return intent;
    }

    public static Intent recordingFolderListIntent(Context context, int recordingType) {
        Intent intent = new Intent(context, RecordingFolderListActivity.class);
        intent.putExtra("com.HomeSafe.EXTRA_RECORDING_TYPE", recordingType);
        return intent;
    }

    public static Intent switcherIntent(Context context) {
        Intent intent = new Intent(context, SwitcherActivity.class);
        applyClearTaskFlags(intent);
        return intent;
    }

    public static void openAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivitySafely(context, intent);
    }

    public static void openStartupActivity(Context context) {
        Intent intent = new Intent(context, StartupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        Navigator.startActivitySafely(context, intent);
    }

    public static void openAssistant(Context context) {
        Intent intent = new Intent(context, AssistantActivity.class);
        context.startActivity(intent);
    }

    public static void openCallActivity(Activity context, Device device) {
        Intent intent = new Intent(context, CallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.HomeSafe.EXTRA_CONTACT", device);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 2000);
    }

    public static void openDebug(Context context) {
        Intent intent = new Intent(context, DebugActivity.class);
        context.startActivity(intent);
    }

    public static void openDemoVideo(Context context) {
        openUrl(context, "http://www.vendor.example/redirect/demovideo_global.html");
    }

    public static void openCallScreen(Activity activity, Device device) {
        openCallActivity(activity, device);
    }

    public static void openConfig(Activity activity, Device device) {
        AppAnalytics.logEventWithStatus("CONFIG", String.valueOf(device.isCurrentUser()));
        Intent intent = new Intent(activity, ConfigActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.HomeSafe.EXTRA_CONTACT", device);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 2007);
    }

    public static void openShowMapIfEnabled(Activity activity, Device device) {
        // Does nothing while the map feature (Play services) is not ready.
        if (!DeviceInfo.isFeatureReady()) {
            return;
        }
        openShowMap(activity, device);
    }

    public static void openGeoFencing(Context context, Device device, boolean isCurrentUser) {
        AppAnalytics.logEventWithStatus("BT_PLACE_ALERT", String.valueOf(isCurrentUser));
        PurchaseManager pManager = PurchaseManager.getInstance();
        // Subscription states below 3 open the subscription screen with code 11 and plan 3
        // instead, and return.
        if (pManager.getSubscriptionState() < 3) {
            openSubscriptionWithPlan(context, 11, 3);
            return;
        }
        Intent intent = new Intent(context, GeoFencingActivity.class);
        // GeoFencingActivity reads the device and the isCurrentUser flag under these keys.
        intent.putExtra("key_device", device);
        intent.putExtra("key_self", isCurrentUser);
        context.startActivity(intent);
    }

    public static void openGeoFencingMap(Context context, Device device, double lat, double lng) {
        AppAnalytics.logEventWithStatus("BT_PLACE_ALERT", String.valueOf(false));
        PurchaseManager pManager = PurchaseManager.getInstance();
        if (pManager.getSubscriptionState() < 3) {
            openSubscriptionWithPlan(context, 11, 3);
            return;
        }
        Intent intent = new Intent(context, GeoFencingActivity.class);
        intent.putExtra("key_device", device);
        // The map variant sends the map flag and the coordinates instead of the isCurrentUser
        // flag.
        intent.putExtra("key_map", true);
        intent.putExtra("key_lat", lat);
        intent.putExtra("key_lng", lng);
        context.startActivity(intent);
    }
}
