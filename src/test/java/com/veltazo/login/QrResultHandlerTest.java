package com.veltazo.login;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.network.ServerConfig;
import events.*;
import io.moquette.broker.Server;
import java.io.*;
import java.net.*;
import java.util.concurrent.*;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Scanning side rules: socket first, MQTT when the socket fails, and the ways the login ends. */
@RunWith(RobolectricTestRunner.class)
public class QrResultHandlerTest {
    private Server broker;
    private final QrResultHandler handler = new QrResultHandler();
    private final QrTestSupport.Recorder recorder = new QrTestSupport.Recorder();

    @Before
    public void setUp() throws Exception {
        broker = QrTestSupport.startBroker();
        Preference.setRefreshToken("rt-own");
        handler.register();
        EventBus.register(recorder);
        FirebaseAnalytics.getInstance(null).clearLoggedEvents();
    }

    @After
    public void tearDown() {
        EventBus.unregister(recorder);
        handler.unregister();
        handler.disconnectMqtt();
        broker.stopServer();
    }

    private static int closedPort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static boolean qrResultLogged(String code) {
        for (FirebaseAnalytics.LoggedEvent e : FirebaseAnalytics.getInstance(null).getLoggedEvents())
            if (e.name.equals("QR_LOGIN_RESULT") && code.equals(e.params.getString("code")))
                return true;
        return false;
    }

    @Test
    public void socketFailureFallsBackToMqtt() throws Exception {
        MqttClient shower = new MqttClient(ServerConfig.mqttBrokerUrl, "shower", new MemoryPersistence());
        shower.connect();
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        shower.subscribe("qrlogin/shower", (topic, message) -> received.add(new String(message.getPayload(), "UTF-8")));

        handler.handleScanResult("[{\"t\":1,\"p\":0,\"s\":\"127.0.0.1\",\"pt\":" + closedPort() + "},"
                + "{\"t\":1,\"p\":1,\"s\":\"" + ServerConfig.mqttBrokerUrl + "\",\"tp\":\"qrlogin/shower\"}]");
        QrTestSupport.waitFor("login over MQTT", () -> !received.isEmpty());
        com.veltazo.login.qrMsg.LoginMsg login = QRCodeHelper.parseLoginMsg(received.poll());
        assertEquals("rt-own", login.c);
        shower.publish(login.tp, QRCodeHelper.buildConfirmMessage(true, false, "qrlogin/shower").getBytes("UTF-8"), 1, false);
        QrTestSupport.waitFor("confirmation toast", () -> text(R.string.qr_login_done).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(qrResultLogged("0"));
        shower.disconnect();
    }

    @Test
    public void invalidCodeRefusedLoginAndUnreachablePeerEndTheWait() throws Exception {
        handler.handleScanResult("https://not.a.login.example/");
        assertEquals(text(R.string.invalid_code), ShadowToast.getTextOfLatestToast());
        assertNull(recorder.first(DisconnectedEvent.class));

        // the peer refuses the login
        try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            peer.setSoTimeout(10000);
            handler.handleScanResult("[{\"t\":1,\"p\":0,\"s\":\"127.0.0.1\",\"pt\":" + peer.getLocalPort() + "}]");
            try (Socket socket = peer.accept()) {
                new DataInputStream(socket.getInputStream()).readUTF();
                new DataOutputStream(socket.getOutputStream()).writeUTF(QRCodeHelper.buildConfirmMessage(false, true, null));
            }
        }
        QrTestSupport.waitFor("refusal", () -> text(R.string.qr_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(qrResultLogged("2"));
        assertNotNull(recorder.first(DisconnectedEvent.class));

        // nobody listens and the code offers no MQTT way
        recorder.events.clear();
        handler.handleScanResult("[{\"t\":1,\"p\":0,\"s\":\"127.0.0.1\",\"pt\":" + closedPort() + "}]");
        QrTestSupport.waitFor("DisconnectedEvent", () -> recorder.first(DisconnectedEvent.class) != null);
        assertTrue(qrResultLogged("1"));
    }
}
