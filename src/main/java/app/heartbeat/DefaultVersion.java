package app.heartbeat;

import app.version.VersionHolder;

/**
 * Returns the version held by {@link VersionHolder}, or null when that class is unavailable.
 */
public abstract class DefaultVersion {

    public static String getVersion() {
        // If VersionHolder is missing at runtime, this returns null instead of propagating the
        // error.
        try {
            return VersionHolder.CURRENT.toString();
        } catch (NoClassDefFoundError e) {
            return null;
        }
    }
}
