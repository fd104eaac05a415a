// Stand-in for Google Play services location FusedLocationProviderClient: keeps the location request of each
// PendingIntent; LocationServices.deliverLocation sends locations through them.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {
    FusedLocationProviderClient() {
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent pendingIntent) {
        synchronized (LocationServices.class) {
            Task<Void> task = LocationServices.answer();
            if (task.isSuccessful()) LocationServices.locationRequests.put(pendingIntent, request.copy());
            return task;
        }
    }

    public Task<Void> removeLocationUpdates(PendingIntent pendingIntent) {
        synchronized (LocationServices.class) {
            LocationServices.locationRequests.remove(pendingIntent);
            return com.google.android.gms.tasks.Tasks.forResult(null);
        }
    }
}
