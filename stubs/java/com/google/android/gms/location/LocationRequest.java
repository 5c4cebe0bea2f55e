/*
 * Stand-in for Google Play services location (com.google.android.gms.location.LocationRequest),
 * which cannot run here. FusedLocationProviderApi uses the fastest interval as LocationManager's
 * minimum time between fixes and stops after numUpdates fixes; the priority and interval are accepted.
 */
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    long fastestInterval;
    int numUpdates = Integer.MAX_VALUE;

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }
}
