package app.locationhistory;

import android.content.BroadcastReceiver;

public abstract class ActivityTransitionReceiver extends BroadcastReceiver {
}
