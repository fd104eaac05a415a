/*
 * Turns a geofencing error code or exception into a user-facing message. Each case is logged to
 * analytics under GEOFENCE_EXCEPTION, with the caller's tag str as the last parameter.
 */
package com.veltazo.geofencing;

import com.veltazo.R;
import com.google.android.gms.common.api.ApiException;
import com.veltazo.base.BaseApplication;

import app.analytics.AppAnalytics;

abstract class GeoFencingErrors {

    public static String getErrorMessage(int i, String str) {
        // 1000, logged as GEOFENCE_NOT_AVAILABLE, is the only case that also suspends
        // GeoFencingManager and gets its own message. 1001, 1002 and any other code all return
        // geofence_error.
        if (i == 1000) {
            AppAnalytics.logTwoParamEvent("GEOFENCE_EXCEPTION", "GEOFENCE_NOT_AVAILABLE", str);
            GeoFencingManager.getInstance().suspend();
            return BaseApplication.resString(R.string.places_location_disabled_msg);
        } else if (i == 1001) {
            AppAnalytics.logTwoParamEvent("GEOFENCE_EXCEPTION", "GEOFENCE_TOO_MANY_GEOFENCES", str);
            return BaseApplication.resString(R.string.geofence_error);
        } else if (i != 1002) {
            AppAnalytics.logTwoParamEvent("GEOFENCE_EXCEPTION", "GEOFENCE_UNKNOWN_ERROR code:" + i, str);
            return BaseApplication.resString(R.string.geofence_error);
        } else {
            AppAnalytics.logTwoParamEvent("GEOFENCE_EXCEPTION", "GEOFENCE_TOO_MANY_PENDING_INTENTS", str);
            return BaseApplication.resString(R.string.geofence_error);
        }
    }

    public static String getExceptionMessage(Exception exc, String str) {
        // Only an ApiException carries a status code to route through getErrorMessage; any other
        // exception is logged as unknown without a code.
        if (exc instanceof ApiException) {
            return getErrorMessage(((ApiException) exc).getStatusCode(), str);
        }
        AppAnalytics.logTwoParamEvent("GEOFENCE_EXCEPTION", "GEOFENCE_UNKNOWN_ERROR", str);
        return BaseApplication.resString(R.string.geofence_error);
    }
}
