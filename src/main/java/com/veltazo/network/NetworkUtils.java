package com.veltazo.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veltazo.base.BaseApplication;

import events.ConnectivityEvent;
import events.EventBus;
import events.NetworkChangeEvent;

/**
 * Connectivity checks on the active network.
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isOnline() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isOnline();
    }

    public static boolean isOnWifi() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * The network state published in the device stats: 0 offline, 1 Wi-Fi, 2 another network.
     */
    public static int getNetworkStatus() {
        if (!isOnline())
            return 0;
        return isOnWifi() ? 1 : 2;
    }

    /**
     * Called by MainReceiver on a connectivity broadcast: tells the listeners, and once online again sends the
     * FCM messages that were queued while there was no connection.
     */
    public static void onConnectivityChanged() {
        EventBus.post(new NetworkChangeEvent());
        EventBus.post(new ConnectivityEvent());
        if (isOnline())
            ApiRequestManager.resendQueuedRequests();
    }
}
