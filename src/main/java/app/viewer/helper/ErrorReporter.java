package app.viewer.helper;

import android.content.Context;

import util.StringUtils;

import com.veltazo.base.Preference;

public abstract class ErrorReporter {

    public static void initErrorReporting(Context context) {
        ReporterStub.initialize(context);
    }

    public static void reportError(Throwable err) {
        reportErrorWithMessage(err, "");
    }

    /**
     * An empty message leaves a leading space in the log line.
     */
    public static void reportErrorWithMessage(Throwable throwable, String message) {
        ReporterStub.logThrowable(throwable);
        AppLog.logError(message + " " + throwable.toString());
    }

    public static void reportSavedError() {
        // The saved text comes from Preference.getLastEmail. Nothing is logged when it is empty.
        String lastError = Preference.getLastEmail();
        if (StringUtils.isNotEmpty(lastError)) {
            ReporterStub.logMessage(lastError);
        }
    }
}
