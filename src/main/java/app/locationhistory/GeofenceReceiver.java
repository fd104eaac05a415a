package app.locationhistory;

import android.content.BroadcastReceiver;

public abstract class GeofenceReceiver extends BroadcastReceiver {

    public abstract static class GeofenceEvent {
    }
}
