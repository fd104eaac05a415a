package com.veltazo.storage.model;

import org.json.JSONObject;

/** One file kept in the app's cloud storage, as the backend lists it. */
public class CloudFile {
    private String id;
    private String name;
    private long size;

    public CloudFile(String id, String name, long size) {
        this.id = id;
        this.name = name;
        this.size = size;
    }

    /** Reads the backend's JSON form: {"name":..., "size":...}; the id is the name unless one is given. */
    public static CloudFile fromJson(JSONObject json) {
        String name = json.optString("name", null);
        return new CloudFile(json.optString("id", name), name, json.optLong("size", 0L));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
