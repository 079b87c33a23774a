// Google Maps SDK stand-in (see README): a camera move, worked out for the map's view size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition apply(double width, double height);
}
