package com.veltazo.storage;

import android.app.Activity;
import android.content.Context;

import com.veltazo.base.Preference;
import com.veltazo.base.RecordingManager;
import com.veltazo.storage.event.CloudDisableEvent;
import com.veltazo.storage.event.CloudLoginEvent;

import events.EventBus;

/**
 * Turns the cloud copy of recordings on and off (the "use cloud storage" bar, logout).
 */
public class CloudManager {

    private static final String PREF_BACKUP_ACTIVE = "PREF_BACKUP_ACTIVE";

    public static void startCloud(Activity activity) {
        Preference.putBooleanPref(PREF_BACKUP_ACTIVE, true);
        EventBus.post(new CloudLoginEvent());
        RecordingManager.getInstance().setRefreshing(true);
        RecordingManager.getInstance().refreshCloud();
    }

    public static void disableCloud(Context context) {
        Preference.putBooleanPref(PREF_BACKUP_ACTIVE, false);
        EventBus.post(new CloudDisableEvent());
    }

    public static void logout() {
        Preference.putBooleanPref(PREF_BACKUP_ACTIVE, false);
        RecordingManager.getInstance().resetAndLoad();
    }
}
