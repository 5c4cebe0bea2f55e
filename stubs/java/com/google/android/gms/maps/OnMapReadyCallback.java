/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.OnMapReadyCallback), which
 * cannot run here. Called by SupportMapFragment and MapFragment with their GoogleMap.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
