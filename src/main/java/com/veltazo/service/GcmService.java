package com.veltazo.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.veltazo.base.Preference;
import com.veltazo.base.RemoteCommand;

import app.devicesync.DeviceSyncManager;
import app.viewer.helper.AppLog;

/**
 * The push side of the viewer: the service the push host hands messages and tokens to, the
 * current push token, and the ping a "wake" push asks for.
 */
public class GcmService extends FirebaseMessagingService {
    /** How long a wake ping may take when the push names no timeout, in ms. */
    static final int DEFAULT_PING_TIMEOUT = 30000;

    /** A signal travels as data.message: this 11-character prefix, then the signal's JSON. */
    public static final String SIGNAL_PREFIX = "fcm_signal:";

    public static int getPingTimeout() {
        return DEFAULT_PING_TIMEOUT;
    }

    /** Pings the server so a connection that is still up shows itself alive. */
    public static void pingServer(int timeout, String reason) {
        AppLog.logInfo("pingServer %s timeout %d", reason, timeout);
        RemoteCommand.sendPing();
    }

    public static String getFcmToken() {
        return Preference.getAppPrefs().getString("PREF_FCM_TOKEN", "");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String text = message.getData().get("message");
        if (text != null && text.startsWith(SIGNAL_PREFIX))
            DeviceSyncManager.getInstance().onSignal(text.substring(SIGNAL_PREFIX.length()));
    }

    /** A new push token was handed out: kept, and written into the own device document. */
    @Override
    public void onNewToken(String token) {
        Preference.putStringPref("PREF_FCM_TOKEN", token == null ? "" : token);
        DeviceSyncManager.getInstance().updateOwnField("dtoken", getFcmToken(), null);
    }
}
