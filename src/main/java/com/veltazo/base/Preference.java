package com.veltazo.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

import java.util.Date;
import java.util.HashMap;

import app.locationhistory.LocationHistoryTask;
import com.veltazo.map.LocationRecordData;

/**
 * The app's stored settings and session (SharedPreferences). App prefs are cleared with the login; the
 * persist prefs (install and unique ids) outlive it.
 */
public class Preference {

    private static final String APP_PREFS = "app_prefs";
    private static final String PERSIST_PREFS = "persist_prefs";

    /** Posted when the user name changes. */
    public static class UsernameChanged {
    }

    public static SharedPreferences getAppPrefs() {
        return BaseApplication.getInstance().getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPersistPrefs() {
        return BaseApplication.getInstance().getSharedPreferences(PERSIST_PREFS, Context.MODE_PRIVATE);
    }

    public static void putStringPref(String key, String value) {
        getAppPrefs().edit().putString(key, value).apply();
    }

    public static void putIntPref(String key, int value) {
        getAppPrefs().edit().putInt(key, value).apply();
    }

    public static void putLongPref(String key, long value) {
        getAppPrefs().edit().putLong(key, value).apply();
    }

    public static void putBooleanPref(String key, boolean value) {
        getAppPrefs().edit().putBoolean(key, value).apply();
    }

    public static void putStringInPersist(String key, String value) {
        getPersistPrefs().edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        return getAppPrefs().getString(key, "");
    }

    private static boolean getBoolean(String key, boolean def) {
        return getAppPrefs().getBoolean(key, def);
    }

    // --- account and session ---

    public static String getLastUsername() {
        return getString("PREF_LAST_USERNAME");
    }

    public static void setLastUsername(String username) {
        putStringPref("PREF_LAST_USERNAME", username);
    }

    public static String getLastNickname() {
        return getString("PREF_LAST_NICKNAME");
    }

    public static void setLastNickname(String nickname) {
        putStringPref("PREF_LAST_NICKNAME", nickname);
    }

    public static String getLastEmail() {
        return getString("PREF_LAST_EMAIL");
    }

    public static void setLastEmail(String email) {
        putStringPref("PREF_LAST_EMAIL", email);
    }

    /** The last error text saved for reporting on a later start. */
    public static String getLastError() {
        return getString("PREF_LAST_ERROR");
    }

    public static void setLastError(String error) {
        putStringPref("PREF_LAST_ERROR", error);
    }

    public static String getUserFirstName() {
        return getString("PREF_USER_FIRST_NAME");
    }

    public static String getUserLastName() {
        return getString("PREF_USER_LAST_NAME");
    }

    /** The custom device name the user typed (setCustomNick), empty if none. */
    public static String getDefaultValue() {
        return getString("PREF_CUSTOM_NICK");
    }

    public static void setCustomNick(String name) {
        putStringPref("PREF_CUSTOM_NICK", name);
    }

    public static String getXmppUser() {
        return getString("PREF_XMPP_USER");
    }

    public static void setXmppUser(String user) {
        putStringPref("PREF_XMPP_USER", user);
    }

    public static String getXmppPassword() {
        return getString("PREF_XMPP_PASSWORD");
    }

    public static void setXmppPassword(String password) {
        putStringPref("PREF_XMPP_PASSWORD", password);
    }

    public static boolean hasSavedCredential() {
        return !TextUtils.isEmpty(getXmppUser()) && !TextUtils.isEmpty(getXmppPassword());
    }

    public static void clearCredentials() {
        getAppPrefs().edit().remove("PREF_XMPP_USER").remove("PREF_XMPP_PASSWORD").remove("PREF_LAST_USERNAME")
                .remove("PREF_REFRESH_TOKEN").remove("PREF_OAUTH_TOKEN").remove("PREF_ID_TOKEN").apply();
    }

    public static String getRefreshToken() {
        return getString("PREF_REFRESH_TOKEN");
    }

    public static void setRefreshToken(String token) {
        putStringPref("PREF_REFRESH_TOKEN", token);
    }

    public static String getAuthToken() {
        return getString("PREF_OAUTH_TOKEN");
    }

    public static void saveOauthToken(String token) {
        putStringPref("PREF_OAUTH_TOKEN", token);
    }

    public static String getIdToken() {
        return getString("PREF_ID_TOKEN");
    }

    public static void setIdToken(String token) {
        putStringPref("PREF_ID_TOKEN", token);
    }

    public static void resetLastCheckTime() {
        putLongPref("PREF_LAST_CHECK_TIME", 0);
    }

    public static void setAcceptConsent(boolean accepted) {
        putBooleanPref("PREF_ACCEPT_CONSENT", accepted);
    }

    public static void setLastReportLoginTime(long time) {
        putLongPref("PREF_LAST_REPORT_LOGIN_TIME", time);
    }

    public static int getDaysSinceFirstInstall() {
        long first = getPersistPrefs().getLong("PREF_FIRST_INSTALL_TIME", 0);
        if (first == 0) {
            first = System.currentTimeMillis();
            getPersistPrefs().edit().putLong("PREF_FIRST_INSTALL_TIME", first).apply();
        }
        return (int) ((System.currentTimeMillis() - first) / 86400000L);
    }

    // --- PIN lock ---

    /** True until markInstalled is called on the first start after install. */
    public static boolean isFirstInstall() {
        return !getPersistPrefs().getBoolean("PREF_INSTALLED", false);
    }

    public static void markInstalled() {
        getPersistPrefs().edit().putBoolean("PREF_INSTALLED", true).apply();
    }

    public static int getLaunchCount() {
        return getAppPrefs().getInt("PREF_LAUNCH_COUNT", 0);
    }

    public static void initLaunchCount() {
        putIntPref("PREF_LAUNCH_COUNT", 1);
    }

    /** When the user agreed to the terms, 0 if not yet. */
    public static long getAgreedAt() {
        return getAppPrefs().getLong("PREF_AGREED_AT", 0);
    }

    public static boolean isPasswordSet() {
        return !TextUtils.isEmpty(getPasswordProtection());
    }

    public static String getPasswordProtection() {
        return getString("PREF_PASSWORD_PROTECTION");
    }

    public static void setPasswordProtection(String pwd) {
        putStringPref("PREF_PASSWORD_PROTECTION", pwd);
    }

    public static boolean isAppLocked() {
        return getBoolean("PREF_APP_LOCKED", false);
    }

    public static void setAppLocked(boolean locked) {
        putBooleanPref("PREF_APP_LOCKED", locked);
    }

    // --- features and UI flags ---

    public static boolean isBackupActive() {
        return getBoolean("PREF_BACKUP_ACTIVE", false);
    }

    public static boolean isHdVideo() {
        return getBoolean("PREF_HD_VIDEO", false);
    }

    public static boolean isAudioOnly() {
        return getBoolean("PREF_AUDIO_ONLY", false);
    }

    public static boolean isVideoOnly() {
        return getBoolean("PREF_VIDEO_ONLY", false);
    }

    public static boolean isPrivateMode() {
        return getBoolean("PREF_PRIVATE_MODE", false);
    }

    public static boolean isScreenOff() {
        return getBoolean("PREF_SCREEN_OFF", false);
    }

    public static boolean isSaveInternal() {
        return getBoolean("PREF_SAVE_INTERNAL", false);
    }

    public static boolean useDefaultCamera() {
        return getBoolean("PREF_USE_DEFAULT_CAMERA", false);
    }

    public static boolean isLocationMonitorMode() {
        return getBoolean("PREF_LOCATION_MONITOR_MODE", false);
    }

    public static void setLocationMonitorMode(boolean on) {
        putBooleanPref("PREF_LOCATION_MONITOR_MODE", on);
    }

    public static boolean isLmsEnabled() {
        return getBoolean("PREF_LMS_ENABLED", false);
    }

    public static void setLmsEnabled(boolean on) {
        putBooleanPref("PREF_LMS_ENABLED", on);
    }

    public static void setMdModeRestore(boolean on) {
        putBooleanPref("PREF_MD_MODE_RESTORE", on);
    }

    public static void setSdModeRestore(boolean on) {
        putBooleanPref("PREF_SD_MODE_RESTORE", on);
    }

    public static boolean isLocationEnabled() {
        return getBoolean("PREF_LOCATION_ENABLED", false);
    }

    public static void setLocationEnabled(boolean on) {
        putBooleanPref("PREF_LOCATION_ENABLED", on);
    }

    public static void setShowTipBuzz(boolean show) {
        putBooleanPref("PREF_SHOW_TIP_BUZZ", show);
    }

    public static void setShowMdsdTip(boolean show) {
        putBooleanPref("PREF_SHOW_MDSD_TIP", show);
    }

    public static boolean isPipTipShown() {
        return getBoolean("PREF_PIP_TIP_SHOWN", false);
    }

    public static void dismissPipTip() {
        putBooleanPref("PREF_PIP_TIP_SHOWN", true);
    }

    public static boolean isPermissionTipShown() {
        return getBoolean("PREF_PERMISSION_TIP_SHOWN", false);
    }

    public static void dismissPermissionTip() {
        putBooleanPref("PREF_PERMISSION_TIP_SHOWN", true);
    }

    public static boolean isFirstTlr() {
        return getBoolean("PREF_FIRST_TLR", false);
    }

    public static void markFirstTlr() {
        putBooleanPref("PREF_FIRST_TLR", true);
    }

    public static boolean isRecordingTabClicked() {
        return getBoolean("PREF_RECORDING_TAB_CLICKED", false);
    }

    public static void markRecordingTabClicked() {
        putBooleanPref("PREF_RECORDING_TAB_CLICKED", true);
    }

    public static void markRecordingSubTourClicked() {
        putBooleanPref("PREF_RECORDING_SUB_TOUR_CLICKED", true);
    }

    public static boolean isMeClicked() {
        return getBoolean("PREF_ME_CLICKED", false);
    }

    public static void markMeClicked() {
        putBooleanPref("PREF_ME_CLICKED", true);
    }

    public static void markCrossPlatformLoggedIn() {
        putBooleanPref("PREF_CROSS_PLATFORM_LOGGED_IN", true);
    }

    public static boolean isCrossPlatformLoggedIn() {
        return getBoolean("PREF_CROSS_PLATFORM_LOGGED_IN", false);
    }

    public static KeyValuePair getLanguage() {
        return new KeyValuePair(getAppPrefs().getString("PREF_LANGUAGE_KEY", "auto"),
                getAppPrefs().getString("PREF_LANGUAGE_VALUE", ""));
    }

    public static void setLanguage(KeyValuePair language) {
        getAppPrefs().edit().putString("PREF_LANGUAGE_KEY", language.key).putString("PREF_LANGUAGE_VALUE", language.value).apply();
    }

    // The debug label and the debug toggle name the same flag under two names.
    public static boolean isReleaseServer() {
        return getBoolean("PREF_RELEASE_SERVER", true);
    }

    public static boolean isServerRelease() {
        return isReleaseServer();
    }

    public static void setReleaseServer(boolean release) {
        getAppPrefs().edit().putBoolean("PREF_RELEASE_SERVER", release).commit();
    }

    public static boolean isForceCollapsibleBanner() {
        return getBoolean("PREF_FORCE_COLLAPSIBLE_BANNER", false);
    }

    public static boolean isDebugAdsBannerCollapsible() {
        return isForceCollapsibleBanner();
    }

    public static void setForceCollapsibleBanner(boolean force) {
        getAppPrefs().edit().putBoolean("PREF_FORCE_COLLAPSIBLE_BANNER", force).commit();
    }

    // --- stored data ---

    /** The last known purchase (kept as its JSON and signature), or null. */
    public static Purchase getCachedPurchase() {
        String json = getString("PREF_CACHED_PURCHASE");
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Purchase(json, getString("PREF_CACHED_PURCHASE_SIGNATURE"));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void setCachedPurchase(Purchase purchase) {
        getAppPrefs().edit()
                .putString("PREF_CACHED_PURCHASE", purchase == null ? "" : purchase.getOriginalJson())
                .putString("PREF_CACHED_PURCHASE_SIGNATURE", purchase == null ? "" : purchase.getSignature())
                .putLong("PREF_PURCHASE_TIME", purchase == null ? 0 : purchase.getPurchaseTime())
                .apply();
    }

    /** The purchase time of the cached purchase in ms, 0 when none. */
    public static Long getPurchaseTime() {
        return getAppPrefs().getLong("PREF_PURCHASE_TIME", 0);
    }

    public static String getCamCaps() {
        return getString("PREF_CAM_CAPS");
    }

    public static void setCamCaps(String caps) {
        putStringPref("PREF_CAM_CAPS", caps);
    }

    public static String getCameraCaps() {
        return getString("PREF_CAMERA_CAPS");
    }

    public static void setCameraCaps(String caps) {
        putStringPref("PREF_CAMERA_CAPS", caps);
    }

    public static String getPlaces() {
        return getString("PREF_PLACES");
    }

    public static void setPlaces(String places) {
        putStringPref("PREF_PLACES", places);
    }

    public static Date getSavedDate() {
        long time = getAppPrefs().getLong("PREF_SAVED_DATE", 0);
        return time == 0 ? null : new Date(time);
    }

    public static void setSavedDate(Date date) {
        putLongPref("PREF_SAVED_DATE", date == null ? 0 : date.getTime());
    }

    public static LocationRecordData getLastFenceLocation() {
        String json = getString("PREF_LAST_FENCE_LOCATION");
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, LocationRecordData.class);
    }

    public static void setLastFenceLocation(LocationRecordData data) {
        putStringPref("PREF_LAST_FENCE_LOCATION", data == null ? "" : new Gson().toJson(data));
    }

    /** The location-history upload tasks, by key. */
    public static HashMap<String, LocationHistoryTask> getEntries() {
        String json = getString("PREF_ENTRIES");
        HashMap<String, LocationHistoryTask> map = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<HashMap<String, LocationHistoryTask>>() { }.getType());
        return map == null ? new HashMap<>() : map;
    }

