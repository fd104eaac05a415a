package app.viewer.helper;

import android.os.Bundle;

import java.util.Map;

/** Value conversions. */
public class ValueUtils {

    /** True for Boolean.TRUE, a non-zero number, or the strings "1"/"true"/"on". */
    public static boolean toBoolean(Object value) {
        if (value == null) return false;
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).longValue() != 0;
        String s = value.toString().trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s) || "on".equalsIgnoreCase(s);
    }

    public static String boolToString(boolean value) {
        return value ? "true" : "false";
    }

    /** A Bundle holding the map's values (strings, numbers and booleans as themselves). */
    public static Bundle toBundle(Map<String, ?> map) {
        Bundle bundle = new Bundle();
        if (map == null) return bundle;
        for (Map.Entry<String, ?> e : map.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Integer) bundle.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) bundle.putLong(e.getKey(), (Long) v);
            else if (v instanceof Double) bundle.putDouble(e.getKey(), (Double) v);
            else if (v instanceof Float) bundle.putFloat(e.getKey(), (Float) v);
            else if (v instanceof Boolean) bundle.putBoolean(e.getKey(), (Boolean) v);
            else bundle.putString(e.getKey(), v == null ? null : v.toString());
        }
        return bundle;
    }

    /** Equality of two JSON-like values; numbers compare by value (Firestore gives Long, JSON Integer). */
    public static boolean jsonEquals(Object a, Object b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a.equals(b);
    }
}
