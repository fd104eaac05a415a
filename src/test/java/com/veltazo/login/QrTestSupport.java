package com.veltazo.login;

import android.content.Context;
import android.net.*;
import com.veltazo.network.ServerConfig;
import io.moquette.broker.Server;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the login and network tests: loopback broker, Wi-Fi, waiting on the main looper, event capture. */
public final class QrTestSupport {
    /** Every event posted on the app's bus while registered. */
    public static final class Recorder {
        public final List<Object> events = new CopyOnWriteArrayList<>();

        public void onEvent(Object event) {
            events.add(event);
        }

        public <T> T first(Class<T> type) {
            for (Object e : events)
                if (type.isInstance(e))
                    return type.cast(e);
            return null;
        }
    }

    /** Waits until the QR code the view shows (read as a scanner would) is a connection list that passes the check. */
    public static List<com.veltazo.login.qrMsg.ConnectionMsg> waitForCode(android.widget.ImageView view,
            java.util.function.Predicate<List<com.veltazo.login.qrMsg.ConnectionMsg>> check) {
        List<?>[] shown = new List[1];
        waitFor("QR code", () -> {
            try {
                shown[0] = QRCodeHelper.parseConnectionList(readQr(view));
            } catch (Exception e) {
                return false;
            }
            return shown[0] != null && check.test((List) shown[0]);
        });
        return (List) shown[0];
    }

    private static String readQr(android.widget.ImageView view) throws Exception {
        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // the view holds the rendered code alone, upright: read as such, the logo in its middle can't be
        // taken for a finder pattern
        return new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(w, h, pixels))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    /**
     * An MQTT broker on a free loopback port; the QR login's clients are pointed at it. The port is chosen here:
     * Moquette's getPort() on port 0 races with the thread that records the bound port and may answer 0 for good.
     * startServer returns once the port is bound.
     */
    public static Server startBroker() throws Exception {
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", String.valueOf(port));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("allow_anonymous", "true");
        Server server = new Server();
        server.startServer(p);
        ServerConfig.mqttBrokerUrl = "tcp://127.0.0.1:" + port;
        return server;
    }

    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds (background threads deliver through it). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting for " + what);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until the app's thread of that name blocks in wait() for the login result. */
    public static void waitUntilWaiting(String threadName) {
        waitFor(threadName + " waiting", () -> {
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getName().equals(threadName) && t.getState() == Thread.State.WAITING)
                    return true;
            return false;
        });
    }
}
