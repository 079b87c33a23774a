// Google Maps SDK stand-in (see README): a marker's image, a drawable resource's id or a bitmap.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final Object image;

    BitmapDescriptor(Object image) {
        this.image = image;
    }
}
