package app.locationhistory;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationResult;

/**
 * Receives the fused location updates and hands the newest location to LocationHistoryManager on the main
 * thread.
 */
public class LocationHistoryService extends IntentService {

    public LocationHistoryService() {
        super("LocationHistoryService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LocationResult result = LocationResult.extractResult(intent);
        if (result == null) {
            return;
        }
        final Location location = result.getLastLocation();
        if (location == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LocationHistoryManager manager = LocationHistoryManager.getInstance();
                // Speed in m/s; above 10 the manager uploads less often.
                manager.setSpeed((int) location.getSpeed());
                manager.onNewLocation(location);
            }
        });
    }
}
