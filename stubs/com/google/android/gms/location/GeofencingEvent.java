// Stand-in for Google Play services location GeofencingEvent: reads a geofence transition out of the intent
// that LocationServices.deliverGeofenceTransition sent through the app's PendingIntent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {
    static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
    static final String EXTRA_GEOFENCE_IDS = "com.google.android.location.intent.extra.geofence_list";
    static final String EXTRA_TRIGGERING_LOCATION = "com.google.android.location.intent.extra.triggering_location";
    static final String EXTRA_ERROR_CODE = "gms_error_code";

    private final int errorCode;
    private final int transition;
    private final List<Geofence> triggering;
    private final Location location;

    private GeofencingEvent(int errorCode, int transition, List<Geofence> triggering, Location location) {
        this.errorCode = errorCode;
        this.transition = transition;
        this.triggering = triggering;
        this.location = location;
    }

    /** Null when the intent carries no geofencing event. */
    public static GeofencingEvent fromIntent(Intent intent) {
        if (intent == null) return null;
        int error = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
        int transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
        ArrayList<String> ids = intent.getStringArrayListExtra(EXTRA_GEOFENCE_IDS);
        if (error == -1 && (transition == -1 || ids == null)) return null;
        List<Geofence> list = null;
        if (ids != null) {
            list = new ArrayList<>();
            for (String id : ids) list.add(find(id));
        }
        return new GeofencingEvent(error, transition, list, (Location) intent.getParcelableExtra(EXTRA_TRIGGERING_LOCATION));
    }

    private static Geofence find(String id) {
        synchronized (LocationServices.class) {
            for (Geofence g : LocationServices.getGeofences()) {
                if (g.getRequestId().equals(id)) return g;
            }
        }
        // Already removed: the event still names it.
        return new Geofence.SimpleGeofence(id, 0, 0, 0, 0, Geofence.NEVER_EXPIRE);
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    public List<Geofence> getTriggeringGeofences() {
        return triggering;
    }

    public Location getTriggeringLocation() {
        return location;
    }
}
