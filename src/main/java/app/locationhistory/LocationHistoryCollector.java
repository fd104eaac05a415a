/*
 * Runs background location collection by combining three sources. The first is a fused location
 * request every two hours, delivered to LocationHistoryService. The second is a single 200 m
 * geofence, moved to each location it reports. The third is activity-transition updates, which
 * ActivityTransitionManager turns into faster location requests. start registers all three and
 * subscribes to the event bus, which GeofenceReceiver and ActivityTransitionReceiver post to; stop
 * undoes them. The fence centre is kept both in fenceLocation and in Preference, so a later start
 * can restore the fence.
 */
package app.locationhistory;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.Preference;
import com.veltazo.map.LocationRecordData;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AppAnalytics;
import events.EventBus;
import app.viewer.helper.AppLog;

public class LocationHistoryCollector implements OnCompleteListener {
    /**
     * This field is static, so each new collector overwrites it, and the listener of every
     * instance reports to the most recently given manager.
     */
    private static LocationHistoryManager owner;
    private EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {
        public void onEventMainThread(ActivityTransitionEvent activityTransitionEvent) {
            AppLog.logInfo("LocationHistoryCollector receive ActivityUpdateEvent");
            LocationHistoryCollector.this.activityManager.onEvent(activityTransitionEvent);
        }

        public void onEventMainThread(GeofenceReceiver.GeofenceEvent geofenceEvent) {
            AppLog.logInfo("LocationHistoryCollector.GeofenceReceive");
            // Leaving the fence means the device moved: record where, and move the fence there.
            Location location = geofenceEvent.getLocation();
            // The transition type is not read, so entering and leaving the fence are handled the
            // same way; events without a location are dropped.
            if (location != null) {
                owner.onNewLocation(location);
                updateGeofence(location);
            }
        }
    };
    /**
     * Centre of the current fence. It is null before the first update and after removeGeofence.
     */
    private Location fenceLocation = null;
    private FusedLocationProviderClient fusedLocationClient;
    private ActivityTransitionManager activityManager;
    private GeofencingClient geofencingClient = LocationServices.getGeofencingClient(BaseApplication.getInstance());
    private LocationManager locationManager;
    private PendingIntent geofencePendingIntent;
    private LocationRequest locationRequest;
    private PendingIntent locationPendingIntent;
    private ActivityRecognitionClient activityClient;
    private PendingIntent activityPendingIntent;

    public LocationHistoryCollector(LocationHistoryManager locationHistoryManager) {
        owner = locationHistoryManager;
        initClients();
    }

    // Adds both the enter and the exit transition for the given activity type.
    private void addTransitions(List list, int activityType) {
        // Transition 0 is the enter case, matching isEnter in ActivityTransitionManager.
        list.add(new ActivityTransition.Builder().setActivityType(activityType).setActivityTransition(0).build());
        list.add(new ActivityTransition.Builder().setActivityType(activityType).setActivityTransition(1).build());
    }

    private PendingIntent getGeofencePendingIntent() {
        PendingIntent pendingIntent = this.geofencePendingIntent;
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(BaseApplication.getInstance(), GeofenceReceiver.class);
        // Cached after the first call. The activity intent also uses request code 0, but its
        // different receiver component keeps the two PendingIntents distinct.
        this.geofencePendingIntent = PendingIntent.getBroadcast(BaseApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return this.geofencePendingIntent;
    }

    private GeofencingRequest buildGeofencingRequest(Location location) {
        List fences = new ArrayList();
        // The request ID is constant, so adding a new fence replaces the earlier one instead of
        // adding a second fence.
        fences.add(new Geofence.Builder().setRequestId(String.format("%s%s", "app.example.viewer", "-location-history-fence")).setCircularRegion(location.getLatitude(), location.getLongitude(), 200.0f).setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build());
        // With an exit initial trigger, a device that is already outside the new circle gets an
        // exit event at once, and the handler then moves the fence again.
        return new GeofencingRequest.Builder().setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_EXIT).addGeofences(fences).build();
    }