    public static void saveEntries(HashMap map) {
        putStringPref("PREF_ENTRIES", map == null ? "" : new Gson().toJson(map));
    }

    public static void putEntry(String key, LocationHistoryTask task) {
        HashMap<String, LocationHistoryTask> map = getEntries();
        map.put(key, task);
        saveEntries(map);
    }

    public static void removeEntry(String key) {
        HashMap<String, LocationHistoryTask> map = getEntries();
        map.remove(key);
        saveEntries(map);
    }

    // --- names the login and advanced-settings screens use ---

    public static String getSavedNickname() {
        return getLastNickname();
    }

    public static void saveNickname(String nickname) {
        setLastNickname(nickname);
    }

    public static void setAccessToken(String token) {
        saveOauthToken(token);
    }

    /** The PIN is the password protection. */
    public static boolean isPinProtected() {
        return isPasswordSet();
    }

    public static void setPinCode(String pin) {
        setPasswordProtection(pin);
    }

    public static void setHdVideo(boolean on) {
        putBooleanPref("PREF_HD_VIDEO", on);
    }

    public static void setAudioOnly(boolean on) {
        putBooleanPref("PREF_AUDIO_ONLY", on);
    }

    public static void setVideoOnly(boolean on) {
        putBooleanPref("PREF_VIDEO_ONLY", on);
    }

