package com.veltazo.service;

import com.veltazo.base.RemoteCommand;

import app.viewer.helper.AppLog;

/**
 * The push side of the viewer: the current push token, and the ping a "wake" push asks for.
 */
public class GcmService {
    /** How long a wake ping may take when the push names no timeout, in ms. */
    static final int DEFAULT_PING_TIMEOUT = 30000;

    private static String fcmToken = "";

    public static int getPingTimeout() {
        return DEFAULT_PING_TIMEOUT;
    }

    /** Pings the server so a connection that is still up shows itself alive. */
    public static void pingServer(int timeout, String reason) {
        AppLog.logInfo("pingServer %s timeout %d", reason, timeout);
        RemoteCommand.sendPing();
    }

    public static String getFcmToken() {
        return fcmToken;
    }

    /** A new push token was handed out. */
    public static void onNewToken(String token) {
        fcmToken = token == null ? "" : token;
    }
}
