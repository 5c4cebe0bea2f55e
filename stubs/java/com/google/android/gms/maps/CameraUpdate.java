/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate), which cannot run
 * here. The camera position a GoogleMap moves to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
