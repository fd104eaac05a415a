package com.veltazo.login;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.veltazo.R;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.Preference;
import com.veltazo.login.qrMsg.ConfirmMsg;
import com.veltazo.login.qrMsg.ConnectionMsg;
import com.veltazo.login.qrMsg.LoginMsg;

import java.util.List;

import app.analytics.AppAnalytics;
import events.DisconnectedEvent;
import events.EventBus;

/**
 * Wire format of the QR login. The QR code carries a JSON list of ConnectionMsg (how to reach the device that
 * shows it: its socket server, its MQTT topic, or both); the scanning device answers with a LoginMsg carrying
 * its login code, and gets a ConfirmMsg back.
 */
public class QRCodeHelper {
    /** Message types (field t). */
    static final int TYPE_CONNECTION = 1;
    static final int TYPE_LOGIN = 2;
    static final int TYPE_CONFIRM_OK = 3;
    static final int TYPE_CONFIRM_FAILED = 4;
    /** Connection protocol (ConnectionMsg.p). */
    static final int PROTOCOL_SOCKET = 0;
    static final int PROTOCOL_MQTT = 1;
    static final int VERSION = 1;

    /** True: the QR login also goes through the MQTT broker (besides the LAN socket). */
    public static boolean qrLoginBlocked = true;

    private static final Gson gson = new Gson();

    public static boolean isQrLoginSupported() {
        return true;
    }

    public static String encodeMessage(List<ConnectionMsg> msgs) {
        return gson.toJson(msgs);
    }

    /** null when the text is no connection list (e.g. a QR code of something else). */
    public static List<ConnectionMsg> parseConnectionList(String text) {
        if (text == null)
            return null;
        try {
            List<ConnectionMsg> list = gson.fromJson(text, new TypeToken<List<ConnectionMsg>>() {
            }.getType());
            if (list == null || list.isEmpty())
                return null;
            for (ConnectionMsg msg : list) {
                if (msg == null || msg.t != TYPE_CONNECTION)
                    return null;
            }
            return list;
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }

    public static ConnectionMsg buildHostConnectionMsg(SocketServer server) {
        ConnectionMsg msg = new ConnectionMsg();
        msg.t = TYPE_CONNECTION;
        msg.p = PROTOCOL_SOCKET;
        msg.s = server.getIpAddress();
        msg.pt = server.getLocalPort();
        return msg;
    }

    public static ConnectionMsg buildClientConnectionMsg(QrLoginClient client) {
        ConnectionMsg msg = new ConnectionMsg();
        msg.t = TYPE_CONNECTION;
        msg.p = PROTOCOL_MQTT;
        msg.s = client.getServerHost();
        msg.tp = client.getTopic();
        return msg;
    }

    public static LoginMsg parseLoginMsg(String text) {
        LoginMsg msg = parse(text, LoginMsg.class);
        if (msg == null || msg.t != TYPE_LOGIN || msg.c == null)
            return null;
        return msg;
    }

    /**
     * The login of this (signed-in) device handed to the device that shows the QR code: its refresh token,
     * which the other device redeems at the sign-in server. A reply over MQTT goes to replyTopic.
     */
    public static String buildLoginMessage(boolean viaSocket, String replyTopic) {
        LoginMsg msg = new LoginMsg();
        msg.t = TYPE_LOGIN;
        msg.c = Preference.getRefreshToken();
        msg.tp = viaSocket ? null : replyTopic;
        return gson.toJson(msg);
    }

    public static String buildConfirmMessage(boolean ok, boolean viaSocket, String topic) {
        ConfirmMsg msg = new ConfirmMsg();
        msg.t = ok ? TYPE_CONFIRM_OK : TYPE_CONFIRM_FAILED;
        msg.tp = viaSocket ? null : topic;
        msg.v = VERSION;
        return gson.toJson(msg);
    }

    public static ConfirmMsg parseConfirmMsg(String text) {
        ConfirmMsg msg = parse(text, ConfirmMsg.class);
        if (msg == null || (msg.t != TYPE_CONFIRM_OK && msg.t != TYPE_CONFIRM_FAILED))
            return null;
        return msg;
    }

    /** Scanning side: tells the user how the login on the other device ended. */
    public static void handleConfirmMsg(ConfirmMsg msg) {
        if (msg != null && msg.t == TYPE_CONFIRM_OK) {
            AppAnalytics.logEventWithCode("QR_LOGIN_RESULT", 0);
            BaseApplication.showToastRes(R.string.qr_login_done);
        } else {
            AppAnalytics.logEventWithCode("QR_LOGIN_RESULT", 2);
            BaseApplication.showToastRes(R.string.qr_login_failed);
            EventBus.post(new DisconnectedEvent());
        }
    }

    private static <T> T parse(String text, Class<T> type) {
        if (text == null)
            return null;
        try {
            return gson.fromJson(text, type);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}
