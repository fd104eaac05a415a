package com.veltazo.storage;

import java.util.Map;

/**
 * Unread recordings per device folder: a count and the time of the last unread mark, both kept
 * through DeviceUnreadHelper (one pair of preference maps per storage type).
 */
public abstract class UnreadTracker {

    protected abstract Map readUnreadMap();

    protected abstract Map readTimeMap();

    protected abstract void save(Map unreadMap, Map timeMap);

    public synchronized void markUnread(String deviceId) {
        if (deviceId == null) return;
        Map unread = readUnreadMap();
        Map time = readTimeMap();
        unread.put(deviceId, String.valueOf(getUnreadCount(deviceId) + 1));
        time.put(deviceId, String.valueOf(System.currentTimeMillis()));
        save(unread, time);
    }

    /** Called when the user opens the folder. */
    public synchronized void markRead(String deviceId) {
        if (deviceId == null) return;
        Map unread = readUnreadMap();
        if (unread.remove(deviceId) != null) {
            save(unread, readTimeMap());
        }
    }

    public int getUnreadCount(String deviceId) {
        Object value = readUnreadMap().get(deviceId);
        if (value == null) return 0;
        try {
            return Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLastUnreadTime(String deviceId) {
        Object value = readTimeMap().get(deviceId);
        if (value == null) return 0L;
        try {
            return Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
