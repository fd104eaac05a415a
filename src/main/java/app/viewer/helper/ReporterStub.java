/*
 * Reporting hooks whose three methods all return without doing anything.
 */
package app.viewer.helper;

import android.content.Context;

public abstract class ReporterStub {
    public static void initialize(Context context) {}
    public static void logThrowable(Throwable throwable) {}
    public static void logMessage(String message) {}
}
