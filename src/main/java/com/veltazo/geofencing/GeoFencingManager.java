/*
 * Keeps the user's saved places registered as Play services geofences and stored in preferences.
 * init decodes the stored list and registers it in one batch. syncFromCloud merges a cloud copy
 * into places, adding and removing geofences for the differences, saves the result and notifies
 * listeners. placeIds tracks ids whose add succeeded. A failed add, unless it fails with one of
 * three status codes, schedules reAddPlaces a minute later to register places missing from that
 * set. Every registration shares one cached broadcast PendingIntent aimed at GeoFencingReceiver,
 * so removeAllGeofences can drop them all together.
 */
package com.veltazo.geofencing;

import events.EventBus;
import events.GeoFenceErrorEvent;
import events.PlaceChangedEvent;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import app.analytics.AppAnalytics;
import app.devicesync.DeviceSyncManager;
import app.viewer.helper.AppLog;
import app.viewer.helper.XorCipher;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.Preference;
import com.veltazo.billing.PurchaseManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import autoreset.AutoResetChecker;

/**
 * The MissingPermission warning is silenced for the whole class; the only location-permission
 * check here is the one in init.
 */
@SuppressLint("MissingPermission")
public class GeoFencingManager {

    /**
     * Stays null if the feature was not ready when the singleton was built.
     */
    private GeofencingClient geofencingClient;
    /**
     * Built lazily by getPendingIntent and then reused, so adds and removeGeofences(pendingIntent)
     * target the same intent.
     */
    private PendingIntent pendingIntent;
    /**
     * Current places as PlaceInfo objects; null until init or mergeData fills it.
     */
    private ArrayList places;
    private boolean suspended = false;
    /**
     * Ids of places whose geofence add succeeded; a removal drops its id as soon as it is
     * requested, and reAddPlaces uses this set to find places still unregistered.
     */
    private ArrayList placeIds = new ArrayList();
    /**
     * Uses the looper of the thread that first calls getInstance, so retries run on that thread.
     */
    private Handler handler = new Handler();
    private static GeoFencingManager instance;
    /**
     * Kept as one shared instance so handleResult can cancel a pending retry before posting a new
     * one, leaving at most one queued.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            reAddPlaces();
        }
    };


    /**
     * The singleton is never rebuilt, so a feature that is not ready here leaves the client null
     * for the life of the process.
     */
    private GeoFencingManager() {
        if (!DeviceInfo.isFeatureReady())
            return;
        geofencingClient = LocationServices.getGeofencingClient(BaseApplication.getInstance());
    }

    /**
     * With useCloudPlan false this only resets PlaceManager and posts PlaceChangedEvent.
     */
    public void syncFromCloud(boolean useCloudPlan) {
        if (!DeviceInfo.isFeatureReady())
            return;
        AppLog.logAnalytics("cloudUpdate !!!");

        if(useCloudPlan) {

            // 將 cloud 上的 plan 轉為 pList
            String base64=DeviceSyncManager.getInstance().getPlaces();
            // An empty cloud value leaves pList empty, and mergeData then clears every place and
            // geofence. An undecodable value leaves the current places untouched.
            ArrayList pList=new ArrayList();
            if(!TextUtils.isEmpty(base64)) {
                try {
                    Type listType = new PlaceListType().getType();
                    // Reverses save's encoding: the base64 text is XOR-decoded with the user key,
                    // then parsed as a List<PlaceInfo>.
                    pList = new Gson().fromJson(XorCipher.xorDecodeBase64(base64,AppAnalytics.userKeyName), listType);
                } catch (Exception e) {
                    e.printStackTrace();
                    pList = null;
                }
            }

            // 合併 現在的plan & cloud的plan
            if (pList != null) {
                // Merging before save means the stored copy matches the merged list.
                mergeData(pList);
                save(); // 儲存到 device
            }
        }

        // 通知各方更新
        PlaceManager.getInstance().reset();
        // Listeners are notified on every call, including when the cloud value failed to decode.
        EventBus.post(new PlaceChangedEvent());
    }


    /**
     * Serializes places to JSON, XOR-encodes it with the user key as unwrapped base64 and stores
     * it; init and syncFromCloud decode the same format. A null list is written as the JSON text
     * null.
     */
    void save() {
        Preference.setPlaces(XorCipher.xorEncodeBase64NoWrap(new Gson().toJson(places),AppAnalytics.userKeyName));
    }


