/*
 * Asks Android once for the device's location and hands the fix to a callback on the main thread.
 * The pending request is counted in the app's shared progress counter from the moment it is made
 * until the fix arrives.
 */
package it.pa.monzavisioni.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import it.pa.monzavisioni.MonzaVisioni;

public class SingleShotLocationProvider {

    public interface LocationCallback {
        void onNewLocationAvailable(Location location);
    }

    // One fix, from the network provider, else GPS; none without the permission or a provider.
    public static void requestSingleUpdate(Context context, final LocationCallback callback) {
        // Checked first, because LocationManager.requestSingleUpdate throws a SecurityException
        // without this permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider;
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else {
            return;
        }
        // The toolbar's spinner shows while the fix is pending.
        final ProgressCircleSetter progressCircleSetter = MonzaVisioni.getProgressCircleSetter();
        progressCircleSetter.increaseOperations();
        // Passing the main looper makes the listener, and so the callback, run on the main thread,
        // where it can touch views and the map.
        locationManager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // The count goes down before the callback runs, so it is already lowered even if
                // the callback throws.
                progressCircleSetter.decreaseOperations();
                callback.onNewLocationAvailable(location);
            }
        }, Looper.getMainLooper());
    }
}
