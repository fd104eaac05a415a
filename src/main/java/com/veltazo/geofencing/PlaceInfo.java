/*
 * Holds one saved place: an id, a name, a centre as latitude and longitude, a radius, arrive and
 * leave flags and a time value. Instances pass between components as a Parcelable and are stored
 * by PlaceManager as Gson JSON, so the field names double as the stored JSON keys.
 */
package com.veltazo.geofencing;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceInfo implements Parcelable {
    /**
     * Required by Parcelable; rebuilds each instance through the Parcel constructor below.
     */
    public static final Creator<PlaceInfo> CREATOR = new Creator<PlaceInfo>() {

        public PlaceInfo createFromParcel(Parcel parcel) {
            return new PlaceInfo(parcel);
        }

        public PlaceInfo[] newArray(int i) {
            return new PlaceInfo[i];
        }
    };
    private boolean arrive;
    private String id;
    private boolean leave;
    private double lat;
    private double lng;
    private String name;
    private int radius;
    private long time;

    /**
     * No-argument constructor, which Gson uses when reading a stored list back.
     */
    public PlaceInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof PlaceInfo)) {
            return false;
        }
        PlaceInfo placeInfo = (PlaceInfo) obj;
        // Compares all eight fields, and this object's id and name must be non-null. Coordinates
        // are compared with ==, so 0.0 and -0.0 match but NaN never equals itself.
        if (!this.id.equals(placeInfo.getId()) || !this.name.equals(placeInfo.getName()) || this.lat != placeInfo.getLat() || this.lng != placeInfo.getLng() || this.radius != placeInfo.getRadius() || this.arrive != placeInfo.isArrive() || this.leave != placeInfo.isLeave() || this.time != placeInfo.getTime()) {
            return false;
        }
        return true;
    }

    public String getId() {
        return this.id;
    }

    public double getLat() {
        return this.lat;
    }

    public double getLng() {
        return this.lng;
    }

    public String getName() {
        return this.name;
    }

    public int getRadius() {
        return this.radius;
    }

    public long getTime() {
        return this.time;
    }

    public boolean isArrive() {
        return this.arrive;
    }

    public boolean isLeave() {
        return this.leave;
    }

    public void setArrive(boolean arrive) {
        this.arrive = arrive;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setLat(double d) {
        this.lat = d;
    }

    public void setLeave(boolean leave) {
        this.leave = leave;
    }

    public void setLng(double d) {
        this.lng = d;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setRadius(int i) {
        this.radius = i;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Write order must match the Parcel constructor's read order exactly: two strings, two
     * doubles, an int, two flag bytes, then a long.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeDouble(this.lat);
        parcel.writeDouble(this.lng);
        parcel.writeInt(this.radius);
        // Booleans travel as a byte, 1 for true and 0 for false, and reading treats any non-zero
        // byte as true.
        parcel.writeByte(this.arrive ? (byte) 1 : 0);
        parcel.writeByte(this.leave ? (byte) 1 : 0);
        parcel.writeLong(this.time);
    }

    protected PlaceInfo(Parcel parcel) {
        this.id = parcel.readString();
        this.name = parcel.readString();
        this.lat = parcel.readDouble();
        this.lng = parcel.readDouble();
        this.radius = parcel.readInt();
        this.arrive = parcel.readByte() != 0;
        this.leave = parcel.readByte() != 0;
        this.time = parcel.readLong();
    }

}