    /**
     * Drops every geofence registered through the shared PendingIntent; places and placeIds are
     * left untouched, while clearAll also clears them.
     */
    public void removeAllGeofences() {
        AppLog.logInfo("GeoFence Remove All");
        geofencingClient.removeGeofences(getPendingIntent()).addOnCompleteListener(createRemoveListener(false));
    }


    /**
     * Re-registers the whole list; adding a request id that is already registered replaces that
     * geofence rather than duplicating it.
     */
    public void resume() {
        suspended = false;
        addGeofences(places);
    }


    public boolean isSuspended() {
        return suspended;
    }




    /**
     * Retry target. With no places it clears everything, and with no confirmed ids it re-adds all
     * places; otherwise it adds only places whose id is absent from placeIds. Example: places A,
     * B, C with placeIds {A} re-adds B and C.
     */
    private void reAddPlaces() {
        AppLog.logAnalytics("GeoFence reAddPlace !!!");
        if (places == null || places.size() == 0) {
            clearAll();
        } else {
            if (placeIds == null || placeIds.size() == 0) {
                addGeofences(places);
            } else {
                ArrayList list = new ArrayList();
                for (Object o : places) {
                    PlaceInfo placeInfo = (PlaceInfo) o;
                    if (!placeIds.contains(placeInfo.getId())) {
                        AppLog.logAnalytics("GeoFence Place Add " + placeInfo.getName());
                        list.add(placeInfo);
                    }
                }
                addGeofences(list);
            }
        }
    }


    public void removePlace(PlaceInfo geoPlace) {
        removeGeofence(geoPlace);
    }

    public void addPlace(PlaceInfo geoPlace) {
        addGeofence(geoPlace);
    }

    /**
     * Dropping the id first means it is tracked again only once the new add succeeds; a place with
     * neither arrive nor leave set is unregistered instead.
     */
    public void updatePlace(PlaceInfo geoPlace) {
        placeIds.remove(geoPlace.getId());
        if (geoPlace.isArrive() || geoPlace.isLeave()) {
            addGeofence(geoPlace);
        } else {
            removeGeofence(geoPlace);
        }
    }


    /**
     * The id leaves placeIds before the removal result arrives; a failed removal is only logged
     * and reported.
     */
    private void removeGeofence(PlaceInfo geoPlace) {
        if (geoPlace == null)
            return;
        List removeList = new ArrayList<>();
        removeList.add(geoPlace.getId());
        AppLog.logInfo("GeoFence Remove " + geoPlace.getName());
        placeIds.removeAll(removeList);
        geofencingClient.removeGeofences(removeList).addOnCompleteListener(createRemoveListener(false));
    }

    /**
     * Places without an id, or with neither flag set, have no transition to watch and are skipped.
     */
    private void addGeofence(PlaceInfo geoPlace) {
        if (geoPlace == null || TextUtils.isEmpty(geoPlace.getId()))
            return;
        if (!geoPlace.isArrive() && !geoPlace.isLeave())
            return;
        // An expiration of -1 is Geofence.NEVER_EXPIRE, so the fence lasts until removed; the
        // request id is the place id, which removals and placeIds also use.
        Geofence geofence = new Geofence.Builder()
                .setRequestId(geoPlace.getId())
                .setCircularRegion(geoPlace.getLat(), geoPlace.getLng(), geoPlace.getRadius())
                .setExpirationDuration(-1)
                .setTransitionTypes(getTransitionTypes(geoPlace))
                .build();
        AppLog.logInfo("GeoFence Add " + geoPlace.getName());
        // On success the listener records the id; on failure handleResult may schedule a retry.
        geofencingClient.addGeofences(buildRequest(geofence), getPendingIntent()).addOnCompleteListener(createAddListener(true, geoPlace));
    }

