package com.veltazo.base;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Device, flavour and feature facts under the names most callers use; the checks themselves are those of
 * ActivityUtils.
 */
public abstract class DeviceInfo extends ActivityUtils {

    public static boolean belowApi24 = preNougat;
    public static boolean belowApi26 = preOreo;
    public static boolean belowApi29 = preAndroid10;
    public static boolean belowApi30 = preAndroid11;

    public static boolean isTv() {
        return isTelevision();
    }

    /** Login without the nickname input and the consent step (compact mode). */
    public static boolean isSimpleLogin() {
        return isCompactMode();
    }

    public static boolean isDefaultEnabled() {
        return isStationMode();
    }

    public static boolean supportsMultiCamera() {
        return isStationMode();
    }

    public static boolean isFeatureReady() {
        return supportsGmsFeatures();
    }

    public static boolean isFeatureEnabled() {
        return isCloudSupported();
    }

    public static boolean isPrimaryFeature() {
        return isCloudSupported();
    }

    public static boolean hasHdPurchase() {
        return isHdEnabled();
    }

    public static boolean isLegacyDevice() {
        return isAlternateStore();
    }

    public static boolean isDemoMode() {
        return isDemoBuild();
    }

    public static boolean isTrackingEnabled() {
        return isRecordingRestricted();
    }

    public static boolean shouldSkipPlayServices() {
        return shouldSkipGms();
    }

    public static boolean isRestrictedRegion() {
        return isInBlockedCountry();
    }

    public static boolean isLargeScreen() {
        return BaseApplication.getAppResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static String getAppInstanceKey() {
        return getDeviceKey();
    }

    public static String getAppId() {
        return BaseApplication.getInstance().getPackageName();
    }

    public static int countCameras(String reason) {
        return getNumberOfCameras(reason);
    }

    public static boolean canUseCamera() {
        return hasCameraFeature();
    }

    public static boolean isOfflineMode() {
        return isOfflineOnly();
    }

    public static boolean isLowEndDevice() {
        ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static boolean isLegacyRuntime() {
        return isAlternateUi();
    }

    public static boolean isLegacyPlatform() {
        return preAndroid10;
    }

    public static boolean isLayoutEnabled() {
        return isHistorySupported();
    }

    public static boolean isCompatible() {
        return isHistorySupported();
    }

    public static boolean isInternalBuild() {
        return isTestBuild();
    }

    public static boolean isDebugOverlay() {
        return isTestBuild();
    }

    public static boolean isSupportedDevice() {
        return isAlternateFlavor();
    }

    public static boolean canShowAds() {
        return isSettingsSupported();
    }

    public static int getScreenWidthPx() {
        return (int) getScreenWidth();
    }

    public static int getScreenHeightPx() {
        return (int) getScreenHeight();
    }
}
