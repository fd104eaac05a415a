package app.locationhistory;

import android.app.IntentService;

public abstract class LocationHistoryService extends IntentService {

    protected LocationHistoryService() {
        // Passes null as the IntentService worker name.
        super(null);
    }
}
