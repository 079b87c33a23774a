// Google Maps SDK stand-in (see README): what the map's view shows, by Web Mercator (x, y: 0..1).
package com.google.android.gms.maps;

import android.content.res.Resources;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {
    private final VisibleRegion visibleRegion;

    /**
     * Only the camera's target and zoom count here, whereas the SDK's projection also follows the
     * camera's tilt and bearing.
     */
    Projection(CameraPosition camera, double width, double height) {
        double world = worldSize(camera.zoom);
        double x = x(camera.target.longitude), y = y(camera.target.latitude);
        double halfWidth = width / 2 / world, halfHeight = height / 2 / world;
        visibleRegion = new VisibleRegion(new LatLngBounds(
                new LatLng(latitude(y + halfHeight), longitude(x - halfWidth)),
                new LatLng(latitude(y - halfHeight), longitude(x + halfWidth))));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }

    /** Pixels across the whole world at this zoom. */
    static double worldSize(double zoom) {
        return 256 * Resources.getSystem().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    static double x(double longitude) {
        return longitude / 360 + 0.5;
    }

    static double y(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return (x - 0.5) * 360;
    }

    static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI))) - 90;
    }
}