    public static void setPrivateMode(boolean on) {
        putBooleanPref("PREF_PRIVATE_MODE", on);
    }

    public static void setScreenOff(boolean on) {
        putBooleanPref("PREF_SCREEN_OFF", on);
    }

    public static void setSaveInternal(boolean on) {
        putBooleanPref("PREF_SAVE_INTERNAL", on);
    }

    public static boolean isAlarmMode() {
        return getBoolean("PREF_ALARM_MODE", false);
    }

    public static void setAlarmMode(boolean on) {
        putBooleanPref("PREF_ALARM_MODE", on);
    }

    public static boolean isMuteNotif() {
        return getBoolean("PREF_MUTE_NOTIF", false);
    }

    public static void setMuteNotif(boolean on) {
        putBooleanPref("PREF_MUTE_NOTIF", on);
    }

    public static boolean isMonitorDevice() {
        return getBoolean("PREF_MONITOR_DEVICE", false);
    }

    public static void setMonitorDevice(boolean on) {
        putBooleanPref("PREF_MONITOR_DEVICE", on);
    }

    /** Cloud backup of recordings (the same flag as isBackupActive). */
    public static boolean isCloudEnabled() {
        return isBackupActive();
    }

    public static boolean isAutoUpload() {
        return getBoolean("PREF_AUTO_UPLOAD", false);
    }

    public static void setAutoUpload(boolean on) {
        putBooleanPref("PREF_AUTO_UPLOAD", on);
    }

    public static boolean isUploadUseMobileData() {
        return getBoolean("PREF_UPLOAD_USE_MOBILE_DATA", false);
    }

    public static void setUploadUseMobileData(boolean on) {
        putBooleanPref("PREF_UPLOAD_USE_MOBILE_DATA", on);
    }

    public static boolean shouldShowDetectionHint() {
        return getBoolean("PREF_SHOW_DETECTION_HINT", true);
    }

    public static void setDetectionHint(boolean show) {
        putBooleanPref("PREF_SHOW_DETECTION_HINT", show);
    }
}
