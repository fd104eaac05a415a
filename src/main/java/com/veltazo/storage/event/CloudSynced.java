package com.veltazo.storage.event;

/** Posted when the cloud listing of one storage type (0 recordings, 1 location) has been read. */
public class CloudSynced {
    private final int type;

    public CloudSynced(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
