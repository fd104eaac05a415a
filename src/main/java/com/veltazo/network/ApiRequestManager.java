/*
 * Sends the app's HTTP calls through one lazily created Volley queue and keeps failed push-message
 * payloads for a later retry. An authenticated send first checks the session flag and then
 * TokenManager. With an expired token the request is handed to TokenManager, which refreshes the
 * token and later calls sendAuthenticated again. Otherwise a retry policy is chosen from two flags
 * and the request is queued. sendGcm posts a push payload; if it fails for lack of connection, the
 * payload goes into resendQueue, which is mirrored to a preference so it survives restarts and is
 * drained by resendQueuedRequests.
 */
package com.veltazo.network;

import app.analytics.AppAnalytics;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.FcmMessenger;
import com.veltazo.base.Preference;

import app.devicesync.DeviceSyncManager;

import app.viewer.helper.AppLog;
import app.viewer.helper.ErrorReporter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import text.StringUtils;

public abstract class ApiRequestManager {

    /**
     * Preference key holding resendQueue as a JSON array of strings, each one a payload's JSON
     * text. It is read in the static initializer and rewritten by enqueueResend and
     * resendQueuedRequests.
     */
    private static final String PREF_RESEND_QUEUE = "PREF_RESEND_QUEUE";
    /**
     * Created on first use by ensureQueueStarted; every method that touches it calls that first.
     */
    private static RequestQueue requestQueue;
    private static Gson gson = new Gson();
    /**
     * Push payloads (JSONObject) that failed with NoConnectionError and wait for
     * resendQueuedRequests; filled from the preference at class load.
     */
    private static Queue resendQueue;
    /**
     * While false, sendAuthenticatedRequest drops each request and returns false instead of
     * queuing it; only setSessionValid changes it.
     */
    private static boolean sessionValid = true;
    public static Response.Listener jsonSuccessListener;

    /**
     * Built in the static initializer and chosen in sendAuthenticatedRequest and sendRequest; the
     * initializer gives their timings.
     */
    static DefaultRetryPolicy shortRetryPolicy;
    static DefaultRetryPolicy singleRetryPolicy;
    static DefaultRetryPolicy longRetryPolicy;

    public static Response.Listener stringSuccessListener;
    public static ErrorLogListener defaultErrorListener;

    // Class Definitions
    public static class Placeholder {
    }

    /** The sign-in server refused the saved login: requests are dropped until the user signs in again. */
    public static class InvalidTokenEvent {
    }

    /**
     * Success listener that carries a tag string; handleJson does nothing here and is there to be
     * overridden, as sendGcm does.
     */
    public abstract static class TaggedResponseListener
            implements Response.Listener {
        public String tag;

        public TaggedResponseListener(String aTag) {
            tag = aTag;
        }

        public void handleJson(JSONObject response) { }
    }

