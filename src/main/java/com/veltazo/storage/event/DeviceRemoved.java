package com.veltazo.storage.event;

/** Posted by RecordingStore when the last file of a device folder is gone. */
public class DeviceRemoved {
    private final String device;
    private final int type;

    public DeviceRemoved(String device, int type) {
        this.device = device;
        this.type = type;
    }

    public String getDevice() {
        return device;
    }

    public int getType() {
        return type;
    }
}
