/*
 * Turns activity-recognition transitions into a fused location request whose interval depends on
 * how the device is moving. onEvent sets three flags (vehicle, bicycle, running) from each
 * transition. updateLocationRequest then reads them through getUpdateIntervalSeconds and registers
 * the request again on a PendingIntent aimed at LocationHistoryService. stop removes that
 * registration. Entering STILL or WALKING clears every flag, which puts the request back on its
 * default interval.
 */
package app.locationhistory;

import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.veltazo.base.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import app.viewer.helper.AppLog;

public class ActivityTransitionManager {
    /**
     * Maps the activity-type codes handled in onEvent to names for the log line only; a type that
     * is not in the map logs as null.
     */
    private static final Map activityNames = new HashMap();

    static {
        activityNames.put(0, "IN_VEHICLE");
        activityNames.put(1, "ON_BICYCLE");
        activityNames.put(7, "WALKING");
        activityNames.put(8, "RUNNING");
        activityNames.put(3, "STILL");
    }

    private FusedLocationProviderClient fusedLocationClient;

    private LocationRequest locationRequest;

    private PendingIntent pendingIntent;

    private boolean inVehicle = false;

    private boolean onBicycle = false;

    private boolean running = false;

    private long defaultInterval;

    private void applyForeground() {
        AppLog.logInfo("LocationHistory ActivityTransitionManager applyForeground");
    }

    private void cancelForeground() {
        AppLog.logInfo("LocationHistory ActivityTransitionManager cancelForeground");
    }

    // Update interval in seconds for the current activity; 0 when no fast updates are needed.
    private int getUpdateIntervalSeconds() {
        // The flags are checked in this order, so running while also in a vehicle gives 24 s, not
        // 36.
        if (this.running) {
            return 24;
        }
        if (this.onBicycle) {
            return 24;
        }
        if (this.inVehicle) {
            return 36;
        }
        return 0;
    }

    private boolean isEnter(ActivityTransitionEvent activityTransitionEvent) {
        return activityTransitionEvent.getTransitionType() == 0;
    }

    public ActivityTransitionManager() {
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(BaseApplication.getInstance());
        this.locationRequest = LocationRequest.create();
        // Saves the interval that LocationRequest.create starts with, before anything changes it,
        // so updateLocationRequest can restore it when fast updates end.
        this.defaultInterval = this.locationRequest.getInterval();
        this.locationRequest.setPriority(100);
        // This uses the same component, intent and request code 0 as the collector's location
        // intent, so Android returns an equal PendingIntent, and requests made here replace the
        // collector's request on it.
        this.pendingIntent = PendingIntent.getService(BaseApplication.getInstance(), 0, new Intent(BaseApplication.getInstance(), LocationHistoryService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    private void updateLocationRequest() {
        // Converts seconds to milliseconds: with only the vehicle flag set this gives 36 * 1000 =
        // 36000 ms. With no flag set it gives 0, which takes the first branch.
        int interval = getUpdateIntervalSeconds() * 1000;
        if (interval <= 0) {
            cancelForeground();
            this.locationRequest.setInterval(this.defaultInterval);
            this.locationRequest.setPriority(105);
        } else {
            applyForeground();
            this.locationRequest.setInterval(interval);
            this.locationRequest.setPriority(100);
        }
        // Runs after every event, even when the flags did not change, so each transition registers
        // the request again.
        this.fusedLocationClient.requestLocationUpdates(this.locationRequest, this.pendingIntent);
    }

    private void resetStates() {
        this.inVehicle = false;
        this.onBicycle = false;
        this.running = false;
    }

    public void stop() {
        cancelForeground();
        this.fusedLocationClient.removeLocationUpdates(this.pendingIntent);
    }

    public void onEvent(ActivityTransitionEvent activityTransitionEvent) {
        int activityType = activityTransitionEvent.getActivityType();
        AppLog.logInfo("LocationHistory ActivityTransitionManager onEvent %s %s", isEnter(activityTransitionEvent) ? "enter" : "exit", activityNames.get(activityType));
        switch (activityType) {
            case 0:
                this.inVehicle = isEnter(activityTransitionEvent);
                break;
            case 1:
                this.onBicycle = isEnter(activityTransitionEvent);
                break;
            case 3:
            case 7:
                // Only entering STILL or WALKING clears the flags; leaving them keeps the state.
                // Types outside the switch leave the flags alone but still reach
                // updateLocationRequest.
                if (isEnter(activityTransitionEvent)) {
                    resetStates();
                    break;
                }
                break;
            case 8:
                this.running = isEnter(activityTransitionEvent);
                break;
        }
        updateLocationRequest();
    }
}