    /**
     * Applies the same filtering as addGeofence but sends every qualifying place in one request,
     * and sends nothing if none qualify.
     */
    private void addGeofences(List<PlaceInfo> geoPlaces) {
        if (geoPlaces == null || geoPlaces.size() == 0)
            return;
        ArrayList geofences = new ArrayList();
        for (PlaceInfo geoPlace : geoPlaces) {
            if (geoPlace == null || TextUtils.isEmpty(geoPlace.getId()))
                continue;
            if (!geoPlace.isArrive() && !geoPlace.isLeave())
                continue;
            Geofence geofence = new Geofence.Builder()
                    .setRequestId(geoPlace.getId())
                    .setCircularRegion(geoPlace.getLat(), geoPlace.getLng(), geoPlace.getRadius())
                    .setExpirationDuration(-1)
                    .setTransitionTypes(getTransitionTypes(geoPlace))
                    .build();
            AppLog.logInfo("GeoFence Add " + geoPlace.getName());
            geofences.add(geofence);
        }
        if (geofences.size() == 0) return;
        // One result covers the whole batch: success records the ids through addPlaceIds, and
        // failure schedules a single retry.
        geofencingClient.addGeofences(buildBatchRequest(geofences), getPendingIntent()).addOnCompleteListener(createBatchAddListener(true, geoPlaces));
    }

    /**
     * Adds the id only if it is not already present.
     */
    private void addPlaceId(PlaceInfo info) {
        if (info == null)
            return;
        if (placeIds.isEmpty() || !placeIds.contains(info.getId()))
            placeIds.add(info.getId());
    }

    /**
     * Collects the ids not yet present, then appends them in one call.
     */
    private void addPlaceIds(List<PlaceInfo> list) {
        if (list != null && !list.isEmpty()) {
            ArrayList ids = new ArrayList();
            for (PlaceInfo info : list) {
                if (!placeIds.contains(info.getId()))
                    ids.add(info.getId());
            }
            placeIds.addAll(ids);
        }
    }

    /**
     * Creates the shared instance on the first call.
     */
    public static GeoFencingManager getInstance() {
        if (instance == null)
            instance = new GeoFencingManager();
        return instance;
    }

    private PendingIntent getPendingIntent() {
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(BaseApplication.getInstance(), GeoFencingReceiver.class);
        // A fixed intent and request code 0 keep the same PendingIntent identity; FLAG_MUTABLE
        // lets location services attach the geofence event extras when it fires.
        pendingIntent = PendingIntent.getBroadcast(BaseApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return pendingIntent;
    }

    private GeofencingRequest buildRequest(Geofence geofence) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // An initial trigger of 0 sets no INITIAL_TRIGGER flags, so registering while already
        // inside or outside a fence raises no immediate event.
        builder.setInitialTrigger(0);
        builder.addGeofence(geofence);
        return builder.build();
    }

