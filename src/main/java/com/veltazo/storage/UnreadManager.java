package com.veltazo.storage;

import java.util.Map;

/** Unread marks of the recording folders (storage type 0). */
public class UnreadManager extends UnreadTracker {

    private static final UnreadManager instance = new UnreadManager();

    public static UnreadManager getInstance() {
        return instance;
    }

    @Override
    protected Map readUnreadMap() {
        return DeviceUnreadHelper.getDeviceUnreadMap();
    }

    @Override
    protected Map readTimeMap() {
        return DeviceUnreadHelper.getLastUnreadTimeMap();
    }

    @Override
    protected void save(Map unreadMap, Map timeMap) {
        DeviceUnreadHelper.saveUnread(unreadMap, timeMap);
    }
}
