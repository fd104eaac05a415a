package com.veltazo.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import app.ringtone.ConfirmDialog;
import app.viewer.helper.DialogFactory;
import app.viewer.helper.ErrorReporter;
import com.veltazo.R;

/** Battery level and the battery-optimisation / notification-listener settings. */
public class BatteryHelper {

    /** The battery level as a rank 0..5 (-1 when unknown). */
    public static int getBatteryLevelRank(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) return -1;
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) return -1;
        return Math.min(5, level * 6 / (scale + 1));
    }

    public static boolean isWhitelistFeatureAllowed() {
        return !DeviceInfo.isTv();
    }

    public static boolean isWhitelistSupported() {
        return android.os.Build.VERSION.SDK_INT >= 23;
    }

    public static boolean isWhitelistEnabled() {
        return isIgnoringBatteryOptimizations(BaseApplication.getInstance());
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static void openBatteryOptimizationSettings(Context context) {
        start(context, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }

    /** Asks to let the app ignore battery optimisations. */
    public static void showWhitelistDialog(final Context context) {
        ConfirmDialog dialog = DialogFactory.createCancelableDialog(context);
        dialog.setMessageResId(R.string.disable_battery_optimizations);
        dialog.setPositiveButtonRes(R.string.ok, (d, w) -> {
            d.dismiss();
            start(context, new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + context.getPackageName())));
        });
        dialog.setNegativeButtonRes(R.string.cancel, (d, w) -> d.dismiss());
        dialog.show();
    }

    public static boolean hasNotificationListenerSettings() {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        return intent.resolveActivity(BaseApplication.getInstance().getPackageManager()) != null;
    }

    public static void openNotificationListenerSettings(Context context) {
        start(context, new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) return false;
        for (String name : enabled.split(":")) {
            ComponentName cn = ComponentName.unflattenFromString(name);
            if (cn != null && context.getPackageName().equals(cn.getPackageName())) return true;
        }
        return false;
    }

    private static void start(Context context, Intent intent) {
        try {
            if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (RuntimeException e) {
            ErrorReporter.reportError(e);
        }
    }
}
