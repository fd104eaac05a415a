package com.veltazo.login;

import com.veltazo.base.Preference;

/**
 * The device's nickname as stored and sent (the name the user typed, with one trailing marker character that
 * tells the device kind), and the plain name shown to people.
 */
public class Nickname {
    /** Marker appended to the nickname of a viewer device. */
    static final String VIEWER_SUFFIX = "v";

    /** The stored nickname without its marker. */
    public static String getTrimmedNickname() {
        return trimLastChar(Preference.getLastNickname());
    }

    /** Drops the trailing marker character; null or empty give "". */
    public static String trimLastChar(String name) {
        if (name == null || name.isEmpty())
            return "";
        return name.substring(0, name.length() - 1);
    }

    /** The name as stored: the typed name with the viewer marker. */
    public static String encode(String name) {
        return (name == null ? "" : name) + VIEWER_SUFFIX;
    }

    /** The typed name without white space. */
    public static String trim(String name) {
        return name == null ? "" : name.replaceAll("\\s", "");
    }
}
