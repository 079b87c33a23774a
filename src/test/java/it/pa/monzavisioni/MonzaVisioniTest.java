package it.pa.monzavisioni;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import it.pa.monzavisioni.activities.DetailsActivity;
import it.pa.monzavisioni.activities.MainActivity;
import it.pa.monzavisioni.model.GenericMapItem;
import it.pa.monzavisioni.utilities.POIType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MonzaVisioniTest {
    private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final LatLng MONZA = new LatLng(45.590189, 9.275079);
    /**
     * JUnit builds a new instance for each test method, so every test gets a fresh Start, whose
     * map is set by launch.
     */
    private final Start host = new Start();

    @Before
    public void resetSharedState() {
        MonzaVisioni.getClusterItemsCollection().clear();
        MonzaVisioni.setTextToSpeech(null);
    }

    /**
     * Indexes 0 to 3 are the four loaded points, in POIType order.
     */
    private GenericMapItem item(int index) {
        return MonzaVisioni.getClusterItemsCollection().get(index);
    }

    /**
     * Gives null if the marker click listener took the tap or the adapter made no window.
     */
    private View infoWindowAfterTap(GenericMapItem item) {
        host.map.tapMarker(MonzaVisioni.getMarkerFromMapItem(item));
        return host.map.getInfoWindow();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Treats an action view on the update item as the spinner showing.
     */
    private static boolean spinnerShown(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_update).getActionView() != null;
    }

    @Test
    public void startShowsToolbarAndMonzaInTerrain() throws Exception {
        MainActivity activity = host.launch();
        assertEquals("MonzaVisioni", activity.getSupportActionBar().getTitle());
        assertFalse(spinnerShown(activity));
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, host.map.getMapType());
        assertEquals(MONZA, host.map.getCameraPosition().target);
        assertEquals(14f, host.map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void locationPermissionIsAskedAndWithoutItNoFixIsAsked() throws Exception {
        // A provider is on, so only the missing permission can keep a fix from being asked for.
        shadowOf(Start.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivity activity = host.launch();
        assertEquals(FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(shadowOf(Start.locationManager()).getLocationUpdateListeners().isEmpty());

        // With a rationale due, the app first shows its explanation dialog and asks for the
        // permission only after the positive button is pressed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(FINE_LOCATION, true);
        // A second activity is built so that the rationale flag is read on a fresh start.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Needed", shadowOf(dialog).getTitle());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is run so that any work the click posted is done before the check.
        Start.settle();
        assertEquals(FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void pointsAreDrawnWithTheirIconsAndRegistered() throws Exception {
        host.launch();
        String[] periods = {"1300 - 1600", "Primi del '900", "1800", "1700"};
        // At the launch zoom of 14 all four points are drawn as lone markers, with none folded
        // into a cluster.
        assertEquals(4, host.map.getMarkers().size());
        for (int i = 0; i < 4; i++) {
            assertEquals(POIType.values()[i], item(i).getPoiType());
            assertEquals(periods[i], item(i).getPeriod());
            Marker marker = MonzaVisioni.getMarkerFromMapItem(item(i));
            assertTrue(host.map.getMarkers().contains(marker));
            assertEquals(item(i).getTitle(), marker.getTitle());
            // assertSame: the marker must carry the very descriptor the item holds, because the
            // renderer copies it over unchanged.
            assertSame(item(i).getIcon(), marker.getIcon());
        }
    }

    @Test
    public void clusterTapShowsItsItems() throws Exception {
        host.launch();
        // At zoom 12 at least two points lie close enough to be drawn as one cluster.
        host.map.moveCamera(CameraUpdateFactory.newLatLngZoom(MONZA, 12));
        Start.settle();
        Marker cluster = null;
        for (Marker marker : host.map.getMarkers()) {
            // Cluster markers carry no title, unlike point markers.
            if (marker.getTitle() == null) {
                cluster = marker;
            }
        }
        host.map.tapMarker(cluster);
        assertTrue(host.map.getCameraPosition().zoom > 12);
        int clusteredInView = 0;
        for (GenericMapItem item : MonzaVisioni.getClusterItemsCollection()) {
            // There is no settle after the tap, so an item still lacking a marker is a clustered
            // one. At least two of them must lie in the new view, which shows that the zoom framed
            // the cluster's items.
            if (MonzaVisioni.getMarkerFromMapItem(item) == null
                    && host.map.getProjection().getVisibleRegion().latLngBounds.contains(item.getPosition())) {
                clusteredInView++;
            }
        }
        assertTrue(clusteredInView >= 2);
    }

    @Test
    public void pointTapShowsItsInfoWindowAndHidesPeriodForStreets() throws Exception {
        MainActivity activity = host.launch();
        View window = infoWindowAfterTap(item(0));
        assertEquals("Duomo", text(window, R.id.txtDescription));
        assertEquals("Chiesa", text(window, R.id.txtType));
        assertEquals("1300 - 1600", text(window, R.id.txtPeriod));
        // A point with a period shows the period label.
        assertEquals(View.VISIBLE, window.findViewById(R.id.lblPeriod).getVisibility());

        // A street item without a period is added by hand and clustered again, so that it gets its
        // own marker to tap.
        GenericMapItem street = new GenericMapItem(new MarkerOptions().position(new LatLng(45.58, 9.31)).title("Via"));
        street.setDescription("Via Italia ");
        street.setType("Strada");
        activity.addItemToClusterManager(street);
        activity.clusterOnClusterManager();
        Start.settle();
        window = infoWindowAfterTap(street);
        // The description is shown trimmed: "Via Italia " loses its trailing space.
        assertEquals("Via Italia", text(window, R.id.txtDescription));
        assertEquals(View.GONE, window.findViewById(R.id.lblPeriod).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.txtPeriod).getVisibility());
    }

    @Test
    public void infoWindowTapOpensDetailsOfThatPoint() throws Exception {
        MainActivity activity = host.launch();
        // Item 2 is the Tempietto. Its info window must be open, because the stub's tapInfoWindow
        // reaches the listener only while a window marker is set.
        infoWindowAfterTap(item(2));
        host.map.tapInfoWindow();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The intent is passed on, but DetailsActivity picks its item by MonzaVisioni's selected
        // POI, so the tap must have set that POI to item 2's type.
        DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        assertEquals("Tempietto", details.getTitle());
        assertEquals("1800", text(details.getWindow().getDecorView(), R.id.txtPeriod));
    }

    @Test
    public void textToSpeechIsItalianAndSpeaksDetailsOrInstallsData() throws Exception {
        MainActivity activity = host.launch();
        // At launch the app asks whether voice data is installed.
        Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(MonzaVisioni.getTextToSpeech());

        // The shadow must list Italian as available before the passing result, so that the
        // language can be set.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ITALIAN);
        shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
        // onInit is called directly with SUCCESS to finish the engine's setup.
        activity.onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.ITALIAN, shadowOf(MonzaVisioni.getTextToSpeech()).getCurrentLanguage());
        MonzaVisioni.setSelectedPOI(POIType.VILLAREALE);
        // No intent is given: DetailsActivity finds Villa Reale through the selected POI alone and
        // speaks its description.
        Robolectric.buildActivity(DetailsActivity.class).setup();
        assertEquals("Villa Reale", shadowOf(MonzaVisioni.getTextToSpeech()).getLastSpokenText());
    }

    @Test
    public void myPositionShowsSpinnerThenMarksAndCentresEachFix() throws Exception {
        Start.allowLocation();
        // Answering this first activity's request lets any count it raised in the shared progress
        // counter drop again before the launched activity is checked.
        Robolectric.buildActivity(MainActivity.class).create().get().setOnMyPosition();
        shadowOf(Start.locationManager()).getLocationUpdateListeners().get(0).onLocationChanged(new Location(""));
        MainActivity activity = host.launch();
        // Two fixes in turn. Each must hide the spinner, add the position as the fifth marker and
        // centre the camera on it at zoom 18. Clicking the position button then asks for the next
        // fix, which brings the spinner back.
        for (LatLng place : new LatLng[] {new LatLng(45.4642, 9.19), new LatLng(45.6, 9.3)}) {
            assertTrue(spinnerShown(activity));
            Start.fix(place.latitude, place.longitude);
            assertFalse(spinnerShown(activity));
            // It is still five after the second fix, so the old position marker is replaced rather
            // than added to.
            assertEquals(5, host.map.getMarkers().size());
            assertEquals(place, host.map.getMarkers().get(4).getPosition());
            assertEquals(place, host.map.getCameraPosition().target);
            assertEquals(18f, host.map.getCameraPosition().zoom, 0f);
            activity.findViewById(R.id.imgPosition).performClick();
        }
    }

    @Test
    public void recenterButtonShowsOnlyWhileThePositionIsOffScreen() throws Exception {
        Start.allowLocation();
        MainActivity activity = host.launch();
        View button = activity.findViewById(R.id.imgPosition);
        assertEquals(View.VISIBLE, button.getVisibility());
        Start.fix(45.4642, 9.19);
        // Once the camera is centred on the fix, the position is on screen and the button hides.
        assertEquals(View.INVISIBLE, button.getVisibility());
        // After this call the fix is off screen again, so the button must show.
        activity.setOriginalPosition();
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    @Test
    public void getRoundRoundsAndDropsTrailingZeros() {
        assertEquals("3.14", MonzaVisioni.getRound(3.14159, 2));
        assertEquals("2.5", MonzaVisioni.getRound(2.5, 2));
    }
}
