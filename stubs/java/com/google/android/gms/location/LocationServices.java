/*
 * Stand-in for Google Play services location (com.google.android.gms.location.LocationServices),
 * which cannot run here. API for GoogleApiClient.Builder.addApi, and the fused location provider,
 * which hands on Android's LocationManager.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
