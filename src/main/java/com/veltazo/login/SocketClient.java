/*
 * Sends one login message to a socket server over TCP and waits for its confirm reply on a
 * background thread started by start2. Strings go through DataOutputStream and DataInputStream UTF
 * encoding, matching SocketServer, and start and cancel events are posted around the blocking
 * read. If the connect or the exchange fails, a QrLoginResultEvent carrying the fallback
 * connection message is posted so QrResultHandler can try MQTT. The socket is closed on both the
 * success and failure paths.
 */
package com.veltazo.login;

import events.EventBus;
import events.QrLoginResultEvent;

import android.content.Context;

import app.viewer.helper.ErrorReporter;

import com.veltazo.login.qrMsg.ConnectionMsg;
import com.veltazo.main.MainActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketClient {
    private Socket socket = null;

    private String host;
    private int port;
    private ConnectionMsg connectionMsg;

    private String message;
    private String response;

    private Context context;

    SocketClient(String address, int port, String message, Context context, ConnectionMsg connectionMsg) {
        this.host = address;
        this.port = port;
        this.message = message;
        this.context = context;
        this.connectionMsg = connectionMsg;
    }

    private class SocketClientThread extends Thread {
        @Override
        public void run() {
            // Tracks only whether creating and connecting the socket succeeded; on failure the
            // exchange is skipped entirely.
            boolean connected = true;

            try {
                socket = new Socket();
                InetSocketAddress socketAddress = new InetSocketAddress(host, port);
                // Connect times out after 1000 ms; the later read has no timeout, so the thread
                // blocks until the server answers or the socket closes.
                socket.connect(socketAddress, 1000);

            } catch (Exception e) {
                connected = false;
            }

            if (connected) {
                try {
                    DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());
                    outputStream.writeUTF(message);

                    // Posted once the login message is written; the cancel event follows as soon
                    // as the reply has been read.
                    EventBus.post(new MainActivity.QrLoginStartEvent());

                    DataInputStream inputStream = new DataInputStream(socket.getInputStream());
                    response = inputStream.readUTF();

                    EventBus.post(new MainActivity.QrLoginCancelEvent());

                    QRCodeHelper.handleConfirmMsg(QRCodeHelper.parseConfirmMsg(response));
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O failure after connecting falls back the same way as a failed connect.
                    EventBus.post(new QrLoginResultEvent(connectionMsg));
                    ErrorReporter.reportError(e);
                } finally {
                    closeConnection();
                }

            } else {
                EventBus.post(new QrLoginResultEvent(connectionMsg));
                closeConnection();
            }
        }
    }

    /**
     * Close errors are dropped, since the socket is discarded in either case.
     */
    private void closeConnection() {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Each call starts a new thread that shares this object's socket and response fields.
     */
    public void start2() {
        Thread thread = new Thread(new SocketClientThread(), "SocketClientThread");
        thread.start();
    }
}
