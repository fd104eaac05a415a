package com.veltazo.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.viewer.helper.AppLog;
import app.viewer.helper.ErrorReporter;
import billing.BillingManager;
import com.veltazo.ads.AppOpenManager;
import com.veltazo.geofencing.GeoFencingManager;
import com.veltazo.model.DaoHelper;
import com.veltazo.network.NetworkUtils;
import com.veltazo.receiver.MainReceiver;
import app.locationhistory.LocationHistoryManager;
import events.EventBus;
import events.LoginChangedEvent;

/**
 * The Application named in the manifest: starts the app-wide services and keeps the login state of
 * this viewer.
 */
public class ViewerApplication extends BaseApplication {

    public static final String ACTION_ALARM = "com.HomeSafe.alarm";
    /** The keep-alive alarm repeats every 15 minutes while logged in. */
    static final long ALARM_INTERVAL = 15 * 60 * 1000L;
    /** An offline login is reported (LoginChangedEvent, still not connected) after 30 s. */
    static final long LOGIN_TIMEOUT = 30 * 1000L;

    public static DaoHelper daoHelper;

    /** The resolution of the last received video, shown in the debug info. */
    public String videoResolutionText = "";

    private AppOpenManager appOpenManager;
    private boolean started;
    private boolean loggedIn;
    private boolean connected;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loginTimeout = new Runnable() {
        @Override
        public void run() {
            AppLog.logWarning("login timeout");
            EventBus.post(new LoginChangedEvent());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        ErrorReporter.initErrorReporting(this);
        if (VProvider.appContext == null) {
            // VProvider normally runs first; a host that starts no content providers gets its early init here.
            VProvider.appContext = this;
            RecordingManager.getInstance().init();
        }
        daoHelper = DaoHelper.get();
        RosterManager.getInstance();
        BillingManager.getInstance().startConnection();
        appOpenManager = new AppOpenManager(this);
        watchConnectivity();
        GeoFencingManager.getInstance().init();
        LocationHistoryManager.getInstance().restore();
        // The video engine reports calls and incoming commands to the call controller from now on.
        calls();
        started = true;
        if (Preference.hasSavedCredential()) {
            loginWithReason("OnCreate");
        }
    }

    /** Connectivity changes reach NetworkUtils (the CONNECTIVITY_CHANGE broadcast stops at API 24). */
    private void watchConnectivity() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return;
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                handler.post(() -> {
                    NetworkUtils.onConnectivityChanged();
                    if (loggedIn && !connected) loginWithReason("network");
                });
            }

