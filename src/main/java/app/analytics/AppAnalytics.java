package app.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.veltazo.R;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.Preference;
import com.veltazo.base.RosterManager;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.network.ApiRequestManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.viewer.helper.AppLog;
import app.viewer.helper.ValueUtils;
import app.viewer.helper.XorCipher;

@SuppressWarnings({
        "WeakerAccess", "unused"
})
public abstract class AppAnalytics {

    // This is resolved once when the class is loaded, so BaseApplication must be able to read
    // resources before the first use of AppAnalytics.
    public static final String userKeyName = BaseApplication.resString(R.string.user_key_name);
    // Set here once, as the app starts using analytics; setFirebaseAnalytics can replace it.
    static FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(BaseApplication.getInstance());
    private static Map userProps = new HashMap();
    private static Map paramsCache = new HashMap();


    // Failures of the REPORT_LOGIN request get the base handling first and are then reported as
    // the ERR_REPORT_LOGIN event.
    static ApiRequestManager.ErrorLogListener reportLoginListener = new ApiRequestManager.ErrorLogListener("REPORT_LOGIN") {
        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            logError("ERR_REPORT_LOGIN");
        }
    };

    public static void flushEvents() {
        AnalyticsSink.flushEvents();
    }

    public static void do_startSession(Context context) {
        AppLog.logInfo("onStartSession %s", context.toString());

        AnalyticsSink.startSessionSink(context);

    }

    public static void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        AppAnalytics.firebaseAnalytics = firebaseAnalytics;
    }


    public static void loadUserProps() {
        String email = Preference.getLastEmail();
        String nick = Preference.getLastNickname();
        String coded = XorCipher.xorEncodeBase64(email, userKeyName);
        // A null or one-character encoding leaves userProps empty, so logAppOpen will try loading
        // again on its next call.
        if (coded != null && coded.length() >= 2) {
            // property key is built from the first two characters of the encoded value
            String userId = "user" + coded.charAt(0) + coded.charAt(1);
            userProps.put(userId, coded);
            userProps.put("nick", nick);
        }
    }

    public static void logDelayed(final String eventName) {

        // Posting to the main looper runs the event about 1000 ms later on the main thread,
        // whatever thread the caller is on.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                logSimpleEvent(eventName);
            }
        }, 1000);
    }

    public static void logEvent(final String eventName) {

        // The status goes into the isSelf parameter as the string "false".
        logEventWithStatus(eventName, "false");
    }

    public static void logEventWithStatus(final String eventName, final String status) {
        Map newParams = new HashMap();
        newParams.put("isSelf", status);
        // The device count is taken when the event is logged, for example three entries give "3".
        newParams.put("device", Integer.toString(RosterManager.getInstance().getDevicesByJid().size()));
        newParams.put("plan", Integer.toString(PurchaseManager.getInstance().getSubscriptionState()));
        logEventWithParams(eventName, newParams);
    }

    public static void logAppOpen() {


        // Props are loaded only once. If loading yields nothing, APP_OPEN is skipped rather than
        // sent without parameters.
        if (userProps.size() == 0)
            loadUserProps();
        if (userProps.size() != 0)
            logEventWithParams("APP_OPEN", userProps);
    }

    public static void logDisconnect(String errorMessage) {

        logStringEvent("ERR_DISCONNECT", errorMessage);
    }


    public static void logError(final String errorName) {

        // A null map is passed through to the sink unchanged.
        logEventWithParams(errorName, null);
        AppLog.logError("ErrorEvent: %s", errorName);
    }

    public static void logErrorWithParam(final String errorName, String errorParam) {

        logStringEvent(errorName, errorParam);
        AppLog.logError("ErrorEvent: %s p: %s", errorName, errorParam);
    }


    public static void logSimpleEvent(final String eventName) {

        logEventWithParams(eventName, null);
    }

    public static void logEventWithCode(String eventName, int code) {

        Map newParams = new HashMap();
        newParams.put("code", Integer.toString(code));
        logEventWithParams(eventName, newParams);
    }

    public static void logEventWithParams(final String eventName, Map parameters) {
        logEventInternal(eventName, parameters, true);
    }

    public static void logEventInternal(final String eventName, Map parameters, boolean notifyOnProduction) {

        // Parameters are printed with toString, so null maps appear as "null".
        AppLog.logInfo("event: " + eventName + " " + parameters);

        AnalyticsSink.dispatch(eventName, parameters, notifyOnProduction);
    }

    public static void logBooleanEvent(final String eventName, boolean value) {

        Map newParams = new HashMap();
        newParams.put("p", ValueUtils.boolToString(value));
        logEventWithParams(eventName, newParams);
    }

    public static void logThreeFlags(final String eventName, boolean v1, boolean v2, boolean v3) {

        Map newParams = new HashMap();
        newParams.put("p1", ValueUtils.boolToString(v1));
        newParams.put("p2", ValueUtils.boolToString(v2));
        newParams.put("p3", ValueUtils.boolToString(v3));
        logEventWithParams(eventName, newParams);
    }

    public static void logEnabledEvent(final String eventName, boolean enabled) {

        Map newParams = new HashMap();
        newParams.put("enabled", ValueUtils.boolToString(enabled));
        logEventWithParams(eventName, newParams);
    }

    public static void logEnabledLocalEvent(final String eventName, boolean enabled, boolean local) {

        Map newParams = new HashMap();
        newParams.put("enabled", ValueUtils.boolToString(enabled));
        newParams.put("local", ValueUtils.boolToString(local));
        logEventWithParams(eventName, newParams);
    }

    public static void logStringEvent(final String eventName, String stringParam) {

        Map newParams = new HashMap();
        newParams.put("p", stringParam);
        logEventWithParams(eventName, newParams);
    }

    public static void logTwoParamEvent(final String eventName, String p, String p2) {

        Map newParams = new HashMap();
        newParams.put("p", p);
        newParams.put("p2", p2);
        logEventWithParams(eventName, newParams);
    }

    public static void logEventWithUser(final String eventName, String stringParam) {

        Map newParams = new HashMap();
        newParams.put("p", stringParam);
        newParams.put("u", XorCipher.xorEncodeBase64(Preference.getLastEmail(), userKeyName));


        logEventWithParams(eventName, newParams);
    }

    public static void logEventWithDays(String eventName, String stringParam) {

        Map newParams = new HashMap();
        newParams.put("p", stringParam);

        int days = Preference.getDaysSinceFirstInstall();
        newParams.put("days", Integer.toString(days));
        logEventWithParams(eventName, newParams);
    }

    public static void logEventWithCodeAndPlan(String eventName, int code) {

        Map newParams = new HashMap();
        newParams.put("code", Integer.toString(code));
        newParams.put("plan", Integer.toString(PurchaseManager.getInstance().getSubscriptionState()));

        logEventWithParams(eventName, newParams);
    }


    public static void logFirebaseEvent(final String eventName, Map parameters) {
        // Events logged before setFirebaseAnalytics is called are dropped, not queued.
        if (firebaseAnalytics == null)
            return;
        firebaseAnalytics.logEvent(eventName, ValueUtils.toBundle(parameters));
    }


    public static void logFirebaseNamed(final String eventName, String stringParam) {
        if (firebaseAnalytics == null)
            return;
        // Only spaces are replaced, for example "SHARE" and "via mail" give "SHARE_via_mail".
        String namedMsg = eventName + "_" + stringParam;
        namedMsg = namedMsg.replace(" ", "_");
        AppLog.logAnalytics("FirebaseEvent: %s", namedMsg);
        firebaseAnalytics.logEvent(namedMsg, null);

    }

    public static void logStackTrace(final String eventName) {

        // The p value is the text of the whole stack array and includes this method's own frames.
        logStringEvent(eventName, Arrays.toString(Thread.currentThread().getStackTrace()));
    }

    public static void do_endSession(Context context) {

        AppLog.logInfo("onEndSession %s", context.toString());

        AnalyticsSink.endSessionSink(context);

    }

    public static void logDebug(String debugMessage) {

        AnalyticsSink.logDebug(debugMessage);
    }

    public static void do_logLogin() {
        // This reloads every time so the current email is used. A fresh map is started first, so
        // keys from an earlier email are not carried over.
        userProps = new HashMap();
        loadUserProps();
        // The shared userProps map itself is passed, not a copy, and it is sent even when empty.
        logEventWithParams("LOGIN", userProps);
    }
}
