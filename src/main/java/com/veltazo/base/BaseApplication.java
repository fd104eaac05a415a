package com.veltazo.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

import java.util.Locale;

import app.viewer.helper.AppLog;

/**
 * Application base: the app-wide instance, resources and toasts reachable from static code, foreground
 * tracking and a partial wake lock.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static String lifeCircleMarketUrl = "market://details?id=app.example.lifecircle";
    public static String teamlinkMarketUrl = "market://details?id=app.example.teamlink";

    private static PowerManager.WakeLock partialWakeLock;

    /** True while any activity of the app is started. */
    public boolean appVisible;

    public BaseApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        applyLanguage(getResources());
        registerActivityLifecycleCallbacks(new LanguageApplier());
    }

    /**
     * Applies the language chosen in the settings (Preference.getLanguage; "auto" keeps the system's) to
     * the given resources; keys are a language code with an optional "_r" region, e.g. "zh_rTW".
     */
    public static void applyLanguage(Resources res) {
        String key = Preference.getLanguage().key;
        if (key == null || key.isEmpty() || "auto".equals(key)) return;
        String[] parts = key.split("_r");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** Gives each activity the chosen language before it inflates its views. */
    static class LanguageApplier implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            applyLanguage(activity.getResources());
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    public static String resString(int resId) {
        return getAppResources().getString(resId);
    }

    public static int resColor(int resId) {
        return getAppResources().getColor(resId, null);
    }

    public static int resDimensionPixelSize(int resId) {
        return getAppResources().getDimensionPixelSize(resId);
    }

    public static String formatString(int resId, Object... args) {
        return getAppResources().getString(resId, args);
    }

    public static void showToastText(String text) {
        showToastTextDuration(text, Toast.LENGTH_SHORT);
    }

    public static void showToastTextDuration(final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(instance, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(instance, text, duration).show());
        }
    }

    public static void showToastRes(int resId) {
        showToastText(resString(resId));
    }

    /** A debug message: logged, and shown as a toast. */
    public static void showMessage(String text) {
        AppLog.logInfo(text);
        showToastText(text);
    }

    /** Holds the CPU awake; timeout 0 means until releasePartialWakeLock. */
    public static synchronized void acquirePartialWakeLock(long timeout) {
        if (partialWakeLock == null) {
            PowerManager pm = (PowerManager) instance.getSystemService(Context.POWER_SERVICE);
            partialWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "viewer:partial");
            partialWakeLock.setReferenceCounted(false);
        }
        if (timeout > 0) {
            partialWakeLock.acquire(timeout);
        } else {
            partialWakeLock.acquire();
        }
    }

    public static synchronized void releasePartialWakeLock() {
        if (partialWakeLock != null && partialWakeLock.isHeld()) {
            partialWakeLock.release();
        }
    }

    /** The first activity started. */
    public void onAppForeground() {
        appVisible = true;
        AppLog.logInfo("app foreground");
    }

    /** The last activity stopped. */
    public void onAppBackground() {
        appVisible = false;
        AppLog.logInfo("app background");
    }
}
