// Google Maps SDK stand-in (see README): the area that the map's view shows.
package com.google.android.gms.maps.model;

/**
 * Lacks the four corner points of Maps.
 */
public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
