// Stand-in for Google Play services location ActivityRecognitionClient: keeps the activity-transition request
// of each PendingIntent; LocationServices.deliverActivityTransition sends transitions through them.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ActivityRecognitionClient {
    ActivityRecognitionClient() {
    }

    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        synchronized (LocationServices.class) {
            Task<Void> task = LocationServices.answer();
            if (task.isSuccessful()) LocationServices.transitionRequests.put(pendingIntent, request);
            return task;
        }
    }

    public Task<Void> removeActivityTransitionUpdates(PendingIntent pendingIntent) {
        synchronized (LocationServices.class) {
            LocationServices.transitionRequests.remove(pendingIntent);
            return Tasks.forResult(null);
        }
    }
}
