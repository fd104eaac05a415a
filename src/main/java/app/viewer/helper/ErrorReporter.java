/*
 * Sends each reported throwable to ReporterStub and to AppLog. The AppLog line is the message, a
 * space, then the throwable's text, and reportError passes an empty message. reportSavedError
 * forwards the last error text that Preference holds, skipping an empty one.
 */
package app.viewer.helper;

import android.content.Context;

import text.StringUtils;

import com.veltazo.base.Preference;

public abstract class ErrorReporter {

    public static void initErrorReporting(Context context) {
        ReporterStub.initialize(context);
    }

    public static void reportError(Throwable err) {
        reportErrorWithMessage(err, "");
    }

    public static void reportErrorWithMessage(Throwable throwable, String message) {
        ReporterStub.logThrowable(throwable);
        AppLog.logError(message + " " + throwable.toString());
    }

    public static void reportSavedError() {
        // Nothing is logged when no error was saved.
        String lastError = Preference.getLastError();
        if (StringUtils.isNotEmpty(lastError)) {
            ReporterStub.logMessage(lastError);
        }
    }
}
