/*
 * Stand-in for Google Play services location (com.google.android.gms.location.FusedLocationProviderApi),
 * which cannot run here. Hands on Android's LocationManager (of the client's context) for the
 * enabled GPS and network providers: the newest last-known fix, and location updates forwarded
 * through an android.location.LocationListener kept per listener until removeLocationUpdates.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : PROVIDERS) {
            if (manager.isProviderEnabled(provider)) {
                Location location = manager.getLastKnownLocation(provider);
                // This stub picks the most recent last-known fix from the enabled GPS and network
                // providers, not a fused fix.
                if (location != null && (newest == null || location.getTime() > newest.getTime()))
                    newest = location;
            }
        }
        return newest;
    }

    public void requestLocationUpdates(final GoogleApiClient client, final LocationRequest request,
                                       final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            int count = 0;

            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
                if (++count >= request.numUpdates)
                    removeLocationUpdates(client, listener);
            }
        };
        forwarders.put(listener, forwarder);
        LocationManager manager = locationManager(client);
        for (String provider : PROVIDERS) {
            if (manager.isProviderEnabled(provider))
                manager.requestLocationUpdates(provider, request.fastestInterval, 0, forwarder);
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null)
            locationManager(client).removeUpdates(forwarder);
    }
}
