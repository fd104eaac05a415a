package com.veltazo.geofencing;

import android.content.BroadcastReceiver;

public abstract class GeoFencingReceiver extends BroadcastReceiver {
}
