package com.veltazo.base;

import android.text.TextUtils;

/** The chosen video resolution ("WIDTHxHEIGHT", e.g. "800x600"), local or for the remote camera; none = auto. */
public class StreamQualityOptions {

    static String key(boolean remote) {
        return remote ? "PREF_RESOLUTION_REMOTE" : "PREF_RESOLUTION";
    }

    public static boolean isAutoResolution(boolean remote) {
        return TextUtils.isEmpty(currentResolutionLabel(remote));
    }

    public static String currentResolutionLabel(boolean remote) {
        return Preference.getAppPrefs().getString(key(remote), "");
    }
}
