package app.viewer.helper;

import android.util.Log;

import java.util.IllegalFormatException;

/** The app log (logcat, tag "Viewer"). Messages with arguments are String.format patterns. */
public class AppLog {

    public static final String TAG = "Viewer";

    static String format(String fmt, Object... args) {
        if (fmt == null) return "null";
        if (args == null || args.length == 0) return fmt;
        try {
            return String.format(fmt, args);
        } catch (IllegalFormatException e) {
            return fmt;
        }
    }

    public static void logInfo(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void logAnalytics(String fmt, Object... args) {
        Log.i(TAG, "[analytics] " + format(fmt, args));
    }

    public static void logError(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }

    public static void logWarning(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public static void logTagged(String tag, String fmt, Object... args) {
        Log.i(TAG, "[" + tag + "] " + format(fmt, args));
    }

    public static void debug(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }
}
