// Google Maps SDK stand-in (see README): only what MonzaVisioni and android-maps-utils call.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
