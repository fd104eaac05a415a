package com.veltazo.geofencing;

import events.EventBus;
import events.GeoFenceErrorEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.AppAnalytics;
import app.viewer.helper.AppLog;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;

/**
 * Receives the transitions of the own places' geofences (registered by GeoFencingManager). An
 * error goes through GeoFencingErrors (GEOFENCE_NOT_AVAILABLE suspends the manager) and is posted
 * as a GeoFenceErrorEvent; an enter is reported for places with arrive set, an exit for places
 * with leave set.
 */
public class GeoFencingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null) {
            return;
        }
        if (event.hasError()) {
            EventBus.post(new GeoFenceErrorEvent(GeoFencingErrors.getErrorMessage(event.getErrorCode(), "PLACE_TRANSITION")));
            return;
        }
        int transition = event.getGeofenceTransition();
        if (event.getTriggeringGeofences() == null) {
            return;
        }
        // A new process has no places loaded yet.
        if (GeoFencingManager.getInstance().getPlaces() == null) {
            GeoFencingManager.getInstance().init();
        }
        for (Geofence geofence : event.getTriggeringGeofences()) {
            PlaceInfo place = findPlace(geofence.getRequestId());
            if (place == null) {
                AppLog.logInfo("GeoFence transition %d for unknown place %s", transition, geofence.getRequestId());
                continue;
            }
            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER && place.isArrive()) {
                AppLog.logInfo("GeoFence arrive " + place.getName());
                AppAnalytics.logStringEvent("PLACE_ARRIVE", place.getName());
            } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT && place.isLeave()) {
                AppLog.logInfo("GeoFence leave " + place.getName());
                AppAnalytics.logStringEvent("PLACE_LEAVE", place.getName());
            }
        }
    }

    private static PlaceInfo findPlace(String id) {
        ArrayList places = GeoFencingManager.getInstance().getPlaces();
        if (places == null || id == null) {
            return null;
        }
        for (Object o : places) {
            PlaceInfo place = (PlaceInfo) o;
            if (id.equals(place.getId())) {
                return place;
            }
        }
        return null;
    }
}
