/*
 * Static device and build queries shared across the app: fixed build switches, lazily cached
 * platform checks (Play services, TV UI mode, resource flags, display density), soft-keyboard and
 * orientation helpers, and persistent device identifiers. Several checks are built from others;
 * for example, canUseGoogleServicesInRegion combines the Play services check with the country-code
 * check, so changing one method changes its callers' answers. Cached Boolean fields start null and
 * are filled on the first call, so later changes to the device state are not seen. Identifiers are
 * stored in persistent preferences on first use and reused afterwards.
 */
package com.veltazo.base;

import static com.veltazo.base.BaseApplication.getAppResources;
import static com.veltazo.base.BaseApplication.getInstance;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.UUID;

import app.analytics.AppAnalytics;
import com.veltazo.billing.PurchaseManager;
import app.viewer.helper.AppLog;
import app.viewer.helper.ErrorReporter;
import app.viewer.helper.XorCipher;
import com.veltazo.R;
import text.StringUtils;

public abstract class ActivityUtils {

    /**
     * Cache for isPlayServicesAvailable; null until the first check.
     */
    private static Boolean playServicesAvailable;
    /**
     * Cache for isTelevision; null means the UI mode has not been queried yet.
     */
    private static Boolean televisionMode = null;

    /**
     * When true, camera counting uses the old Camera API instead of CameraManager, and getLanguage
     * answers "en" whatever the locale.
     */
    public static boolean legacyCameraApi = false;
    /**
     * Read through isEnabled, which returns its negation.
     */
    public static boolean disabled = false;
    public static boolean preNougat = Build.VERSION.SDK_INT < 24;
    public static boolean preOreo = Build.VERSION.SDK_INT < 26;
    public static boolean preAndroid10 = Build.VERSION.SDK_INT < 29;
    public static boolean preAndroid11 = Build.VERSION.SDK_INT < 30;
    /**
     * Static initializers run in declaration order when the class loads; because isGmsFlavor
     * returns true, this starts false.
     */
    public static boolean skipGms = !requiresGms();
    /**
     * Captured once at class load, so canUseAlternateFlavorServices sees the flavor as it was
     * then.
     */
    public static boolean alternateFlavorAtStart = isAlternateFlavor();
    /**
     * One of the three conditions isEchoCancelerAvailable needs.
     */
    public static boolean echoCancelEnabled = true;

    public static byte mode = 0;

    public static final boolean hasCamera() {
        // Counts cameras again on every call; any count above zero means a camera is present.
        int cams = getNumberOfCameras("hasCamera");
        return cams > 0;
    }

