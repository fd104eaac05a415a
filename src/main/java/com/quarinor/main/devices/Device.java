/*
 * Holds one device's identity, owner and status, and passes them between components as a
 * Parcelable. The status checks read plain fields: onlineStatus 0 means online and type 1 means
 * active. Parceling writes and reads the eight fields in one fixed order.
 */
package com.quarinor.main.devices;

import android.os.Parcel;
import android.os.Parcelable;

import core.AccountSession;

public class Device implements Parcelable {

    public String name;
    public String ownerId;
    // 0: online, 1: offline
    public int onlineStatus = 0;
    public String jid;
    public int priority;
    public String location = "home";
    public int type = 1;
    public String deviceId = "";

    public boolean isOnline() {
        return onlineStatus == 0;
    }

    /**
     * Compares the signed-in user's id with ownerId. With no user id it returns false, even if
     * ownerId is null too.
     */
    public boolean isOwnedByCurrentUser() {
        String uid = AccountSession.getUserId();
        if (uid == null) {
            return false;
        }
        else {
            return uid.equals(ownerId);
        }
    }

    /**
     * True for every type except 0 and 4, so the default type 1 counts as known.
     */
    public boolean isStatusKnown() {
        return !(type == 0 || type == 4);
    }

    public boolean isActive() {
        return type == 1;
    }

    /**
     * This only goes one way. Only the exact string Offline changes the field, setting it to 1.
     * Any other value, null included, leaves it as it was, so nothing here sets it back to online.
     */
    public void updateStatus(String status) {
        if ("Offline".equals(status)) {
            onlineStatus = 1;
        }
    }

    public Device() {
    }

    @Override
    public String toString() {
        return "Device: " + name + " " + ownerId + " "
                + (onlineStatus == 0 ? "Online" : "Offline")
                + " jid: " + jid
                + " deviceId: " + deviceId
                + "\n";
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding a field means changing both in
     * step.
     */
    private Device(Parcel in) {
        this.name = in.readString();
        this.ownerId = in.readString();
        this.onlineStatus = in.readInt();
        this.jid = in.readString();
        this.priority = in.readInt();
        this.location = in.readString();
        this.type = in.readInt();
        this.deviceId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(ownerId);
        out.writeInt(onlineStatus);
        out.writeString(jid);
        out.writeInt(priority);
        out.writeString(location);
        out.writeInt(type);
        out.writeString(deviceId);
    }

    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel source) {
            return new Device(source);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };
}
