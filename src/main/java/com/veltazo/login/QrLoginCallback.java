/*
 * Reacts to the controller's MQTT client during QR login. A failed connect is reported as no
 * network. A successful connect adds the client's connection message to the shown QR code. An
 * incoming login message is posted on the event bus, and a separate thread then waits to send back
 * the result.
 */
package com.veltazo.login;

import events.QrLoginEvent;
import events.EventBus;

import android.widget.ImageView;

import app.viewer.helper.AppLog;

import com.veltazo.login.qrMsg.ConnectionMsg;
import com.veltazo.login.qrMsg.LoginMsg;

class QrLoginCallback implements QrLoginClient.Listener {
    final QrLoginController controller;
    final ImageView view;

    QrLoginCallback(QrLoginController controller, ImageView view) {
        super();
        this.controller = controller;
        this.view = view;
    }

    @Override
    public void onConnectFailed() {
        controller.reportNoNetwork("onConnectFailed");
    }

    @Override
    public void onConnected() {
        ConnectionMsg msg = QRCodeHelper.buildClientConnectionMsg(controller.getMqttClient());
        controller.appendMsgAndRender(msg, view);
    }

    @Override
    public void onMessage(String payload) {
        LoginMsg loginMsg = QRCodeHelper.parseLoginMsg(payload);
        if (loginMsg != null) {
            AppLog.logAnalytics("QrCodeLoginEvent mqtt");
            EventBus.post(new QrLoginEvent(loginMsg.c));
        }

        // The runnable blocks on the controller's lock until a connected or disconnected event
        // arrives, so it runs on its own thread rather than this callback's thread.
        new Thread(new WaitForMqttRunnable(this, loginMsg), "MqttClientWaitingThread").start();
    }
}