            @Override
            public void onLost(Network network) {
                handler.post(() -> {
                    connected = false;
                    NetworkUtils.onConnectivityChanged();
                });
            }
        });
    }

    /** The jid this app is logged in with. */
    public static String getLoginJid() {
        return Preference.getXmppUser();
    }

    /** Asks the camera device userId (its device name) to sound its alarm ("firealarm" signal). */
    public static void sendFireAlarm(String jid, String userId) {
        AppLog.logInfo("sendFireAlarm %s %s", jid, userId);
        com.veltazo.map.MapPresenter.getInstance().sendSignal(
                app.devicesync.DeviceSyncManager.getInstance().getDocByDname(userId), "firealarm", "", 60, true);
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isConnected() {
        return connected;
    }

    public void login(String reason) {
        loginWithReason(reason);
    }

    /** Logs in with the saved credential; the state change is posted as a LoginChangedEvent. */
    public void loginWithReason(String reason) {
        AppLog.logInfo("login: %s", reason);
        if (!Preference.hasSavedCredential()) {
            return;
        }
        loggedIn = true;
        if (DeviceInfo.canUsePlayServices()) app.devicesync.DeviceSyncManager.getInstance().onStartSignIn();
        connected = NetworkUtils.isOnline();
        cancelLoginTimeout();
        if (!connected) {
            // Offline: the login is retried when the network returns, and reported lost after LOGIN_TIMEOUT.
            handler.postDelayed(loginTimeout, LOGIN_TIMEOUT);
        }
        startAlarmTimer();
        EventBus.post(new LoginChangedEvent());
    }

    /** The device list is listened to while the app is in the foreground. */
    @Override
    public void onAppForeground() {
        super.onAppForeground();
        if (DeviceInfo.canUsePlayServices()) app.devicesync.DeviceSyncManager.getInstance().startListeningIfReady();
    }

    @Override
    public void onAppBackground() {
        super.onAppBackground();
        if (DeviceInfo.canUsePlayServices()) app.devicesync.DeviceSyncManager.getInstance().stopListeningIfReady();
    }

    public void cancelLoginTimeout() {
        handler.removeCallbacks(loginTimeout);
    }

    /** Drops the login state (on logout and shutdown). */
    public void clearLogin() {
        AppLog.logInfo("clearLogin");
        cancelLoginTimeout();
        loggedIn = false;
        connected = false;
        EventBus.post(new LoginChangedEvent());
    }

    private PendingIntent alarmIntent() {
        Intent intent = new Intent(ACTION_ALARM).setClass(this, MainReceiver.class);
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** (Re)arms the keep-alive alarm; each alarm re-checks the login. */
    public void startAlarmTimer() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ALARM_INTERVAL, alarmIntent());
        if (loggedIn && !connected && NetworkUtils.isOnline()) {
            loginWithReason("alarm");
        }
    }

    public void cancelAlarm() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(alarmIntent());
    }

    /** Re-reads the location state (geofences) before the location screens open. */
    public void refreshLocation() {
        GeoFencingManager.getInstance().init();
    }

    // ---- signals from other devices (app.devicesync.DeviceSyncManager.onSignal) ----

    /** "firealarm": this device sounds its alarm. */
    public void activateSender() {
        app.ringtone.RingtoneAlarm.startAlarm();
    }

    /**
     * "requestlocation": answers the device named from with this device's last known place
     * ("sendlocation", data {"location":"lat,lng"}), or "locationdisabled" when there is none.
     */
    public void requestLocationForPermission(String from, String payload) {
        com.google.firebase.firestore.DocumentSnapshot doc = app.devicesync.DeviceSyncManager.getInstance().getDocByDname(from);
        com.veltazo.map.LocationRecordData last = Preference.getLastFenceLocation();
        if (last == null || com.veltazo.map.MapUtils.getLocationStatus(this) != com.veltazo.map.MapUtils.LOCATION_ON) {
            com.veltazo.map.MapPresenter.getInstance().sendSignal(doc, "locationdisabled", "", 2419200, true);
            return;
        }
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            json.put("location", last.getLatitude() + "," + last.getLongitude());
            com.veltazo.map.MapPresenter.getInstance().sendSignal(doc, "sendlocation", json.toString(), 2419200, true);
        } catch (org.json.JSONException e) {
            ErrorReporter.reportError(e);
        }
    }

    /** "unrequestlocation": answers are sent once per request, so nothing is left running. */
    public void unrequestLocation() {
        AppLog.logInfo("unrequestLocation");
    }

    // ---- the call controller: hands on to com.veltazo.call.CallController (video engine) ----

    private com.veltazo.call.CallController callController;

    private synchronized com.veltazo.call.CallController calls() {
        if (callController == null) {
            callController = new com.veltazo.call.CallController();
        }
        return callController;
    }

    public void startCall(String jid, boolean startVideo) {
        calls().startCall(jid, startVideo);
    }

    public void hangupCallLocally(boolean reconnecting) {
        calls().hangupCallLocally(reconnecting);
    }

    public boolean isCallActive() {
        return calls().isCallActive();
    }

    public boolean isCallStarted() {
        return calls().isCallStarted();
    }

    public boolean isInCall() {
        return isCallStarted() || isCallActive();
    }

    public String getCallerJid() {
        return calls().getCallerJid();
    }

    public void setAudioSend(boolean on) {
        calls().setAudioSend(on);
    }

    public void setVideoSend(boolean on) {
        calls().setVideoSend(on);
    }

    public void setPushToTalk(boolean on) {
        calls().setPushToTalk(on);
    }

    public void setLlp(String jid, boolean on) {
        calls().setLlp(jid, on);
    }

    public void setLlpEnabled(boolean on) {
        calls().setLlpEnabled(on);
    }

    public void sendStopCamera() {
        calls().sendStopCamera();
    }

    public void setCamera() {
        calls().setCamera();
    }

    public void switchCameraLocal() {
        calls().switchCameraLocal();
    }

    public static void sendSwitchCamera(String jid) {
        com.veltazo.call.CallController.sendSwitchCamera(jid);
    }

    public boolean isRecording() {
        return calls().isRecording();
    }

    public void startRecording() {
        calls().startRecording();
    }

    public void stopRecording() {
        calls().stopRecording();
    }
}
