package app.remote.ui;

import java.util.HashMap;
import java.util.Map;

/** The status parameters a device reported (battery, network, detection, location, ...). */
public class RemoteQuery {

    /** Posted when a queried parameter is missing or invalid. */
    public static class ParamError {
        public final String param;

        public ParamError(String param) {
            this.param = param;
        }
    }

    private final Map<String, String> params = new HashMap<>();
    private int maxSlots;

    public synchronized void put(String key, String value) {
        params.put(key, value);
    }

    public synchronized String get(String key) {
        return params.get(key);
    }

    private int getInt(String key, int def) {
        try {
            String v = get(key);
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Battery level 0..5, -1 when unknown. */
    public int getBattery() {
        return getInt("battery", -1);
    }

    /** 0 none, 1 wifi, 2 mobile. */
    public int getNetwork() {
        return getInt("network", 0);
    }

    /** "1" while motion/sound detection runs. */
    public String getLocationFlag() {
        return get("c_lm");
    }

    /** 0 when the location is on. */
    public int getLocation() {
        return getInt("location", -1);
    }

    public boolean isPrtEnabled() {
        return "1".equals(get("prt"));
    }

    public boolean isSender() {
        return "1".equals(get("sender"));
    }

    public int getMaxSlots() {
        return maxSlots;
    }

    public void setMaxSlots(int maxSlots) {
        this.maxSlots = maxSlots;
    }
}