    /**
     * Error listener that keeps the last failure in its public fields and logs it to analytics as
     * tag:message:code:rawMessage.
     */
    public static class ErrorLogListener implements
            Response.ErrorListener {

        public String tag;
        public int errorCode;
        public String errorMessage;

        public ErrorLogListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // -1 means Volley got no HTTP response at all, as with a timeout or no connection.
            errorCode = getErrorStatusCode(error);
            errorMessage = ApiRequestManager.getErrorBody(
                    error);
            // Without a response there is no body, so a message is made from the error type,
            // falling back to Volley's own message.
            if (errorCode == -1) {
                if (error instanceof TimeoutError) {
                    errorMessage = "TimeoutError";
                } else if (error instanceof NoConnectionError) {
                    errorMessage = "NoConnectionError";
                }
                if (StringUtils.isEmpty(errorMessage))
                    errorMessage = error.getMessage();
            }
            AppAnalytics.logErrorWithParam("ERR_VOLLEY",
                    tag + ":" + errorMessage + ":" + errorCode +
                            ":" + error.getMessage());
        }
    }

    /**
     * Runs once at class load: restores the persisted resend queue, builds the retry policies and
     * creates the shared default listeners.
     */
    static
    {
        String resendJson = Preference.getAppPrefs().getString(PREF_RESEND_QUEUE, "");
        if (StringUtils.isEmpty(resendJson))
            resendQueue = new LinkedBlockingQueue<JSONObject>();
        else {
            // The preference stores a list of strings, not JSON objects, so Gson reads it back as
            // List<String> and each entry is parsed with org.json.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            resendQueue = new LinkedBlockingQueue<JSONObject>();
            for (String text : (List<String>) gson.fromJson(resendJson, type)) {
                try {
                    resendQueue.add(new JSONObject(text));
                } catch (JSONException e) {
                    // An entry that no longer parses is reported and skipped; the other entries
                    // are still restored.
                    ErrorReporter.reportError(e);
                }
            }
        }
        // DefaultRetryPolicy(timeoutMs, retries, backoff) adds timeout times backoff to the
        // timeout before each retry. Short: 2500, 7500, 22500, 67500 ms over four attempts.
        // Single: 20000 then 40000 ms over two attempts. Long: 20000, 60000, 180000, 540000 ms
        // over four attempts.
        shortRetryPolicy = new DefaultRetryPolicy(2500, 3, 2.0f);
        singleRetryPolicy = new DefaultRetryPolicy(20000, 1, 1f);
        longRetryPolicy = new DefaultRetryPolicy(20000, 3, 2.0f);

        // Default success listeners for callers that need no result: the JSON one writes the
        // response to the analytics log, and the string one ignores it.
        jsonSuccessListener = new
                Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleJson((JSONObject) response);
                    }

                    public void handleJson(JSONObject response) {
                        AppLog.logAnalytics(response.toString());
                    }
                };

        stringSuccessListener = new
                Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleString((String) response);
                    }

                    public void handleString(String response) { }
                };
        // Shared error listener with an empty tag, so its analytics line starts with ':'.
        defaultErrorListener = new ErrorLogListener("");
    }

    /**
     * Passes no retry flags, so the request keeps whatever retry policy it already has.
     */
    public static boolean sendAuthenticated(Request request, String tag) {
        return sendAuthenticatedWithRetry(request, false, tag);
    }

    public static boolean sendAuthenticatedWithRetry(Request request,
                                                     boolean longRetry, String tag) {
        return sendAuthenticatedRequest(request, longRetry, false, tag);
    }

    /**
     * Returns true only when the request was added to the Volley queue. False means it was dropped
     * for an invalid session or parked in TokenManager until the token is refreshed.
     */
    public static boolean sendAuthenticatedRequest(Request request,
                                                   boolean longRetry, boolean retryOnce, String tag) {
        if (!getSessionValid()) {
            AppLog.logInfo("session expired, retry later");
            AppAnalytics.logStringEvent("AUTH_REQUEST", tag + ":invalidSession");
            return false;
        }

        ensureQueueStarted();
        // An expired token parks the request; TokenManager refreshes the token and then passes the
        // request back through sendAuthenticated, which checks the session and expiry again.
        if (TokenManager.getInstance().isTokenExpired()) {
            TokenManager.getInstance().enqueue(request);
            AppAnalytics.logStringEvent("AUTH_REQUEST", tag + ":tokenExpired");
            return false;
        } else {
            // Both flags give longRetryPolicy, longRetry alone gives shortRetryPolicy, retryOnce
            // alone gives singleRetryPolicy, and neither leaves the request's own policy.
            if (longRetry && retryOnce)
                request.setRetryPolicy(longRetryPolicy);
            else if (longRetry)
                request.setRetryPolicy(shortRetryPolicy);
            else if (retryOnce)
                request.setRetryPolicy(singleRetryPolicy);
            AppAnalytics.logStringEvent("AUTH_REQUEST", tag);
            requestQueue.add(request);
        }
        return true;
    }

    /**
     * Adds a payload and rewrites the whole preference from the full queue, so after each call the
     * stored copy matches the in-memory queue. Example: with two payloads queued, a third makes
     * the preference a three-string JSON array.
     */
    static void enqueueResend(JSONObject json) {
        resendQueue.add(json);
        List<String> texts = new ArrayList<>();
        for (Object queued : resendQueue)
            texts.add(queued.toString());
        Preference.putStringPref(PREF_RESEND_QUEUE, gson.toJson(texts));
    }

    public static void sendUnauthenticated(Request request, String tag) {
        sendRequest(request, false, tag);
    }

    /**
     * Sends without any session or token check; the tag is used only for the analytics event.
     */
    public static void sendRequest(Request request, boolean retryOnce, String tag) {
        ensureQueueStarted();
        AppAnalytics.logStringEvent("API_REQUEST", tag);
        if (retryOnce) {
            request.setRetryPolicy(singleRetryPolicy);
        }
        requestQueue.add(request);
    }

    /**
     * Volley's cancelAll(Object) compares each request's own tag by identity. It therefore reaches
     * only requests whose caller set that same object with setTag, because the tag argument of the
     * send methods is never set on the request.
     */
    public static void cancelRequests(String tag) {
        ensureQueueStarted();
        requestQueue.cancelAll(tag);
    }


    /**
     * Stack for older devices: the URL rewriter plus the socket factory from
     * createSslSocketFactory.
     */
    private static HurlStack createHttpStack() {
        return new HurlStack(urlRewriter, createSslSocketFactory());
    }

    /** Every request URL goes through ServerConfig, which may point it at another server. */
    private static final HurlStack.UrlRewriter urlRewriter = new HurlStack.UrlRewriter() {
        @Override
        public String rewriteUrl(String originalUrl) {
            return ServerConfig.rewriteUrl(originalUrl);
        }
    };

    /**
     * Builds the TLS socket factory used by the request queue on older devices.
     *
     * @return the socket factory, or null if the TLS context could not be set up
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLContext sslContext;
        try {
            sslContext = SSLContext.getInstance("TLS");
            // null trust managers keep the platform's certificate validation
            sslContext.init(
                    null,
                    null,
                    new SecureRandom());
            return sslContext.getSocketFactory();
        }
        catch(final Exception ignore) {
            ignore.printStackTrace();
        }
        return null;
    }

    /**
     * Starts the shared queue lazily. Below API 26 it uses the stack with its own TLS socket
     * factory; otherwise it uses a plain HurlStack that still rewrites URLs, so either way
     * requests pass through ServerConfig.
     */
    private static void ensureQueueStarted() {
        if (requestQueue == null)
            if (DeviceInfo.belowApi26) {
                requestQueue = Volley
                    .newRequestQueue(BaseApplication.getInstance(), createHttpStack());
            } else {
                requestQueue = Volley.newRequestQueue(BaseApplication.getInstance(), new HurlStack(urlRewriter));
            }
    }

    /**
     * Returns the error body decoded as UTF-8, or an empty string when there is no HTTP response
     * or no body; ErrorLogListener uses it as the message.
     */
    public static String getErrorBody(VolleyError error) {
        if (error.networkResponse != null) {
            byte[] body = error.networkResponse.data;
            if (body != null) {
                try {
                    String jsonString = new String(body, "UTF-8");
                    return jsonString;
                } catch (UnsupportedEncodingException e) {
                    ErrorReporter.reportError(e);
                }
            }
        }
        return "";
    }

    public static int getErrorStatusCode(VolleyError error) {
        int statusCode = -1;
        if (error.networkResponse != null) {
            statusCode = error.networkResponse.statusCode;
        }
        return statusCode;
    }

    public static boolean getSessionValid() {
        return sessionValid;
    }

    /**
     * Checks the per-recipient results of a push send, logging each entry that has an error. The
     * first NotRegistered error unregisters that token and returns false at once, leaving later
     * entries unchecked. A response without results, or one that fails to parse, returns true.
     */
    static boolean handleGcmResults(JSONObject response, JSONObject payload) {
        if (!response.has("results"))
            return true;
        try {
            JSONArray results = response.getJSONArray("results");
            for (int i = 0; i < results.length(); i++) {
                JSONObject resultElem = results.getJSONObject(i);
                if (resultElem.has("error")) {
                    String errorString = resultElem.optString("error");
                    AppAnalytics.logErrorWithParam("ERR_GCM", errorString);
                    if ("NotRegistered".equals(errorString)) {
                        unregisterInvalidToken(payload);
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            ErrorReporter.reportError(e);
        }
        return true;
    }

    /**
     * Finds the recipient token inside the payload: data.message holds text whose JSON part
     * follows the prefix, and its "to" field is the token passed to
     * DeviceSyncManager.deleteDevice.
     */
    static void unregisterInvalidToken(JSONObject payload) {
        JSONObject data = payload.optJSONObject("data");
        String messageString = data.optString("message");
        if (messageString == null)
            return;
        // the JSON body of the message starts after an 11-character prefix
        try {
            JSONObject messageJson = new JSONObject(messageString.substring(11));
            String token = messageJson.optString("to");
            if (token != null) {
                DeviceSyncManager.getInstance().deleteDevice(token);
            }
        } catch (JSONException e) {
            ErrorReporter.reportError(e);
        }
    }

    /**
     * Posts a push payload without the app's own auth; FcmMessenger supplies the URL and the
     * headers. Nothing is sent below API 26. With resend set, a NoConnectionError stores the
     * payload for resendQueuedRequests; other errors are only logged.
     */
    public static void sendGcm
            (
                    JSONObject payload,
                    final boolean resend) {
        if (DeviceInfo.belowApi26) {
            AppLog.logError("Unable to send GCM message on Device sdk lower 26");
            return;
        }
        try {
            sendUnauthenticated
                    (
                            new JsonObjectRequest
                                    (
                                            Request.Method.POST,
                                            FcmMessenger.getFcmUrl(),
                                            payload,
                                            new TaggedResponseListener("gcm") {
                                                @Override
                                                public void onResponse(Object response) {
                                                    handleJson((JSONObject) response);
                                                }

                                                @Override
                                                public void handleJson(JSONObject response) {
                                                    super.handleJson(response);
                                                    handleGcmResults(
                                                            response, payload);
                                                }
                                            },
                                            new ErrorLogListener("gcm") {
                                                @Override
                                                public void onErrorResponse(
                                                        VolleyError error) {
                                                    super.onErrorResponse
                                                            (error);
                                                    // resendQueuedRequests passes true, so a payload
                                                    // that again finds no connection is queued again.
                                                    if (!resend)
                                                        return;
                                                    if (error instanceof NoConnectionError) {
                                                        enqueueResend(payload);
                                                    }
                                                }
                                            }
                                    ) {
                                @Override
                                public Map<String, String> getHeaders() {
                                    return FcmMessenger.buildAuthHeaders();
                                }
                            },
                            "sendGcm"
                    );
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are logged, not rethrown.
            AppLog.logError("Unable to send GCM message. %s", e.toString());
        }

    }

    public static void setSessionValid(boolean valid) {
        sessionValid = valid;
    }

    /**
     * Drains the queue, sending each payload with resend on, then clears the preference. The sends
     * finish later, so a payload that fails again with no connection comes back through
     * enqueueResend, which writes the preference again.
     */
    public static void resendQueuedRequests() {
        AppLog.logInfo("tryResendRequests %d", resendQueue.size());
        while (!resendQueue.isEmpty()) {
            JSONObject obj = (JSONObject) resendQueue.poll();
            sendGcm(obj, true);
        }

        Preference.putStringPref(PREF_RESEND_QUEUE, "");
    }

}
