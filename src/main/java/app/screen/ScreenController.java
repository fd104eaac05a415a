package app.screen;

import android.app.NotificationManager;
import android.content.Context;
import android.os.PowerManager;

import com.veltazo.base.BaseApplication;

/**
 * Keeps the screen awake while the app watches (one dim-screen wake lock, named by the caller's id), and
 * clears the app's notifications (id 13580 is the watch notification).
 */
public class ScreenController {

    private static PowerManager.WakeLock wakeLock;

    /** Takes the wake lock (once; a second start keeps the one held). */
    public static synchronized void start(int id) {
        if (wakeLock != null && wakeLock.isHeld()) return;
        PowerManager pm = (PowerManager) BaseApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "viewer:screen" + id);
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire();
    }

    /** Lets the screen lock again: releases the wake lock and removes notification id. */
    public static void lock(int id) {
        reset();
        NotificationManager nm = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancel(id);
    }

    /** Releases the wake lock. */
    public static synchronized void reset() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }

    public static void clear() {
        clearNotifications();
    }

    public static void clearNotifications() {
        NotificationManager nm = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }
}
