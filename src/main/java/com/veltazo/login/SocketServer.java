/*
 * Runs the local TCP end of QR login: start opens a server socket on a free port, and an accept
 * thread reads one UTF login message per client, posts it as a QrLoginEvent, waits on the lock for
 * the connection outcome and writes back a confirm message. The outcome comes from connected and
 * disconnected bus events, which set networkReady and notify the lock, so register has to be
 * called before clients arrive. getIpAddress and getLocalPort supply the address for the QR code.
 * stop closes the socket, which ends the accept loop, and wakes any thread that is waiting.
 */
package com.veltazo.login;

import events.ConnectedEvent;
import events.DisconnectedEvent;
import events.QrLoginEvent;
import events.EventBus;

import app.viewer.helper.AppLog;
import app.viewer.helper.ErrorReporter;

import com.veltazo.login.qrMsg.LoginMsg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

public class SocketServer {
    /**
     * Written by the bus listener on the main thread and read by the accept thread after it wakes.
     */
    private boolean networkReady = false;
    private Object lock = new Object();
    private ServerSocket serverSocket;

    private class SocketAcceptThread extends Thread {
        private final ServerSocket socket;

        SocketAcceptThread(ServerSocket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            // Loops until stop closes the socket; accept then throws, the error is reported, and
            // the closed check ends the loop.
            while (!socket.isClosed()) {
                // Try-with-resources closes each client connection after its reply or failure, and
                // clients are served one at a time.
                try (Socket clientSocket = socket.accept()) {
                    DataInputStream inputStream = new DataInputStream(clientSocket.getInputStream());
                    String str = inputStream.readUTF();
                    LoginMsg msg = QRCodeHelper.parseLoginMsg(str);

                    if (msg != null) {
                        AppLog.logAnalytics("QrCodeLoginEvent socket");
                        EventBus.post(new QrLoginEvent(msg.c));
                    } else {
                        // An unparsable message gets no reply; its connection is closed and the
                        // next client is accepted.
                        continue;
                    }

                    // Waits for the login result event before answering the client.
                    synchronized (lock) {
                        lock.wait();
                    }

                    // networkReady holds the value set by the event that woke the wait, or its
                    // last value if stop did the waking.
                    String confirmMsg = QRCodeHelper.buildConfirmMessage(networkReady, true, null);
                    DataOutputStream outputStream = new DataOutputStream(clientSocket.getOutputStream());
                    outputStream.writeUTF(confirmMsg);
                } catch (Exception e) {
                    ErrorReporter.reportError(e);
                }
            }
        }
    }

    /**
     * Returns the first site-local address found across all interfaces, such as a 192.168.x.x
     * Wi-Fi address; the isEmpty check keeps later matches from being appended, and the result is
     * empty if none exists or listing interfaces fails.
     */
    public String getIpAddress() {
        String ip = "";
        try {
            Enumeration<NetworkInterface> nifs = NetworkInterface.getNetworkInterfaces();
            while (nifs.hasMoreElements()) {
                NetworkInterface nif = nifs.nextElement();
                Enumeration<InetAddress> inetAddresses = nif.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (inetAddress.isSiteLocalAddress() && ip.isEmpty()) {
                        ip += inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            AppLog.logAnalytics("getIPAddress exception: " + e.getMessage());
            ErrorReporter.reportError(e);
        }
        return ip;
    }

    public int getLocalPort() {
        // Zero before start has created a socket.
        if (serverSocket == null)
            return 0;

        return serverSocket.getLocalPort();
    }

    public void register() {
        EventBus.register(eventListener);
    }

    public void unregister() {
        EventBus.unregister(eventListener);
    }

    /**
     * The socket is open when this returns, so its port can go into the QR code at once.
     */
    public boolean start() {
        try {
            // Port 0 lets the system pick a free port, read back through getLocalPort.
            serverSocket = new ServerSocket(0);
            // The accept thread is handed the socket itself rather than reading the field.
            Thread thread = new Thread(new SocketAcceptThread(serverSocket), "SocketServerThread");
            thread.start();
        } catch (Exception e) {
            AppLog.logError("open socket error: " + e.getMessage());
            ErrorReporter.reportError(e);
            return false;
        }

        return true;
    }

    public void stop() {
        if (serverSocket == null)
            return;

        try {
            serverSocket.close();
        } catch (IOException e) {
            AppLog.logAnalytics("close serverSocket exception: " + e.getMessage());
            ErrorReporter.reportError(e);
        }

        // notifyAll wakes an accept thread blocked waiting for the outcome, so it answers its
        // client and then sees the closed socket.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {

        // notify wakes one thread waiting on the lock.
        public void onEventMainThread(ConnectedEvent event) {
            networkReady = true;
            synchronized (lock) {
                lock.notify();
            }
        }

        public void onEventMainThread(DisconnectedEvent event) {
            networkReady = false;
            synchronized (lock) {
                lock.notify();
            }
        }
    };
}
