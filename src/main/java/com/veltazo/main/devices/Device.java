/*
 * A device entry that can be passed between Android components as a Parcelable. It carries name,
 * user id, online status, jid, flags, room, availability state and device id. The helper methods
 * read status and state codes: status 0 means online, and state 1 means active, while states 0 and
 * 4 mean unavailable. Parcel writes and reads follow one fixed field order, and CREATOR rebuilds
 * instances through the private Parcel constructor.
 */
package com.veltazo.main.devices;

import android.os.Parcel;
import android.os.Parcelable;

import com.veltazo.base.Preference;

public class Device  implements Parcelable {
//0 – Online
//1 – Offline
    public String name;
    public String userId;//dname
    public int status = 0;
    public String jid;
    public int flags;
    /**
     * Defaults to "home"; deviceId defaults to an empty string, and status and state start as
     * online and active.
     */
    public String room = "home";

    // 1 – Active; 0 and 4 mark an unavailable device
    public int state = 1;
    public String deviceId = "";

    public boolean isActive() {
        return state == 1;
    }

    public boolean isOnline() {
        return status == 0;
    }


    /**
     * Compares the stored last nickname with userId, so with no stored nickname the result is
     * false rather than an exception.
     */
    public boolean isCurrentUser() {
        String lastNick = Preference.getLastNickname();
        return lastNick == null ? false : lastNick.equals(userId);
    }

    /**
     * Wider than isActive: for example state 2 is available but not active, while 0 and 4 are
     * neither.
     */
    public boolean isAvailable() {
        return state != 0 && state != 4;
    }

    /**
     * Only the exact string "Offline" changes status, setting it to 1; any other value, including
     * null, leaves it as it was and never sets it back to 0.
     */
    public void applyStatus(String status) {
        if ("Offline".equals(status)) {
            this.status = 1;
        }
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("Device: " + name + " ");
        sb.append(userId + " ");
        sb.append(status == 0 ? "Online" : "Offline");
        sb.append(" jid: " + jid);
        sb.append(" deviceId: " + deviceId);
        sb.append("\n");
        return sb.toString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.userId);
        dest.writeInt(this.status);
        dest.writeString(this.jid);
        dest.writeInt(this.flags);
        dest.writeString(this.room);
        dest.writeInt(this.state);
        dest.writeString(this.deviceId);
    }

    public Device() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; changing one side without the other
     * shifts every later value.
     */
    private Device(Parcel in) {
        this.name = in.readString();
        this.userId = in.readString();
        this.status = in.readInt();
        this.jid = in.readString();
        this.flags = in.readInt();
        this.room = in.readString();
        this.state = in.readInt();
        this.deviceId = in.readString();
    }

    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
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
