// Stand-in for Google Play services location GeofencingClient: keeps the geofences added with each
// PendingIntent; LocationServices.deliverGeofenceTransition fires them.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
    GeofencingClient() {
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (LocationServices.class) {
            Task<Void> task = LocationServices.answer();
            if (!task.isSuccessful()) return task;
            // A request id is unique over all PendingIntents: adding it again replaces the old geofence.
            for (Geofence g : request.getGeofences()) {
                for (Map<String, Geofence> m : LocationServices.geofences.values()) m.remove(g.getRequestId());
            }
            Map<String, Geofence> map = LocationServices.geofences.get(pendingIntent);
            if (map == null) {
                map = new LinkedHashMap<>();
                LocationServices.geofences.put(pendingIntent, map);
            }
            for (Geofence g : request.getGeofences()) map.put(g.getRequestId(), g);
            return task;
        }
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (LocationServices.class) {
            LocationServices.geofences.remove(pendingIntent);
            return Tasks.forResult(null);
        }
    }

    public Task<Void> removeGeofences(List<String> requestIds) {
        synchronized (LocationServices.class) {
            for (Map<String, Geofence> m : LocationServices.geofences.values()) {
                for (String id : requestIds) m.remove(id);
            }
            return Tasks.forResult(null);
        }
    }
}
