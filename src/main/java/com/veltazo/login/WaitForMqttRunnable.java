/*
 * Runs on its own thread after an MQTT login message arrives. It blocks on the controller's lock
 * until a connected or disconnected event wakes it, then publishes a confirm message with the
 * outcome and the client's topic to the login message's tp, and disconnects the client. If the
 * outcome was not connected, it calls refresh to start a new QR login in the same view.
 */
package com.veltazo.login;

import app.viewer.helper.AppLog;
import app.viewer.helper.ErrorReporter;

import com.veltazo.login.qrMsg.LoginMsg;

class WaitForMqttRunnable implements Runnable {
    final QrLoginCallback callback;
    final LoginMsg msg;

    WaitForMqttRunnable(QrLoginCallback callback, LoginMsg msg) {
        super();
        this.callback = callback;
        this.msg = msg;
    }

    @Override
    public void run() {
        // Blocks until the controller receives the login result event.
        synchronized (callback.controller.getLock()) {
            try {
                callback.controller.getLock().wait();
            } catch (InterruptedException e) {
                // On interrupt the error is reported, and the confirm is still sent with the
                // current connected value.
                AppLog.logError("mqttclient wait exception: " + e.getMessage());
                ErrorReporter.reportError(e);
            }
        }
        String content = QRCodeHelper.buildConfirmMessage(callback.controller.isConnected(), false, callback.controller.getMqttClient().getTopic());
        callback.controller.getMqttClient().publish(msg.tp, content);
        callback.controller.getMqttClient().disconnect();

        if (!callback.controller.isConnected())
            callback.controller.refresh(callback.view);
    }
}
