/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.model.Marker), which cannot run
 * here. A marker kept by a GoogleMap, made from the MarkerOptions given to addMarker.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }
}
