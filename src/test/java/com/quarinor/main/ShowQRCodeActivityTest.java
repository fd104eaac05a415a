package com.quarinor.main;

import android.widget.ImageView;
import android.widget.TextView;
import app.cybrook.viewer.R;
import com.veltazo.base.Preference;
import com.veltazo.login.*;
import com.veltazo.login.qrMsg.ConnectionMsg;
import com.veltazo.network.ServerConfig;
import events.*;
import io.moquette.broker.Server;
import java.io.*;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.*;
import loopback.BackendServer;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;

/** The device that shows the QR code: socket server and MQTT topic in the code, login in, confirmation out. */
@RunWith(RobolectricTestRunner.class)
public class ShowQRCodeActivityTest {
    private BackendServer backend;
    private Server broker;
    private final QrTestSupport.Recorder recorder = new QrTestSupport.Recorder();
    private ActivityController<ShowQRCodeActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
        broker = QrTestSupport.startBroker();
        QrTestSupport.onWifi();
        EventBus.register(recorder);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        EventBus.unregister(recorder);
        broker.stopServer();
        backend.stop();
    }

    @Test
    public void loginSentOverTheSocketIsRedeemedAndConfirmed() throws Exception {
        controller = Robolectric.buildActivity(ShowQRCodeActivity.class).setup();
        ShowQRCodeActivity activity = controller.get();
        List<ConnectionMsg> code = QrTestSupport.waitForCode(activity.findViewById(R.id.qrcode_view), c -> c.size() == 2);
        assertTrue(code.get(0).pt > 0);
        assertEquals(ServerConfig.mqttBrokerUrl, code.get(1).s);
        assertTrue(code.get(1).isMqttConfig());

        // a signed-in device hands over its login (its refresh token) over the LAN socket
        String refreshToken = backend.issueTokens("owner@mail.example")[1];
        try (Socket socket = new Socket("127.0.0.1", code.get(0).pt)) {
            new DataOutputStream(socket.getOutputStream()).writeUTF("{\"t\":2,\"c\":\"" + refreshToken + "\"}");
            QrTestSupport.waitFor("QrLoginEvent", () -> recorder.first(QrLoginEvent.class) != null);
            assertEquals(refreshToken, recorder.first(QrLoginEvent.class).code);
            QrTestSupport.waitUntilWaiting("SocketServerThread");
            // the login screen redeems the code as it does on this event
            OAuthLogin.loginWithCode(activity, recorder.first(QrLoginEvent.class).code);
            socket.setSoTimeout(15000);
            FutureTask<String> reply = new FutureTask<>(() -> new DataInputStream(socket.getInputStream()).readUTF());
            new Thread(reply).start();
            QrTestSupport.waitFor("confirmation", reply::isDone);
            assertEquals(3, QRCodeHelper.parseConfirmMsg(reply.get()).t);
        }
        assertEquals("owner@mail.example", Preference.getLastEmail());
    }

    @Test
    public void failedLoginOverMqttIsRefusedAndTheCodeRenewed() throws Exception {
        controller = Robolectric.buildActivity(ShowQRCodeActivity.class).setup();
        ImageView qr = controller.get().findViewById(R.id.qrcode_view);
        List<ConnectionMsg> shown = QrTestSupport.waitForCode(qr, c -> c.size() == 2);
        ConnectionMsg mqtt = shown.get(1);
        Integer port = shown.get(0).pt;

        MqttClient scanner = new MqttClient(mqtt.s, "scanner", new MemoryPersistence());
        scanner.connect();
        BlockingQueue<String> replies = new ArrayBlockingQueue<>(4);
        scanner.subscribe("qrlogin/scanner", (topic, message) -> replies.add(new String(message.getPayload(), "UTF-8")));
        scanner.publish(mqtt.tp, "{\"t\":2,\"c\":\"no-such-code\",\"tp\":\"qrlogin/scanner\"}".getBytes("UTF-8"), 1, false);
        QrTestSupport.waitFor("QrLoginEvent", () -> recorder.first(QrLoginEvent.class) != null);
        QrTestSupport.waitUntilWaiting("MqttClientWaitingThread");
        EventBus.post(new DisconnectedEvent());

        QrTestSupport.waitFor("confirmation on the reply topic", () -> !replies.isEmpty());
        assertEquals(4, QRCodeHelper.parseConfirmMsg(replies.poll()).t);
        // a new code (a new socket port) replaces the used one
        QrTestSupport.waitForCode(qr, c -> c.size() == 2 && !c.get(0).pt.equals(port));
        scanner.disconnect();
    }

    @Test
    public void offlineTheScreenSaysSoInsteadOfACode() {
        QrTestSupport.offline();
        controller = Robolectric.buildActivity(ShowQRCodeActivity.class).setup();
        TextView subTitle = controller.get().findViewById(R.id.qrcode_sub_title);
        assertEquals(controller.get().getString(R.string.network_issue), subTitle.getText().toString());
    }
}
