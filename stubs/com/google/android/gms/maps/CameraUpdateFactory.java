// Google Maps SDK stand-in (see README): camera moves by the Web Mercator arithmetic of Projection.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(double width, double height) {
                return CameraPosition.fromLatLngZoom(latLng, zoom);
            }
        };
    }

    /** The largest zoom (21 at most) at which the bounds fit in the view less the padding on each side. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(double width, double height) {
                double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
                double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
                // Before layout the SDK throws; here a zero-sized view gives a negative or
                // undefined zoom.
                double worlds = Math.min((width - 2 * padding) / (east - west), (height - 2 * padding) / (south - north));
                double zoom = Math.log(worlds / Projection.worldSize(0)) / Math.log(2);
                LatLng centre = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
                return CameraPosition.fromLatLngZoom(centre, (float) Math.min(21, zoom));
            }
        };
    }
}
