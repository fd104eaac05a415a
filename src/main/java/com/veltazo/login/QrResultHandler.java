/*
 * Handles the scanning side of QR login: handleScanResult parses the scanned text into one or two
 * connection messages and then either opens a socket client to the host or connects an MQTT
 * client. For a two-entry code the first entry is tried by socket and the second is passed along,
 * so a failed socket attempt posts a QrLoginResultEvent that lets the listener fall back to MQTT.
 * Both channels send a login message, post start and cancel events around the wait for the reply,
 * and hand the parsed confirm message to QRCodeHelper. When no MQTT fallback remains or the MQTT
 * connect fails, code 1 is logged and a DisconnectedEvent is posted; register must be called for
 * the fallback to run.
 */
package com.veltazo.login;

import events.DisconnectedEvent;
import events.EventBus;
import events.QrLoginResultEvent;

import android.content.Context;

import app.analytics.AppAnalytics;

import com.veltazo.R;
import com.veltazo.base.BaseApplication;
import com.veltazo.login.qrMsg.ConnectionMsg;
import com.veltazo.main.MainActivity;

import java.util.List;

public class QrResultHandler {
    private QrLoginClient mqttClient;
    private SocketClient socketClient;
    private Context context = BaseApplication.getInstance();

    private void connectMqtt(String mqttHost, final String mqttTopic) {
        // A new client per attempt; the field keeps only the latest one, which is the one
        // disconnectMqtt reaches.
        mqttClient = new QrLoginClient();
        mqttClient.setServerHost(mqttHost);
        mqttClient.setListener(new QrLoginClient.Listener() {
            @Override
            public void onConnectFailed() {
                AppAnalytics.logEventWithCode("QR_LOGIN_RESULT", 1);
                EventBus.post(new DisconnectedEvent());
            }
            @Override
            public void onConnected() {
                // The login message includes this client's own topic and is published to the topic
                // read from the scanned code.
                String loginMsg = QRCodeHelper.buildLoginMessage(false, mqttClient.getTopic());
                mqttClient.publish(mqttTopic, loginMsg);
                EventBus.post(new MainActivity.QrLoginStartEvent());
            }
            @Override
            public void onMessage(String payload) {
                // The first message received is taken as the confirm reply, and the client then
                // disconnects, so one reply ends the MQTT session.
                EventBus.post(new MainActivity.QrLoginCancelEvent());
                QRCodeHelper.handleConfirmMsg(QRCodeHelper.parseConfirmMsg(payload));
                mqttClient.disconnect();
            }
        });
        mqttClient.connect();
    }

    private void startSocketClient(String host, int port, ConnectionMsg connectionMsg) {
        String conStr = QRCodeHelper.buildLoginMessage(true, null);
        socketClient = new SocketClient(host, port, conStr, context, connectionMsg);
        socketClient.start2();
    }

    EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {

        public void onEventMainThread(QrLoginResultEvent event) {
            ConnectionMsg connectionMsg = event.msg;
            // Reached when the socket attempt fails or a two-entry code's first entry is not a
            // socket config; only an MQTT entry is tried next, and anything else, null included,
            // ends the attempt.
            if (connectionMsg != null && connectionMsg.isMqttConfig()) {
                connectMqtt(connectionMsg.s, connectionMsg.tp);
            } else {
                AppAnalytics.logEventWithCode("QR_LOGIN_RESULT", 1);
                EventBus.post(new DisconnectedEvent());
            }
        }
    };

    public void register() {
        EventBus.register(eventListener);
    }

    public void unregister() {
        EventBus.unregister(eventListener);
    }

    public void disconnectMqtt() {
        if (mqttClient == null)
            return;

        mqttClient.disconnect();
    }

    public void handleScanResult(String rawResult) {
        // Null means the scanned text did not parse as connection messages.
        List<ConnectionMsg> connList = QRCodeHelper.parseConnectionList(rawResult);

        if (connList == null) {
            BaseApplication.showToastRes(R.string.invalid_code);
            return;
        }

        // Two entries follow the order QrLoginController builds: host socket entry first, MQTT
        // entry second.
        if (connList.size() == 2) {
            ConnectionMsg hostConn = connList.get(0);

            if (hostConn.isSocketConfig()) {
                startSocketClient(hostConn.s, hostConn.pt, connList.get(1));
            } else {
                EventBus.post(new QrLoginResultEvent(connList.get(1)));
            }
        } else if (connList.size() == 1) {
            ConnectionMsg host = connList.get(0);
            // One entry: p 0 means socket and p 1 means MQTT; any other p, or a list size other
            // than one or two, does nothing.
            if (host.p == 0) {
                // pt is passed as an int port, so a null pt is rejected before it can be unboxed.
                if (host.pt == null) {
                    BaseApplication.showToastRes(R.string.invalid_code);
                    return;
                }
                startSocketClient(host.s, host.pt, null);
            } else if (host.p == 1) {
                connectMqtt(host.s, host.tp);
            }
        }
    }
}
