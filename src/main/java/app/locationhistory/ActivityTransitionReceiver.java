/*
 * Receives activity-recognition transition broadcasts. An intent without a transition result is
 * ignored. Otherwise every event in the result is posted one by one, in the order the result lists
 * them.
 */
package app.locationhistory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionResult;

import events.EventBus;

/**
 * Posts each received activity transition on the event bus, where LocationHistoryCollector hands it to
 * ActivityTransitionManager.
 */
public class ActivityTransitionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ActivityTransitionResult result = ActivityTransitionResult.extractResult(intent);
        if (result == null) {
            return;
        }
        for (ActivityTransitionEvent event : result.getTransitionEvents()) {
            EventBus.post(event);
        }
    }
}
