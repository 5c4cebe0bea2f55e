/*
 * Stand-in for Google Play services maps (com.google.android.gms.maps.Projection), which cannot run
 * here. A linear projection from the camera position: the camera target is the centre of the map
 * view, and one degree is 256 * 2^zoom / 360 pixels.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng location) {
        double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
        return new Point(
                (int) Math.round(width / 2 + (location.longitude - camera.target.longitude) * pixelsPerDegree),
                (int) Math.round(height / 2 - (location.latitude - camera.target.latitude) * pixelsPerDegree));
    }
}
