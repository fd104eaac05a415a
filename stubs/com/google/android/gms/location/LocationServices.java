// Stand-in for Google Play services location (com.google.android.gms:play-services-location) LocationServices.
// The host (Google Play services) is absent: this class keeps what the app registers (location requests,
// geofences, activity-transition requests, each with its PendingIntent) and, when a run hands one in through
// the static deliver* methods, sends a location, a geofence transition or an activity transition through the
// registered PendingIntent, as the host would.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationServices {
    static Context context;
    /** PendingIntent -> last location request registered with it. */
    static final Map<PendingIntent, LocationRequest> locationRequests = new LinkedHashMap<>();
    /** PendingIntent -> (request id -> geofence) registered with it. */
    static final Map<PendingIntent, Map<String, Geofence>> geofences = new LinkedHashMap<>();
    /** PendingIntent -> activity-transition request registered with it. */
    static final Map<PendingIntent, ActivityTransitionRequest> transitionRequests = new LinkedHashMap<>();
    /** Status code every request fails with (0 = requests succeed); set by a run to play an unavailable host. */
    static int failureCode = 0;

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context ctx) {
        remember(ctx);
        return new FusedLocationProviderClient();
    }

    public static GeofencingClient getGeofencingClient(Context ctx) {
        remember(ctx);
        return new GeofencingClient();
    }

    static void remember(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /** A finished task: success, or an ApiException with the code a run set through setFailureCode. */
    static synchronized Task<Void> answer() {
        if (failureCode != 0) {
            return Tasks.forException(new ApiException(new Status(failureCode)));
        }
        return Tasks.forResult(null);
    }

    // ---- what a run (a test) calls ----

    /** Makes every later request fail with this status code (e.g. 1000 GEOFENCE_NOT_AVAILABLE); 0 = succeed. */
    public static synchronized void setFailureCode(int statusCode) {
        failureCode = statusCode;
    }

    public static synchronized Map<PendingIntent, LocationRequest> getLocationRequests() {
        return new LinkedHashMap<>(locationRequests);
    }

    /** All registered geofences, over every PendingIntent. */
    public static synchronized List<Geofence> getGeofences() {
        List<Geofence> list = new ArrayList<>();
        for (Map<String, Geofence> m : geofences.values()) {
            list.addAll(m.values());
        }
        return list;
    }

    public static synchronized Map<PendingIntent, ActivityTransitionRequest> getActivityTransitionRequests() {
        return new LinkedHashMap<>(transitionRequests);
    }

    /** Forgets every registration (a fresh host). */
    public static synchronized void reset() {
        locationRequests.clear();
        geofences.clear();
        transitionRequests.clear();
        failureCode = 0;
    }

    /** Sends the locations to every PendingIntent registered for location updates; returns how many were sent. */
    public static int deliverLocation(Location... locations) {
        List<PendingIntent> targets;
        synchronized (LocationServices.class) {
            targets = new ArrayList<>(locationRequests.keySet());
        }
        LocationResult result = LocationResult.create(new ArrayList<>(Arrays.asList(locations)));
        int sent = 0;
        for (PendingIntent pi : targets) {
            Intent fillIn = new Intent();
            fillIn.putExtra(LocationResult.EXTRA_LOCATION_RESULT, result);
            if (send(pi, fillIn)) sent++;
        }
        return sent;
    }

    /**
     * Sends a geofence transition (Geofence.GEOFENCE_TRANSITION_ENTER/EXIT/DWELL) for the registered geofences
     * with the given request ids (all registered ones when none are named) through their PendingIntents; only
     * geofences whose transition types include the transition fire. Returns how many intents were sent.
     */
    public static int deliverGeofenceTransition(int transition, Location triggering, String... requestIds) {
        Map<PendingIntent, ArrayList<String>> byIntent = new LinkedHashMap<>();
        synchronized (LocationServices.class) {
            List<String> wanted = Arrays.asList(requestIds);
            for (Map.Entry<PendingIntent, Map<String, Geofence>> e : geofences.entrySet()) {
                ArrayList<String> ids = new ArrayList<>();
                for (Geofence g : e.getValue().values()) {
                    boolean named = wanted.isEmpty() || wanted.contains(g.getRequestId());
                    if (named && (g.getTransitionTypes() & transition) != 0) {
                        ids.add(g.getRequestId());
                    }
                }
                if (!ids.isEmpty()) byIntent.put(e.getKey(), ids);
            }
        }
        int sent = 0;
        for (Map.Entry<PendingIntent, ArrayList<String>> e : byIntent.entrySet()) {
            Intent fillIn = new Intent();
            fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
            fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_GEOFENCE_IDS, e.getValue());
            if (triggering != null) fillIn.putExtra(GeofencingEvent.EXTRA_TRIGGERING_LOCATION, triggering);
            if (send(e.getKey(), fillIn)) sent++;
        }
        return sent;
    }

    /**
     * Tells every PendingIntent with geofences of an error (e.g. 1000 GEOFENCE_NOT_AVAILABLE when the device's
     * location is turned off); as the host does then, those geofences are dropped.
     */
    public static int deliverGeofenceError(int errorCode) {
        List<PendingIntent> targets;
        synchronized (LocationServices.class) {
            targets = new ArrayList<>(geofences.keySet());
            if (errorCode == 1000) geofences.clear();
        }
        int sent = 0;
        for (PendingIntent pi : targets) {
            Intent fillIn = new Intent();
            fillIn.putExtra(GeofencingEvent.EXTRA_ERROR_CODE, errorCode);
            if (send(pi, fillIn)) sent++;
        }
        return sent;
    }

    /** Sends the activity-transition events to every PendingIntent whose request asked for them. */
    public static int deliverActivityTransition(ActivityTransitionEvent... events) {
        Map<PendingIntent, ActivityTransitionRequest> targets;
        synchronized (LocationServices.class) {
            targets = new LinkedHashMap<>(transitionRequests);
        }
        int sent = 0;
        for (Map.Entry<PendingIntent, ActivityTransitionRequest> e : targets.entrySet()) {
            ArrayList<ActivityTransitionEvent> wanted = new ArrayList<>();
            for (ActivityTransitionEvent ev : events) {
                if (e.getValue().asks(ev.getActivityType(), ev.getTransitionType())) wanted.add(ev);
            }
            if (wanted.isEmpty()) continue;
            Intent fillIn = new Intent();
            fillIn.putExtra(ActivityTransitionResult.EXTRA_RESULT, new ActivityTransitionResult(wanted));
            if (send(e.getKey(), fillIn)) sent++;
        }
        return sent;
    }

    private static boolean send(PendingIntent pi, Intent fillIn) {
        try {
            pi.send(context, 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }
}
