/*
 * Drives the showing side of QR login: it builds a list of connection messages, encodes it and
 * renders it as a QR code into an ImageView. startQrLogin opens a local socket server on Wi-Fi
 * and, when qrLoginBlocked is set, connects an MQTT client whose callback appends its own entry
 * and re-renders, so the code holds one or two entries. reset clears the list and stops both
 * channels, and refresh is reset followed by startQrLogin. start and stop register the bus
 * listener whose connected and disconnected events set the connected flag and wake the thread
 * waiting on the shared lock. Each method except the getters returns at once when QR login is not
 * supported.
 */
package com.veltazo.login;

import events.EventBus;
import events.DisconnectedEvent;
import events.ConnectedEvent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.viewer.helper.AppLog;
import app.viewer.helper.ErrorReporter;
import app.viewer.helper.ViewUtils;

import com.github.sumimakito.awesomeqr.AwesomeQRCode;
import com.veltazo.R;
import com.veltazo.base.BaseApplication;
import com.veltazo.login.qrMsg.ConnectionMsg;
import com.veltazo.network.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class QrLoginController {
    /**
     * Created in the constructor only when qrLoginBlocked is set, otherwise null; startQrLogin and
     * reset check the same flag before touching it.
     */
    private QrLoginClient mqttClient;
    private SocketServer server = new SocketServer();
    /**
     * Null until startQrLogin and again after reset.
     */
    private List<ConnectionMsg> qrMsgList;

    /**
     * Monitor shared with WaitForMqttRunnable, which waits on it until a connected or disconnected
     * event notifies it.
     */
    private Object lock = new Object();
    /**
     * Outcome of the last connected or disconnected event, read by the woken thread to build its
     * confirm message and to decide whether to refresh.
     */
    private boolean connected = false;
    /** The code last asked for: renders can finish out of order, and only this one is shown. */
    private volatile String shownContent;

    public static class NoNetworkEvent {}

    public static class StartLoginEvent {}

    public QrLoginController() {
        mqttClient = QRCodeHelper.qrLoginBlocked ? new QrLoginClient() : null;
    }

    QrLoginClient getMqttClient() {
        return mqttClient;
    }

    Object getLock() {
        return lock;
    }

    boolean isConnected() {
        return connected;
    }

    void appendMsgAndRender(ConnectionMsg connectionMsg, final ImageView view) {
        if (!QRCodeHelper.isQrLoginSupported())
            return;

        // Read once into a local, so a reset that nulls the field between the check and the add
        // cannot make the add fail; with a null list, late MQTT callbacks from a stopped session
        // do nothing.
        List<ConnectionMsg> msgs = qrMsgList;
        if (msgs == null)
            return;

        // Appended after the socket server's entry, if any, and the whole list is re-encoded, so
        // the new code carries both entries.
        msgs.add(connectionMsg);
        String str = QRCodeHelper.encodeMessage(msgs);
        showQrCode(str, view);
    }

    void reportNoNetwork(String cause) {
        if (!QRCodeHelper.isQrLoginSupported())
            return;

        AppLog.logError("QRNoNetworkEvent reason: " + cause);
        EventBus.post(new NoNetworkEvent());
    }

    public void showQrCode(final String content, final ImageView view) {
        if (!QRCodeHelper.isQrLoginSupported())
            return;

        // E.g. startQrLogin requests a one-entry code, then the MQTT connect requests a two-entry
        // code; if the one-entry render finishes last, its content no longer equals shownContent
        // and it is dropped.
        shownContent = content;
        Bitmap logo = BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.ic_qr_logo);
        // Rendered off the calling thread at size 500 with margin 10 and the logo scaled to 0.3.
        new AwesomeQRCode.Renderer()
                .logo(logo)
                .logoMargin(0)
                .logoScale(0.3f)
                .contents(content)
                .size(500)
                .margin(10)
                .dotScale(1f)
                .renderAsync(new AwesomeQRCode.Callback() {
                    @Override
                    public void onRendered(AwesomeQRCode.Renderer awesomeQrCode, final Bitmap qrBitmap) {
                        // The bitmap is posted to the view's Activity on its UI thread; with no
                        // Activity found, the rendered result is discarded.
                        Activity activity = ViewUtils.findActivity(view);
                        if (activity == null)
                            return;

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (content.equals(shownContent))
                                    view.setImageBitmap(qrBitmap);
                            }
                        });
                    }
                    @Override
                    public void onError(AwesomeQRCode.Renderer awesomeQrCode, Exception e) {
                        // On failure the view keeps whatever image it already had.
                        AppLog.logError("generate awesome qrcode error: " + e.getMessage());
                        ErrorReporter.reportError(e);
                    }
                });
    }

    public void start() {
        if (!QRCodeHelper.isQrLoginSupported())
            return;

        // Registers the controller's listener and the socket server's, so both see connected and
        // disconnected events; stop undoes both.
        EventBus.register(eventListener);
        server.register();
    }

    public void stop() {
        if (!QRCodeHelper.isQrLoginSupported())
            return;

        EventBus.unregister(eventListener);
        server.unregister();
    }

    public void startQrLogin(final ImageView view) {
        if (!QRCodeHelper.isQrLoginSupported())
            return;

        // Offline, nothing is started and only NoNetworkEvent is posted.
        if (!NetworkUtils.isOnline()) {
            reportNoNetwork("not online");
            return;
        }

        EventBus.post(new StartLoginEvent());

        qrMsgList = new ArrayList<>();

        // Only on Wi-Fi is the local socket server started; its entry then goes first in the list,
        // the position QrResultHandler reads as the socket entry.
        if (NetworkUtils.isOnWifi()) {
            boolean started = server.start();
            if (started) {
                ConnectionMsg connectionMsg = QRCodeHelper.buildHostConnectionMsg(server);
                qrMsgList.add(connectionMsg);
                String str = QRCodeHelper.encodeMessage(qrMsgList);
                showQrCode(str, view);
            }
        }

        // Without the flag, mqttClient is null and the session is socket-only.
        if (!QRCodeHelper.qrLoginBlocked)
            return;

        // The callback keeps the view so later MQTT entries render into the same ImageView.
        mqttClient.setListener(new QrLoginCallback(this, view));
        mqttClient.connect();
    }

    public void reset() {
        if (!QRCodeHelper.isQrLoginSupported())
            return;

        // Nulling the list makes appendMsgAndRender ignore callbacks arriving from the old MQTT
        // session.
        qrMsgList = null;
        // Closes the server socket and wakes any accept thread waiting for an outcome.
        server.stop();

        if (!QRCodeHelper.qrLoginBlocked)
            return;

        mqttClient.disconnect();
    }

    public void refresh(ImageView view) {
        if (!QRCodeHelper.isQrLoginSupported())
            return;

        reset();
        startQrLogin(view);
    }

    private EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {

        // Runs on the main thread; notify wakes one thread waiting on the lock, which then reads
        // connected.
        public void onEventMainThread(ConnectedEvent event) {
            connected = true;
            synchronized (lock) {
                lock.notify();
            }
        }

        public void onEventMainThread(DisconnectedEvent event) {
            connected = false;
            synchronized (lock) {
                lock.notify();
            }
        }
    };
}
