package com.veltazo.storage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltazo.base.Preference;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * A utility class for storing and retrieving per-device "unread" maps.
 * Each map is stored as a JSON string in preferences under its own key.
 */
public abstract class DeviceUnreadHelper {

    /**
     * Maps are read back as HashMap<String,String>, so values stored as numbers come back as
     * strings.
     */
    private static final Type mapType = new TypeToken<HashMap<String,String>>(){}.getType();
    private static Gson gson = new Gson();

    /**
     * Returns the unread map.
     */
    public static Map getDeviceUnreadMap() {
        return readMap("PREF_DEVICE_UNREAD_MAP");
    }
    /**
     * Returns the location last unread time map.
     */

    public static Map getLocationLastUnreadTimeMap() {
        return readMap("PREF_LOCATION_LAST_UNREAD_TIME");
    }

    /**
     * Returns the location unread map.
     */
    public static Map getLocationDeviceUnreadMap() {
        return readMap("PREF_LOCATION_DEVICE_UNREAD_MAP");
    }

    /**
     * Returns the last unread time map.
     */
    public static Map getLastUnreadTimeMap() {
        return readMap("PREF_LAST_UNREAD_TIME");
    }

    /**
     * A missing key yields a new empty map. Each call builds a fresh map, so changes made to it
     * persist only after one of the save methods.
     */
    private static Map readMap(String key) {
        String mapStr = Preference.getAppPrefs().getString(key, null);
        Map unreadMap;
        if (mapStr == null) {
            unreadMap = new HashMap();
        }
        else {
            unreadMap = gson.fromJson(mapStr, mapType);
        }
        return unreadMap;
    }

    /**
     * Saves the unread map and the last unread time map as JSON strings.
     */
    public static void saveUnread(Map unreadMap, Map timeMap) {
        // The two maps are written under separate keys as two separate puts.
        saveMap("PREF_DEVICE_UNREAD_MAP", unreadMap);
        saveMap("PREF_LAST_UNREAD_TIME", timeMap);
    }

    /**
     * Saves the location unread map and the location last unread time map as JSON strings.
     */
    public static void saveLocationUnread(Map unreadMap, Map timeMap) {
        saveMap("PREF_LOCATION_DEVICE_UNREAD_MAP", unreadMap);
        saveMap("PREF_LOCATION_LAST_UNREAD_TIME", timeMap);
    }

    /**
     * The raw Map is serialized to JSON with the shared Gson instance.
     */
    private static void saveMap(String key, Map unreadMap) {
        Preference.putStringPref(key, gson.toJson(unreadMap));
    }
}
