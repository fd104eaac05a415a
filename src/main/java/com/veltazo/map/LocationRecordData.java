package com.veltazo.map;

import android.location.Location;

import java.util.Date;

/**
 * One recorded point of a location history or route file (stored with Gson, e.g. the last fence
 * location in the preferences).
 */
public class LocationRecordData {
    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private float speed;
    private String provider;
    // Epoch ms (a number in the stored JSON, whatever the locale).
    private long timestamp;

    public static LocationRecordData fromLocation(Location location) {
        LocationRecordData data = new LocationRecordData();
        data.latitude = location.getLatitude();
        data.longitude = location.getLongitude();
        data.altitude = location.getAltitude();
        data.accuracy = location.getAccuracy();
        data.speed = location.getSpeed();
        data.provider = location.getProvider();
        data.timestamp = location.getTime();
        return data;
    }

    public Location toLocation() {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        location.setTime(timestamp);
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getSpeed() {
        return speed;
    }

    public Date getTimestamp() {
        return new Date(timestamp);
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp == null ? 0 : timestamp.getTime();
    }
}
