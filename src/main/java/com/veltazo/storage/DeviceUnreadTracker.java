package com.veltazo.storage;

import java.util.Map;

/** Unread marks of the location history folders (storage type 1). */
public class DeviceUnreadTracker extends UnreadTracker {

    private static final DeviceUnreadTracker instance = new DeviceUnreadTracker();

    public static DeviceUnreadTracker getInstance() {
        return instance;
    }

    @Override
    protected Map readUnreadMap() {
        return DeviceUnreadHelper.getLocationDeviceUnreadMap();
    }

    @Override
    protected Map readTimeMap() {
        return DeviceUnreadHelper.getLocationLastUnreadTimeMap();
    }

    @Override
    protected void save(Map unreadMap, Map timeMap) {
        DeviceUnreadHelper.saveLocationUnread(unreadMap, timeMap);
    }
}
