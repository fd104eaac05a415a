/*
 * Reacts to system broadcasts. On devices flagged below API 24, a connectivity change is forwarded
 * to NetworkUtils whether or not anyone is logged in. Every other action is ignored unless
 * credentials are saved. With credentials, boot and shutdown post event-bus messages built with
 * codes 2 and 1, shutdown also clears the login on multi-camera devices, and the app's alarm
 * action starts the alarm timer.
 */
package com.veltazo.receiver;

import events.MessageTypeConverter;
import events.EventBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.veltazo.base.ViewerApplication;
import com.veltazo.base.Preference;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.network.NetworkUtils;

import app.viewer.helper.AppLog;

public class MainReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        final boolean isLogin = Preference.hasSavedCredential();
        AppLog.logInfo("MainReceiver.onReceive: " + action + " loggedin: " + isLogin);

        // This is checked before the login test, so connectivity handling never depends on saved
        // credentials.
        if ( DeviceInfo.belowApi24 && "android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            NetworkUtils.onConnectivityChanged();
            return;
        }

        if ( ! isLogin ) {
            return;
        }

        if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
            EventBus.post(new MessageTypeConverter(2));
        } else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)
                || "android.intent.action.QUICKBOOT_POWEROFF".equals(action)) {
            EventBus.post(new MessageTypeConverter(1));

            if ( DeviceInfo.supportsMultiCamera() ) {
                ((ViewerApplication) BaseApplication.getInstance()).clearLogin();
            }
        } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
            // nothing to do here
        } else if ( "com.HomeSafe.alarm".equals(action)) {
            ((ViewerApplication)BaseApplication.getInstance()).startAlarmTimer();
        }
    }
}
