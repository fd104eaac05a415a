/*
 * Converts geofence broadcasts into GeofenceEvent objects on the event bus. Intents that carry no
 * geofencing data are dropped, and intents that report an error are only logged.
 */
package app.locationhistory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.GeofencingEvent;

import app.viewer.helper.AppLog;
import events.EventBus;

/**
 * Receives the location-history fence transitions and hands them to the collector as a GeofenceEvent.
 */
public class GeofenceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null) {
            return;
        }
        if (event.hasError()) {
            AppLog.logInfo("GeofenceReceiver error %s", event.getErrorCode());
            return;
        }
        // The triggering location can be null; the collector's subscriber checks for that before
        // using it.
        EventBus.post(new GeofenceEvent(event.getGeofenceTransition(), event.getTriggeringLocation()));
    }

    /**
     * Immutable holder for the transition type and the triggering location, so subscribers never
     * have to parse the Play services intent.
     */
    public static class GeofenceEvent {
        private final int transition;
        private final Location location;

        public GeofenceEvent(int transition, Location location) {
            this.transition = transition;
            this.location = location;
        }

        public int getTransition() {
            return transition;
        }

        public Location getLocation() {
            return location;
        }
    }
}