    /**
     * -1 means not counted yet; hasMultipleCameras fills it.
     */
    private static int cameraCount = -1;
    /**
     * True if the package manager reports either the rear camera feature or the front camera
     * feature.
     */
    public static final boolean hasCameraFeature() {
        PackageManager pm = getInstance().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    public static boolean hasMultipleCameras() {
        // Counts once and reuses the result, except in station mode, where it recounts on each
        // call.
        if (isStationMode() || cameraCount == -1) {
            cameraCount = getNumberOfCameras("hasMultiCamera");
        }
        return cameraCount >= 2;
    }

    public static void hideKeyboardOnStart(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static boolean isTestBuild() {
        return false;
    }

    /**
     * Two-letter country codes matched exactly against RosterManager.getCountryCode();
     * double-brace initialization creates an anonymous HashSet subclass.
     */
    static HashSet blockedCountryCodes = new HashSet<String>() {{
        add("SY");
        add("CU");
        add("IR");
        add("KP");
        add("SD");
    }};


    public static boolean isInBlockedCountry() {
        // An unknown (null) country code counts as not blocked.
        if (RosterManager.getCountryCode() == null)
            return false;
        return blockedCountryCodes.contains(RosterManager.getCountryCode());
    }

    public static boolean isGoogleServicesAllowed() {
        return true;
    }

    public static boolean isAlternateFlavor() {
        return false;
    }

    public static boolean hasGms() {
        return isPlayServicesAvailable();
    }

    public static boolean isStationMode() {
        return false;
    }

    public static boolean isStationFlavorB() {
        return isStationMode() && isFlavorFlagB();
    }

    public static boolean isTelevision() {
        // Queries the UI mode once and caches it, so a device that changes mode later keeps the
        // first answer.
        if (televisionMode == null)
            televisionMode = ((UiModeManager) getInstance().getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        return televisionMode;
    }

    public static boolean requiresGms() {
        return isGmsFlavor();
    }

    public static boolean isPortrait() {
        return getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isDemoBuild() {
        return false;
    }

    private static Boolean cachedFlagA = null;

    public static boolean isFlavorFlagA() {
        // Reads the boolean resource once and caches it for later calls.
        if (cachedFlagA == null)
            cachedFlagA = getAppResources().getBoolean(R.bool.flavor_flag_a);
        return cachedFlagA;
    }

    public static boolean isGmsFlavor() {
        return true;
    }

    private static Boolean cachedFlagB = null;

    public static boolean isFlavorFlagB() {
        // Read once from resources and cached; isStationFlavorB also depends on it.
        if (cachedFlagB == null)
            cachedFlagB = getAppResources().getBoolean(R.bool.flavor_flag_b);
        return cachedFlagB;
    }

    public static boolean isXiaomi() {
        // Case-insensitive match on Build.MANUFACTURER.
        return "xiaomi".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    public static boolean isAecAllowed() {
        return false;
    }

    public static boolean shouldSkipGms() {
        // True when the build is marked to skip GMS or when Play services are not usable on the
        // device.
        return skipGms || !hasGms();
    }

    public static boolean shouldLockLandscape() {
        return isStationMode();
    }

    public static boolean isAlternateUi() {
        return isAlternateFlavor();
    }

    public static boolean isEmulatorBuild() {
        return false;
    }

    public static boolean isSharingSupported() {
        return true;
    }

    public static boolean isCloudSupported() {
        return true;
    }

    public static boolean isPlaybackSupported() {
        return true;
    }

    public static boolean isRecordingRestricted() {
        return false;
    }

    public static boolean isAlternateLogin() {
        return isAlternateFlavor();
    }

    public static void showKeyboardOnDialog(Dialog dialog) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public static void showKeyboard(View view) {
        InputMethodManager mgr = (InputMethodManager) getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean canUseAlternateFlavorServices() {
        // Needs both the flavor captured at class load and the Google-services region check.
        return alternateFlavorAtStart && canUseGoogleServicesInRegion();
    }

    public static void showKeyboardDelayed(View view) {
        // new Handler() binds to the calling thread's looper, so this must be called from a looper
        // thread such as the UI thread; the keyboard request runs 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(view);
            }
        }, 100);
    }

    public static boolean isAlternateStore() {
        return isAlternateFlavor();
    }

    public static boolean isOfflineOnly() {
        return false;
    }

    public static boolean canUpgradeInAlternateStore() {
        return isAlternateStore() && isStoreUpgradeSupported();
    }

    public static void lockLandscapeOnTv(Activity activity) {
        // Forces landscape only when station mode and a TV UI mode both hold.
        if (shouldLockLandscape() && isTelevision())
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static boolean isStoreUpgradeSupported() {
        return true;
    }

    public static boolean canUseGoogleServicesInRegion() {
        // All three must hold: the services switch, a SUCCESS result from Play services, and a
        // country code not in blockedCountryCodes.
        return isGoogleServicesAllowed() && isPlayServicesAvailable() && !isInBlockedCountry();
    }

    public static boolean supportsGmsFeatures() {
        return isGmsFlavor();
    }

    public static boolean isKidsMode() {
        return false;
    }

    public static boolean isTrialBuild() {
        return false;
    }

    public static boolean showHistory() {
        return isHistorySupported();
    }

    public static boolean isHistorySupported() {
        return true;
    }

    public static boolean isHdEnabled() {
        // HD needs both a valid "c_hd" SKU and the HD video preference.
        return PurchaseManager.getInstance().isSkuValid("c_hd") && Preference.isHdVideo();
    }

    public static boolean isEnabled() {
        return !disabled;
    }

    public static boolean isSettingsSupported() {
        return true;
    }

    public static boolean isGoogleSignInAvailable() {
        return canUseGoogleServices();
    }

    public static boolean canUseGoogleServices() {
        return isGoogleServicesAllowed() && isPlayServicesAvailable();
    }

    public static void disableHardwareMenuKey(Activity activity) {
        // Clears the cached hardware menu key flag so the overflow menu is always shown
        try {
            ViewConfiguration config = ViewConfiguration.get(activity);
            // getDeclaredField throws when the private field is absent, and the catch below then
            // leaves menu behavior unchanged.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                // Writes the field on this activity's ViewConfiguration instance.
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }

    }

    public static boolean isEchoCancelerAvailable() {
        boolean avaiable = false;
        // The platform check is wrapped so that a failure is reported and treated as unavailable.
        try {
            avaiable = AcousticEchoCanceler.isAvailable();
        } catch (Exception ex) {
            ErrorReporter.reportError(ex);
        }
        // Available only when the switch, the platform check and isAecAllowed all agree.
        if (!echoCancelEnabled || !avaiable || !isAecAllowed())
            return false;
        return true;
    }

    public static String getDeviceKey() {
        // Package name and unique id joined by "-", with every "/" replaced by "_"; for example, a
        // unique id "ab/c" gives "app.example.viewer-ab_c".
        return (getAppPackageName() + "-" + getUniqueId()).replace("/", "_");
    }

    public static int getProcessorCount() {
        return java.lang.Runtime.getRuntime().availableProcessors();
    }

    public static float getDensity() {
        // 0 means not yet read; the first density read is cached in the public density field.
        if (density == 0)
            density = getDisplayMetrics().density;
        return density;
    }

    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics display = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) getInstance().getSystemService(Context.WINDOW_SERVICE);
        // Fills the metrics from the default display, through the application context's
        // WindowManager.
        windowManager.getDefaultDisplay().getMetrics(display);
        return display;
    }

    public static String getInstallId() {
        // The empty default marks a missing id; a new random UUID is then stored, so every later
        // call returns the same value.
        String id = Preference.getPersistPrefs().getString("installid", "");
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            Preference.putStringInPersist("installid", id);
        }
        return id;
    }

    public static String getLanguage(Context context) {
        if (legacyCameraApi)
            return "en";
        return context.getResources().getConfiguration().locale.getLanguage().toLowerCase();
    }

    public static long getMemoryClass() {
        ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // Approximate per-app heap limit in megabytes, widened to long.
        int memoryClass = am.getMemoryClass();
        return memoryClass;
    }

    /**
     * Returned as the camera count when the device reports no camera feature.
     */
    private static int usbCameraCount = 0;

    public static int getNumberOfCameras(String reason) {
        // Without a built-in camera feature, only the USB count is reported.
        if (!hasCameraFeature()) {
            AppLog.logInfo("Camera=> getNumberOfCameras USB: " + usbCameraCount + " reason: " + reason);
            return usbCameraCount;
        }
        int cams = 0;
        if (ActivityUtils.legacyCameraApi) {
            cams = Camera.getNumberOfCameras();
        } else {
            // Any CameraManager failure is reported and leaves the count at 0.
            try {
                CameraManager manager = (CameraManager) getInstance().getSystemService(Context.CAMERA_SERVICE);
                cams = manager.getCameraIdList().length;
            } catch (Exception ex) {
                ErrorReporter.reportError(ex);
            }
        }
        AppLog.logInfo("Camera=> getNumberOfCameras: " + cams + " reason: " + reason);
        return cams;
    }

    public static String getAppPackageName() {
        return "app.example.viewer";
    }

    public static float getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public static float getScreenHeightInDp() {
        DisplayMetrics dm = getDisplayMetrics();
        // Pixel height divided by density; for example, 1920 px at density 2.0 gives 960 dp.
        float height = dm.heightPixels / getDensity();
        AppLog.logError("getScreenHeightInDp: " + height);
        return dm.heightPixels / getDensity();
    }

    public static float getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    public static String cachedLocale = "";

    public static float dpToPx(float dpValue) {
        // Get the screen's density scale
        final float scale = ActivityUtils.getDisplayMetrics().densityDpi / 160f;
        // Convert the dps to pixels, based on density scale
        return (dpValue * scale);
    }

    private static Integer cachedInteger = null;

    private static int cachedIndex = -1;

    /**
     * Density cache used by getDensity; because it is public, a write elsewhere changes what
     * getDensity returns.
     */
    public static float density = 0;

    private static Boolean cachedFlagC = null;

    public static String getUniqueId() {
        // The empty default means no id has been generated yet; once stored, the id is returned
        // unchanged even if ANDROID_ID later changes.
        String uniqueID = Preference.getPersistPrefs().getString("uniqueid", "");
        if (StringUtils.isEmpty(uniqueID)) {
            String androidId = Settings.Secure.getString(getInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Falls back to the generated install id when ANDROID_ID is missing
            int loginWithOtherKey = 0;
            if (StringUtils.isEmpty(androidId)) {
                loginWithOtherKey = 1;
                AppLog.logInfo("getUniqueId: no ANDROID_ID, try installID");
                androidId = getInstallId();
            } else {
                AppLog.logInfo("getUniqueId: ANDROID_ID available");
            }
            // Logs 1 when the install id was used and 0 when ANDROID_ID was.
            AppAnalytics.logEventWithCode("LOGIN_LOG", loginWithOtherKey);
            // The chosen source is encoded with XorCipher.xorEncodeBase64, keyed by
            // AppAnalytics.userKeyName, and trimmed before storing.
            uniqueID = XorCipher.xorEncodeBase64(androidId, AppAnalytics.userKeyName).trim();
            Preference.putStringInPersist("uniqueid", uniqueID);
        }
        return uniqueID;
    }

    public static boolean isPlayServicesAvailable() {
        if (playServicesAvailable == null)
            playServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getInstance()) == ConnectionResult.SUCCESS;
        return playServicesAvailable;
    }

    /** Compact mode: the main screen shows only the tutorial (PIN) and Me pages. */
    public static boolean isCompactMode() {
        return isKidsMode();
    }

    public static boolean supportsDualCamera() {
        return isTelevision();
    }

    public static boolean canUsePlayServices() {
        return canUseGoogleServices();
    }

    public static void setAdjustResize(Activity activity) {
        // The window resizes for the soft keyboard instead of panning.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void setAdjustPanDialog(Dialog dialog) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
