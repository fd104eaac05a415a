package com.veltazo.map;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.net.Uri;

import permissions.dispatcher.PermissionUtils;

/**
 * Location helpers for the map screens and the device's stats.
 */
public class MapUtils {
    public static final int LOCATION_OFF = 0;
    public static final int LOCATION_NO_PERMISSION = 1;
    public static final int LOCATION_ON = 2;

    /**
     * 0 when the location service is off, 1 when it is on but the app may not use it, 2 when it
     * is on and granted.
     */
    public static int getLocationStatus(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || !manager.isLocationEnabled()) {
            return LOCATION_OFF;
        }
        if (!PermissionUtils.hasSelfPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return LOCATION_NO_PERMISSION;
        }
        return LOCATION_ON;
    }

    /** "lat,lng" (as a device sends its location) to {lat, lng}; null when it does not parse. */
    public static double[] parseLatLng(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length < 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A geo: URI that a maps app on the device can show. */
    public static Uri toGeoUri(double lat, double lng) {
        return Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng);
    }
}
