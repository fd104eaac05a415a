package com.veltazo.map;

import android.text.TextUtils;

import com.google.firebase.firestore.DocumentSnapshot;
import com.veltazo.base.Preference;
import com.veltazo.network.ApiRequestManager;
import com.veltazo.service.GcmService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.devicesync.DeviceSyncManager;
import app.viewer.helper.AppLog;
import app.viewer.helper.ErrorReporter;
import events.EventBus;

/**
 * Cloud side of the map: signals to one device (sent as a push message to the token in its
 * Firestore document, read there by DeviceSyncManager.onSignal) and changes of device documents
 * for the open map screen.
 */
public class MapPresenter {
    private static MapPresenter instance;

    /** A device document changed ("doc_update") or was deleted ("doc_delete"); path "devices/<uid>". */
    public static class DocChangeEvent {
        public final String kind;
        public final String path;

        public DocChangeEvent(String kind, String path) {
            this.kind = kind;
            this.path = path;
        }
    }

    public static MapPresenter getInstance() {
        if (instance == null) {
            instance = new MapPresenter();
        }
        return instance;
    }

    public void notifyDocChange(String kind, String path) {
        EventBus.post(new DocChangeEvent(kind, path));
    }

    /**
     * Sends {"from","msg","data","to"} ("to": the device's uid, which a "NotRegistered" answer
     * deletes) to the device of doc through its push token, kept for ttl seconds; highPriority
     * wakes the device.
     */
    public void sendSignal(DocumentSnapshot doc, String msg, String json, int ttl, boolean highPriority) {
        String token = doc == null ? null : doc.getString("dtoken");
        if (TextUtils.isEmpty(token)) {
            AppLog.logInfo("MapPresenter no token for signal %s", msg);
            return;
        }
        try {
            JSONObject signal = new JSONObject();
            signal.put("from", Preference.getLastNickname());
            signal.put("msg", msg);
            signal.put("data", json == null ? "" : json);
            signal.put("to", doc.getId());
            JSONObject data = new JSONObject();
            data.put("message", GcmService.SIGNAL_PREFIX + signal);
            JSONObject payload = new JSONObject();
            payload.put("to", token);
            payload.put("time_to_live", ttl);
            payload.put("priority", highPriority ? "high" : "normal");
            payload.put("data", data);
            ApiRequestManager.sendGcm(payload, true);
        } catch (JSONException e) {
            ErrorReporter.reportError(e);
        }
    }

    /** The device uid lists the feature in the "caps" of its document. */
    public boolean isFeatureAllowed(String uid, String feature) {
        DocumentSnapshot doc = DeviceSyncManager.getInstance().getDocByUid(uid);
        Object caps = doc == null ? null : doc.get("caps");
        return caps instanceof List && ((List) caps).contains(feature);
    }
}
