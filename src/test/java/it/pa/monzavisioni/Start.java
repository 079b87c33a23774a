/*
 * Launches the app under Robolectric the way a device launcher would, and serves as the tests'
 * host. launch() resolves the package's launch intent, builds that activity through its whole
 * setup, asks its MapFragment for the map, and runs the main looper until the map handoff and
 * clustering are done. The location helpers grant the permission, turn on the network provider and
 * feed fixes through the shadow LocationManager. Run as a test, start() feeds one optional fix,
 * prints the title, camera and markers, and saves the screen to target/screen.png.
 */
package it.pa.monzavisioni;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app with Robolectric as its Android host (not a test); see README.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Set only inside the map-ready callback, so it stays null until launch() has settled.
     */
    GoogleMap map;

    /** Starts the launcher activity and waits for its map and markers. */
    @SuppressWarnings("unchecked")
    <T extends Activity> T launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        settle();
        return (T) activity;
    }

    /** Runs the main looper while clustering hands it the markers. */
    static void settle() throws InterruptedException {
        // Twenty rounds give 10 s of looper time, at 500 ms each, with a 50 ms real pause per
        // round. The real pauses give work on other threads, such as clustering, time to post back
        // to the looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static void fix(double latitude, double longitude) throws InterruptedException {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf(locationManager()).simulateLocation(location);
        settle();
    }

    @Test
    public void start() throws Exception {
        // With the default "", split gives one element, so only a "lat,lng" pair turns location
        // on.
        String[] fix = System.getProperty("fix", "").split(",");
        if (fix.length == 2) {
            allowLocation();
        }
        Activity activity = launch();
        if (fix.length == 2) {
            fix(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
        }
        System.out.println("Toolbar: " + activity.getTitle() + "\nCamera: " + map.getCameraPosition().target
                + " zoom " + map.getCameraPosition().zoom);
        for (Marker marker : map.getMarkers()) {
            System.out.println("Marker: " + marker.getTitle() + " at " + marker.getPosition());
        }
        View screen = activity.getWindow().getDecorView();
        // The window's views are drawn as laid out; GraphicsMode NATIVE is what makes the drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
