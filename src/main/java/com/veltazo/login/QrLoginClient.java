package com.veltazo.login;

import com.veltazo.network.ServerConfig;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import app.viewer.helper.AppLog;

/**
 * MQTT side of the QR login (Paho v3). After connecting it subscribes to its own random topic; messages on that
 * topic go to the listener. Other devices reach it by publishing to {@link #getTopic()}.
 */
public class QrLoginClient {

    public interface Listener {
        void onConnectFailed();

        void onConnected();

        void onMessage(String payload);
    }

    private static final String TOPIC_PREFIX = "qrlogin/";

    private String serverHost = ServerConfig.mqttBrokerUrl;
    private final String topic = TOPIC_PREFIX + UUID.randomUUID().toString().replace("-", "");
    private Listener listener;
    private MqttAsyncClient client;

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public String getServerHost() {
        return serverHost;
    }

    public String getTopic() {
        return topic;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void connect() {
        disconnect();
        try {
            final MqttAsyncClient c = new MqttAsyncClient(serverHost, MqttAsyncClient.generateClientId(), new MemoryPersistence());
            client = c;
            c.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    AppLog.logInfo("qr mqtt connection lost");
                }

                @Override
                public void messageArrived(String t, MqttMessage message) {
                    if (listener != null)
                        listener.onMessage(new String(message.getPayload(), StandardCharsets.UTF_8));
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setConnectionTimeout(10);
            c.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    try {
                        c.subscribe(topic, 1, null, new IMqttActionListener() {
                            @Override
                            public void onSuccess(IMqttToken token) {
                                if (listener != null)
                                    listener.onConnected();
                            }

                            @Override
                            public void onFailure(IMqttToken token, Throwable exception) {
                                connectFailed(exception);
                            }
                        });
                    } catch (MqttException e) {
                        connectFailed(e);
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    connectFailed(exception);
                }
            });
        } catch (MqttException | IllegalArgumentException e) {
            connectFailed(e);
        }
    }

    private void connectFailed(Throwable e) {
        AppLog.logError("qr mqtt connect failed: " + e);
        if (listener != null)
            listener.onConnectFailed();
    }

    public synchronized void publish(String toTopic, String payload) {
        if (client == null || !client.isConnected() || toTopic == null) {
            AppLog.logError("qr mqtt publish without connection");
            return;
        }
        try {
            client.publish(toTopic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            AppLog.logError("qr mqtt publish failed: " + e);
        }
    }

    /**
     * Paho forbids disconnecting on its own callback thread (listeners may call this from onMessage), so the
     * disconnect runs on a thread of its own; pending deliveries get a second to finish.
     */
    public synchronized void disconnect() {
        final MqttAsyncClient c = client;
        client = null;
        if (c == null)
            return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (c.isConnected())
                        c.disconnect(1000).waitForCompletion(3000);
                } catch (MqttException e) {
                    AppLog.logInfo("qr mqtt disconnect: " + e);
                }
                try {
                    c.close();
                } catch (MqttException e) {
                    AppLog.logInfo("qr mqtt close: " + e);
                }
            }
        }, "QrMqttDisconnect").start();
    }
}
