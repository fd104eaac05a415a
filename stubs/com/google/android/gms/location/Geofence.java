// Stand-in for Google Play services location Geofence (a circular region with the transitions to report).
package com.google.android.gms.location;

public interface Geofence {
    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;
    int GEOFENCE_TRANSITION_DWELL = 4;
    long NEVER_EXPIRE = -1L;

    String getRequestId();

    double getLatitude();

    double getLongitude();

    float getRadius();

    int getTransitionTypes();

    final class Builder {
        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private long expiration = NEVER_EXPIRE;
        private int transitionTypes;
        private boolean regionSet;

        public Builder setRequestId(String id) {
            requestId = id;
            return this;
        }

        public Builder setCircularRegion(double lat, double lng, float radiusMeters) {
            latitude = lat;
            longitude = lng;
            radius = radiusMeters;
            regionSet = true;
            return this;
        }

        public Builder setExpirationDuration(long millis) {
            expiration = millis;
            return this;
        }

        public Builder setTransitionTypes(int types) {
            transitionTypes = types;
            return this;
        }

        public Geofence build() {
            if (requestId == null) throw new IllegalArgumentException("Request ID not set.");
            if (transitionTypes == 0) throw new IllegalArgumentException("Transitions types not set.");
            if (!regionSet) throw new IllegalArgumentException("Geofence region not set.");
            return new SimpleGeofence(requestId, latitude, longitude, radius, transitionTypes, expiration);
        }
    }

    final class SimpleGeofence implements Geofence {
        private final String requestId;
        private final double latitude;
        private final double longitude;
        private final float radius;
        private final int transitionTypes;
        private final long expiration;

        SimpleGeofence(String requestId, double latitude, double longitude, float radius, int transitionTypes, long expiration) {
            this.requestId = requestId;
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.transitionTypes = transitionTypes;
            this.expiration = expiration;
        }

        public String getRequestId() { return requestId; }
        public double getLatitude() { return latitude; }
        public double getLongitude() { return longitude; }
        public float getRadius() { return radius; }
        public int getTransitionTypes() { return transitionTypes; }

        @Override
        public String toString() {
            return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius + " t=" + transitionTypes + " exp=" + expiration + "]";
        }
    }
}
