package com.veltazo.storage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltazo.base.Preference;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cloud sync state of each recording file, per storage type (0 recordings, 1 location history).
 * States: -1 none, 0 local only, 1 remote only, 2 uploading, 3 local and remote, 4 downloading.
 * Kept in memory and written to the app preferences, one JSON map per type.
 */
public class SyncStateStore {

    private static final String PREF_SYNC_STATES = "PREF_SYNC_STATES_";
    private static final Type mapType = new TypeToken<HashMap<String, Integer>>(){}.getType();
    private static final Gson gson = new Gson();
    private static final Map<Integer, Map<String, Integer>> states = new ConcurrentHashMap<>();

    private static synchronized Map<String, Integer> statesOf(int type) {
        Map<String, Integer> map = states.get(type);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            String json = Preference.getAppPrefs().getString(PREF_SYNC_STATES + type, null);
            if (json != null) {
                Map<String, Integer> saved = gson.fromJson(json, mapType);
                if (saved != null) map.putAll(saved);
            }
            states.put(type, map);
        }
        return map;
    }

    private static synchronized void save(int type) {
        Preference.putStringPref(PREF_SYNC_STATES + type, gson.toJson(new HashMap<>(statesOf(type))));
    }

    public static int getState(String name, int type) {
        if (name == null) return -1;
        Integer state = statesOf(type).get(name);
        return state == null ? -1 : state;
    }

    public static void setState(String name, int state, int type) {
        if (name == null) return;
        statesOf(type).put(name, state);
        save(type);
    }

    public static void removeState(String name, int type) {
        if (name == null) return;
        if (statesOf(type).remove(name) != null) save(type);
    }

    /**
     * Before a reload from the database: a file still marked uploading (2) or downloading (4)
     * when the index was last kept has no transfer running any more, so it goes back to the
     * state it had before the transfer (0 local, 1 remote only).
     */
    public static void migrateStates(int type) {
        Map<String, Integer> map = statesOf(type);
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            if (e.getValue() == 2) e.setValue(0);
            else if (e.getValue() == 4) e.setValue(1);
        }
        save(type);
    }

    public static void clearStates(int type) {
        statesOf(type).clear();
        save(type);
    }
}
