package com.veltazo.base;

import java.util.HashMap;
import java.util.Map;

/** Remote config values; each key is answered with its in-code default. */
public class RemoteConfigManager {

    private static RemoteConfigManager instance;

    private final Map<String, Object> defaults = new HashMap<>();

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    private RemoteConfigManager() {
        defaults.put("ads_banner_collapsible", false);
        defaults.put("exit_banner", false);
        defaults.put("promoteBoth", false);
        defaults.put("promoteTeamLink", false);
        defaults.put("freeTrialDays", 7L);
        defaults.put("ads_cooldown", 5L);
        defaults.put("preAdType2", 0L);
        defaults.put("show_ads", 1L);
    }

    public boolean getBoolean(String key) {
        Object value = defaults.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public long getLong(String key) {
        Object value = defaults.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    public String getString(String key) {
        Object value = defaults.get(key);
        return value == null ? "" : value.toString();
    }
}
