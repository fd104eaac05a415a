package app.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

@SuppressWarnings({
        "WeakerAccess", "unused"
})
public abstract class AnalyticsSink {


    // Every event goes to Firebase whatever notifyOnProduction says, and a null parameter map is
    // passed on as it is.
    public static void dispatch(final String eventName, Map parameters, boolean notifyOnProduction) {

        AppAnalytics.logFirebaseEvent(eventName, parameters);

    }

    public static void onActivityStart(Activity activity) {

    }

    public static void onActivityStop(Activity activity) {

    }


    public static void startSessionSink(Context context) {
    }

    public static void endSessionSink(Context context) {
    }

    public static void logDebug(String content) {

    }

    public static void flushEvents() {
    }

}