    private GeofencingRequest buildBatchRequest(List<Geofence> geofence) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(0);
        builder.addGeofences(geofence);
        return builder.build();
    }

    /**
     * Both callers pass false, so a failed removal never schedules a retry.
     */
    private OnCompleteListener createRemoveListener(boolean add) {
        return task -> handleResult(task, add, "");
    }

    /**
     * The id is recorded before handleResult logs the outcome.
     */
    private OnCompleteListener createAddListener(boolean add, PlaceInfo geoPlace) {
        return task -> {
            if (task.isSuccessful() && add)
                addPlaceId(geoPlace);
            handleResult(task, add, geoPlace.getName());
        };
    }

    private OnCompleteListener createBatchAddListener(boolean add, List<PlaceInfo> list) {
        return task -> {
            if (task.isSuccessful() && add) {
                addPlaceIds(list);
            }
            handleResult(task, add, "list size " + list.size());
        };
    }

    /**
     * Arrive maps to ENTER, leave maps to EXIT, and both map to ENTER and EXIT. The last branch
     * also returns both, though every caller already drops places with neither flag set.
     */
    private int getTransitionTypes(PlaceInfo geoPlace) {
        if (geoPlace.isArrive() && geoPlace.isLeave())
            return Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;
        else if (geoPlace.isArrive())
            return Geofence.GEOFENCE_TRANSITION_ENTER;
        else if (geoPlace.isLeave())
            return Geofence.GEOFENCE_TRANSITION_EXIT;
        else
            return Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT;
    }

    /**
     * A failure is logged and posted as a GeoFenceErrorEvent tagged PLACE_ADD or PLACE_REMOVE.
     */
    private void handleResult(Task task, boolean add, String name) {
        if (!task.isSuccessful()) {
            String str;
            if (add)
                str = "GeoFence Add " + name + " fail";
            else
                str = "GeoFence remove " + name + " fail";
            AppLog.logInfo(str);
            str = GeoFencingErrors.getExceptionMessage(task.getException(), (add ? "PLACE_ADD" : "PLACE_REMOVE"));
            EventBus.post(new GeoFenceErrorEvent(str));
            if (task.getException() instanceof ApiException) {
                int errorCode = ((ApiException) task.getException()).getStatusCode();
                switch (errorCode) {
                    // geofence not available / too many geofences / too many pending intents
                    case 1000:
                    case 1001:
                    case 1002:
                        // These three codes end here without a retry; any other failed add falls
                        // through to the delayed retry.
                        return;
                }
            }
            if (add) {
                handler.removeCallbacks(retryRunnable);
                // Cancelling first keeps a single pending retry, so repeated failures push it back
                // to 60 s after the latest one.
                handler.postDelayed(retryRunnable, 60000L);
            }
        } else {
            String str;
            if (add)
                str = "GeoFence Add ";
            else
                str = "GeoFence remove ";
            AppLog.logInfo(str + name + " success");
        }
    }


    /**
     * Checks run in order: feature ready, location permission, then subscription state, where a
     * state below 3 tears down all geofences and places. A non-empty places list is taken to mean
     * init already ran, so the method returns without reloading.
     */
    public void init() {
        AppLog.logInfo("GeoFence init !!!");
        if (!DeviceInfo.isFeatureReady())
            return;
        if (!AutoResetChecker.hasLocationPermission()) {
            AppLog.logInfo("GeoFence init: has no location permission.");
            return;
        } else if (PurchaseManager.getInstance().getSubscriptionState() < 3) {
            AppLog.logInfo("GeoFence init: Plan not support, close.");
            clearAll();
            return;
        }
        if (places != null && places.size() > 0) return; //already init

        // 讀取 places plan
        String placeStr = Preference.getPlaces();
        AppLog.logAnalytics("GeoFence init placeStr -->" + placeStr);
        // An empty stored string and a decode failure both end with an empty list.
        if (TextUtils.isEmpty(placeStr))
            places = new ArrayList();
        else {
            try {
                Type listType = new PlaceListType().getType();
                places = new Gson().fromJson(XorCipher.xorDecodeBase64(placeStr,AppAnalytics.userKeyName), listType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (places == null) {
            places = new ArrayList();
        }

        // add plan
        placeIds.clear();
        addGeofences(places);
        AppLog.logInfo("GeoFence init place size -->" + places.size());
    }

    /**
     * Only records the flag read by isSuspended; no geofence is removed here.
     */
    public void suspend() {
        suspended = true;
    }

    /**
     * Returns the field itself rather than a copy; clearAll empties it in place, while mergeData
     * may replace it with a new list.
     */
    public ArrayList getPlaces() {
        return places;
    }

    /**
     * Compares the lists with contains, so matching relies on PlaceInfo equality. Example: local
     * [A, B] and cloud [B, C] remove A's geofence, add C's, and leave places as [B, C], keeping
     * the local B object.
     */
    private void mergeData(ArrayList pList) {
        AppLog.logAnalytics("mergeData !!!");
        if (pList == null || pList.size() == 0) {
            clearAll();
        } else {
            // With nothing stored locally, the cloud list is copied and registered in one batch.
            if (places == null || places.size() == 0) {
                places = new ArrayList();
                places.addAll(pList);
                addGeofences(places);
                return;
            }
            ArrayList placeList = new ArrayList();
            //remove
            for (Object o : places) {
                PlaceInfo p = (PlaceInfo) o;
                if (!pList.contains(p)) {
                    AppLog.logAnalytics("Place Remove " + p.getName());
                    removePlace(p);
                } else {
                    placeList.add(p);
                }
            }
            //add
            for (Object o : pList) {
                PlaceInfo p = (PlaceInfo) o;
                if (!places.contains(p)) {
                    AppLog.logAnalytics("Place Add " + p.getName());
                    addPlace(p);
                    placeList.add(p);
                }
            }
            places = placeList;
        }
    }

    /**
     * Replaces and persists the list without registering or removing any geofence.
     */
    public void setPlaces(ArrayList places) {
        this.places = places;
        save();
    }

    /**
     * 與 init() 對反，清空之意
     */
    public void clearAll() {
        // places and placeIds are emptied in place, so holders of getPlaces see the change, while
        // the removal request itself completes asynchronously.
        removeAllGeofences();
        if (places != null)
            places.clear();
        if (placeIds != null)
            placeIds.clear();
    }


}
