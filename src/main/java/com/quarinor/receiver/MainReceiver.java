/*
 * Routes system broadcasts. Connectivity changes go to NetworkReconnector whenever
 * watchConnectivity is on, whatever the login state. Boot, shutdown and the alarm action are acted
 * on only for a logged-in account.
 */
package com.quarinor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import network.NetworkReconnector;

import com.quarinor.base.ResourceUtils;
import com.quarinor.base.VieApplication;

import core.AccountSession;
import core.FeatureFlags;

import util.Logger;

import events.CommandEvent;
import events.EventBus;

/**
 * Main: Reboot and monitor PowerOff actions are handled here.
 */
public class MainReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final boolean isLoggedIn = AccountSession.isLoggedIn();
        Logger.log("MainReceiver.onReceive: " + action + " loggedin: " + isLoggedIn);
        // Checked first. With the flag off, a connectivity broadcast falls into the logged-in
        // branch and matches none of its actions.
        if (FeatureFlags.watchConnectivity && ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            NetworkReconnector.onConnectivityChanged();
        } else if (isLoggedIn) {
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                EventBus.post(new CommandEvent(2));
            } else if (Intent.ACTION_SHUTDOWN.equals(action) || "android.intent.action.QUICKBOOT_POWEROFF".equals(action)) {
                EventBus.post(new CommandEvent(1));
                // onShutdown runs after the event is posted, and only when
                // FeatureFlags.isEnabled().
                if (FeatureFlags.isEnabled()) {
                    ((VieApplication) ResourceUtils.getAppContext()).onShutdown();
                }
            } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
                // nothing to do after a package update
            } else if ("com.HomeSafe.alarm".equals(action)) {
                ((VieApplication) ResourceUtils.getAppContext()).onAlarm();
            }
        }
    }
}
