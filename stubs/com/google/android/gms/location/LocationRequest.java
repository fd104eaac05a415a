// Stand-in for Google Play services location LocationRequest (interval and priority of location updates).
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_PASSIVE = 105;

    private long interval = 3600000L;
    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public long getInterval() {
        return interval;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public LocationRequest setPriority(int p) {
        priority = p;
        return this;
    }

    LocationRequest copy() {
        return new LocationRequest().setInterval(interval).setPriority(priority);
    }

    @Override
    public String toString() {
        return "LocationRequest[interval=" + interval + ", priority=" + priority + "]";
    }
}
