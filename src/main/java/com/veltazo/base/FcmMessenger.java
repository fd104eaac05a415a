package com.veltazo.base;

import java.util.HashMap;
import java.util.Map;

import app.viewer.helper.AppLog;

/** Push messages (FCM): the send URL and its auth headers, and this app's topic. */
public class FcmMessenger {

    /** The push server's send URL (ApiRequestManager points it at the configured server, see ServerConfig). */
    static final String FCM_URL = "https://fcm.googleapis.com/fcm/send";

    public static String getFcmUrl() {
        return FCM_URL;
    }

    public static Map<String, String> buildAuthHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String token = Preference.getAuthToken();
        if (token != null && !token.isEmpty()) {
            headers.put("Authorization", "Bearer " + token);
        }
        return headers;
    }

    public static String getTopic() {
        return Preference.getLastNickname();
    }

    /** Stops the push messages of the logged-out account. */
    public static void unsubscribeTopic() {
        AppLog.logInfo("FCM unsubscribe topic %s", getTopic());
        com.google.firebase.messaging.FirebaseMessaging.getInstance().unsubscribeFromTopic(getTopic());
    }
}
