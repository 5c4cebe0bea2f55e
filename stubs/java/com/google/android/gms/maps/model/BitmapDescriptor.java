/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.model.BitmapDescriptor), which
 * cannot run here. The image of a marker: the drawable resource id it was made from.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