    private PendingIntent getActivityPendingIntent() {
        PendingIntent pendingIntent = this.activityPendingIntent;
        if (pendingIntent != null) {
            return pendingIntent;
        }
        this.activityPendingIntent = PendingIntent.getBroadcast(BaseApplication.getInstance(), 0, new Intent(BaseApplication.getInstance(), ActivityTransitionReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        return this.activityPendingIntent;
    }

    private void initClients() {
        this.locationManager = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(BaseApplication.getInstance());
        this.activityManager = new ActivityTransitionManager();
        this.locationRequest = LocationRequest.create();
        // 7,200,000 ms is two hours. ActivityTransitionManager later registers its own interval on
        // an equal PendingIntent.
        this.locationRequest.setInterval(7200000L);
        this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.locationPendingIntent = PendingIntent.getService(BaseApplication.getInstance(), 0, new Intent(BaseApplication.getInstance(), LocationHistoryService.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    private void requestActivityUpdates() {
        ArrayList transitions = new ArrayList();
        // Registers enter and exit for the same five activity types that
        // ActivityTransitionManager.onEvent handles, ten transitions in all.
        addTransitions(transitions, 0);
        addTransitions(transitions, 1);
        addTransitions(transitions, 8);
        addTransitions(transitions, 3);
        addTransitions(transitions, 7);
        // activityClient is first assigned here, so removeActivityUpdates requires that start has
        // run before stop.
        this.activityClient = ActivityRecognition.getClient(BaseApplication.getInstance());
        Task<Void> requestActivityTransitionUpdates = this.activityClient.requestActivityTransitionUpdates(new ActivityTransitionRequest(transitions), getActivityPendingIntent());
        requestActivityTransitionUpdates.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                AppAnalytics.logEvent("LOCATION_HISTORY_ACTIVITY_RECOGNITION_SUCCESS");
                AppLog.logInfo("LocationHistoryCollector requestActivityTransitionUpdates success");
            }
        });
        requestActivityTransitionUpdates.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AppAnalytics.logEvent("LOCATION_HISTORY_ACTIVITY_RECOGNITION_FAIL");
                AppLog.logInfo("LocationHistoryCollector requestActivityTransitionUpdates failed");
            }
        });
    }

    private void removeGeofence() {
        AppLog.logInfo("LocationHistoryCollector.removeGeofence");
        // Cleared before the removal finishes, so the next updateGeofence adds a fence whether or
        // not the removal succeeded.
        this.fenceLocation = null;
        this.geofencingClient.removeGeofences(getGeofencePendingIntent()).addOnCompleteListener(this);
    }

    private void removeActivityUpdates() {
        Task<Void> removeActivityTransitionUpdates = this.activityClient.removeActivityTransitionUpdates(getActivityPendingIntent());
        removeActivityTransitionUpdates.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Cancelling the intent and clearing the cache makes the next start create a fresh
                // PendingIntent.
                getActivityPendingIntent().cancel();
                activityPendingIntent = null;
                AppLog.logInfo("LocationHistoryCollector removeActivityTransitionUpdates success");
            }
        });
        removeActivityTransitionUpdates.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                AppLog.logInfo("LocationHistoryCollector removeActivityTransitionUpdates failed");
            }
        });
    }

    private void updateGeofence(Location location) {
        // Locations older than the current centre are ignored, for example a delayed event that
        // arrives after a newer fence was set.
        if (this.fenceLocation != null && location.getTime() < this.fenceLocation.getTime()) {
            AppLog.logInfo("LocationHistoryCollector ignore backward location for fence");
            return;
        }
        Location location2 = this.fenceLocation;
        // This is an exact double comparison, so only an identical coordinate pair skips adding
        // the fence again.
        if (location2 != null && location2.getLatitude() == location.getLatitude() && this.fenceLocation.getLongitude() == location.getLongitude()) {
            AppLog.logInfo("LocationHistoryCollector same location, no need to add fence again");
            return;
        }
        AppLog.logInfo("LocationHistoryCollector.updateGeofence");
        this.geofencingClient.addGeofences(buildGeofencingRequest(location), getGeofencePendingIntent()).addOnCompleteListener(this);
        // The centre is set and saved right after the add is issued, before onComplete reports
        // whether it succeeded. The copy keeps later changes to the caller's Location out of the
        // stored centre.
        this.fenceLocation = new Location(location);
        Preference.setLastFenceLocation(LocationRecordData.fromLocation(this.fenceLocation));
    }

    public void start() {
        AppLog.logInfo("LocationHistoryCollector.registerLocationUpdate");
        this.fusedLocationClient.requestLocationUpdates(this.locationRequest, this.locationPendingIntent);
        // Restores the centre saved by the last updateGeofence. stop clears the saved value, so
        // after a stop this branch is skipped.
        LocationRecordData lastRecord = Preference.getLastFenceLocation();
        if (lastRecord != null) {
            Location location = lastRecord.toLocation();
            AppLog.logInfo("LocationHistoryCollector get lastFenceLocation: %s, %s, %s", location.getLatitude(), location.getLongitude(), location.getProvider());
            updateGeofence(location);
        }
        requestActivityUpdates();
        EventBus.register(this.eventListener);
    }

    public void stop() {
        AppLog.logInfo("LocationHistoryCollector.unregisterLocationUpdate");
        this.fusedLocationClient.removeLocationUpdates(this.locationPendingIntent);
        Preference.setLastFenceLocation(null);
        removeGeofence();
        this.activityManager.stop();
        removeActivityUpdates();
        EventBus.unregister(this.eventListener);
    }

    @Override
    public void onComplete(Task task) {
        if (task.isSuccessful()) {
            AppAnalytics.logEvent("LOCATION_HISTORY_GEO_FENCING_SUCCESS");
            AppLog.logInfo("LocationHistoryCollector geo fence added/removed completed");
            return;
        }
        AppAnalytics.logEvent("LOCATION_HISTORY_GEO_FENCING_FAIL");
        AppLog.logInfo("LocationHistoryCollector geo fence added/removed failed");
    }
}
