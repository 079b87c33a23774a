/*
 * Main screen: a terrain map with clustered points of interest, a button that recentres on the
 * user, and an action-bar spinner driven by a shared progress coordinator. onCreate asks for fine
 * location permission, registers this activity as the progress listener, requests the map
 * asynchronously and checks for text-to-speech data. All map setup waits for onMapReady, which
 * builds the cluster manager, wires the listeners, centres the camera, adds four fixed points and
 * clusters them. Tapping an item records it in clickedClusterItem, which the custom info window
 * reads; tapping that window stores the item's POIType in MonzaVisioni and opens DetailsActivity.
 */
package it.pa.monzavisioni.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import it.pa.monzavisioni.MonzaVisioni;
import it.pa.monzavisioni.R;
import it.pa.monzavisioni.model.GenericMapItem;
import it.pa.monzavisioni.utilities.ClusterRenderer;
import it.pa.monzavisioni.utilities.POIType;
import it.pa.monzavisioni.utilities.ProgressCircleSetter;
import it.pa.monzavisioni.utilities.ProgressCircleUpdateListener;
import it.pa.monzavisioni.utilities.SingleShotLocationProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements OnMapReadyCallback,
        ProgressCircleUpdateListener, ClusterManager.OnClusterItemClickListener,
        ClusterManager.OnClusterClickListener,TextToSpeech.OnInitListener
    {
    /**
     * Request code checked in onActivityResult for the TTS data check. It shares the value 1 with
     * the permission request code, but the two arrive through different callbacks.
     */
    private static final int MY_DATA_CHECK_CODE = 1;

    // Map elements
    private GoogleMap mMap;
    /**
     * Created only in onMapReady, so addItemToClusterManager and clusterOnClusterManager must not
     * run before the map is ready.
     */
    private ClusterManager<GenericMapItem> mClusterManager;
    private ClusterRenderer clusterRenderer;
    private Location myPosition;
    private LatLng myLatLng;
    /**
     * Marker for the user's latest location fix; each new fix removes it and draws a new one.
     */
    private Marker myMarker;
    private Menu optionsMenu;
    private ImageView imgPosition;
    /**
     * Set by onClusterItemClick just before the map opens the info window. It is read both by the
     * info window adapter and by the info window click listener.
     */
    private GenericMapItem clickedClusterItem;
    private static final int REQUEST_PERMISSION_ACCESS_FINE_LOCATION = 1;
    private Context context;


@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_main);

    context = getApplicationContext();
    MonzaVisioni.setContext(context);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);


    // The rationale check is true when the user has already refused once; the dialog then explains
    // before asking again. Otherwise the permission is requested directly.
    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.ACCESS_FINE_LOCATION)) {
        showExplanation("Permission Needed", "Rationale", Manifest.permission.ACCESS_FINE_LOCATION,
                REQUEST_PERMISSION_ACCESS_FINE_LOCATION);
    } else {
        requestPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                REQUEST_PERMISSION_ACCESS_FINE_LOCATION);
    }

    // Published globally so other code can report work in progress; this activity is notified
    // through progressCircleStatusUpdated.
    ProgressCircleSetter circleSetter = new ProgressCircleSetter();
    circleSetter.addListener(this);
    MonzaVisioni.setProgressCircleSetter(circleSetter);

    MapFragment mapFragment = (MapFragment) getFragmentManager()
            .findFragmentById(R.id.map);
    // onMapReady is called later, so nothing here may touch mMap yet.
    mapFragment.getMapAsync(this);

    // The result of this check arrives in onActivityResult under MY_DATA_CHECK_CODE.
    Intent checkIntent = new Intent();
    checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
    startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);

    // The button is shown or hidden by checkVisibility, depending on whether the user's position
    // is on screen.
    imgPosition = (ImageView) findViewById(R.id.imgPosition);
    imgPosition.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setOnMyPosition();
        }
    });

}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept for later lookups of action_update. Each time the menu is created, a new location
        // fix is also requested.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        setOnMyPosition();
        return true;
    }

    /**
     * Needs onCreateOptionsMenu to have run first, since optionsMenu is used here without a null
     * check.
     */
    public void hideUpdateCircle(boolean hide) {
        MenuItem progress = optionsMenu.findItem(R.id.action_update);
        if (hide) {
            progress.setVisible(false);
        } else {
            progress.setVisible(true);
        }
    }

    @Override
            public void progressCircleStatusUpdated(int status) {
                // Any positive status shows the spinner; zero or a negative value clears it.
                if (status > 0) {
                    setRefreshActionButtonState(true);
                } else {
                    setRefreshActionButtonState(false);
                }
            }

    /**
     * Does nothing until the menu exists and contains action_update, so an early call is silently
     * dropped.
     */
    public void setRefreshActionButtonState(boolean refreshing) {
        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu
                    .findItem(R.id.action_update);
            if (refreshItem != null) {
                if (refreshing) {
                    // Replacing the item's action view with the indeterminate layout shows a
                    // spinner; setting null restores the normal item.
                    refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
                } else {
                    refreshItem.setActionView(null);
                }
                // Reports the applied state back to the coordinator, so it learns what the action
                // bar is actually showing.
                MonzaVisioni.getProgressCircleSetter().verifyProgressCircleStatus(refreshing);
            }
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_DATA_CHECK_CODE) {
            // On success the engine is built with this activity as its OnInitListener and stored
            // globally. onInit then sets its language.
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                //the user has the necessary data - create the TTS
                MonzaVisioni.setTextToSpeech(new TextToSpeech(this, this));
            } else {
                //no data - install it now
                Intent installTTSIntent = new Intent();
                installTTSIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                startActivity(installTTSIntent);
            }
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // When init fails, no language is set.
            MonzaVisioni.getTextToSpeech().setLanguage(Locale.ITALIAN);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (MonzaVisioni.getTextToSpeech() != null) {
            MonzaVisioni.getTextToSpeech().shutdown();
        }
    }




    @Override
        public void onMapReady(GoogleMap googleMap) {
            mMap = googleMap;

            // Terrain map type.
            mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            // The cluster manager and renderer both need the map, which is why they are built here
            // rather than in onCreate.
            mClusterManager = new ClusterManager<>(context, mMap);
            clusterRenderer = new ClusterRenderer(context, mMap, mClusterManager);
            mClusterManager.setRenderer(clusterRenderer);

            //Listeners for clusters
            mMap.setOnCameraIdleListener(mClusterManager);
            mMap.setOnMarkerClickListener(mClusterManager);
            mMap.setOnInfoWindowClickListener(mClusterManager);
            mMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
            // GoogleMap keeps a single info-window click listener, so this replaces the one set
            // just above. Clicks open details only when an item has been tapped first.
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    if (clickedClusterItem != null) {
                        MonzaVisioni.setSelectedPOI(clickedClusterItem.getPoiType());
                        Intent intent = new Intent(MainActivity.this, DetailsActivity.class);
                        startActivity(intent);
                    }
                }
            });
            mClusterManager.setOnClusterClickListener(this);
            mClusterManager.setOnClusterItemClickListener(this);
            // The map's adapter is the marker manager, which delegates to the adapter of the
            // collection that owns the marker. Item markers therefore get the custom window
            // defined below.
            mClusterManager.getMarkerCollection()
                    .setOnInfoWindowAdapter(new WindowAdapterForClusterItem(this));
            // Rechecks the recentre button's visibility on every camera movement, not only when
            // the camera stops.
            mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() {
                    checkVisibility();
                }
            });

            // Order matters: the camera is placed first, then every item is added, and cluster()
            // draws them all in one pass.
            setOriginalPosition();
            loadPOI();
            clusterOnClusterManager();
        }


    public void setOnMyPosition() {
        // Asks SingleShotLocationProvider for one fix; the callback handles the result.
        SingleShotLocationProvider.requestSingleUpdate(context,new SingleShotLocationProvider.LocationCallback() {
            @Override
            public void onNewLocationAvailable(Location location) {
                myPosition = location;
                Log.d("Location", "my location is " + location.toString());
                myLatLng = new LatLng(myPosition.getLatitude(), myPosition.getLongitude());
                // A fix can arrive before the map is ready. The position is still kept, so
                // checkVisibility can use it later, but no marker is drawn and the camera is not
                // moved.
                if (mMap == null) {
                    return;
                }
                // Zoom 18 is a close street-level view, compared with 14 for the default view.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLatLng, 18);

                MarkerOptions options = new MarkerOptions().position(myLatLng);

                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_me));
                // Only the previous position marker goes; the cluster renderer's markers stay.
                if (myMarker != null) {
                    myMarker.remove();
                }
                myMarker = mMap.addMarker(options);
                mMap.moveCamera(cameraUpdate);
                // Runs after the camera move, so the button is checked against the new visible
                // region; with the user now centred it normally hides.
                checkVisibility();
            }
        });
    }

    /**
     * The button is shown when there is no fix yet or when the fix lies outside the visible
     * bounds. Nothing happens before the map is ready.
     */
    private void checkVisibility() {
        if (mMap != null) {
            LatLngBounds curScreen = mMap.getProjection()
                    .getVisibleRegion().latLngBounds;
            if (myLatLng != null
                    && curScreen.contains(myLatLng)) {
                imgPosition.setVisibility(View.INVISIBLE);
            } else {
                imgPosition.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOriginalPosition() {
        // Default centre and zoom 14, applied once when the map becomes ready.
        LatLng latLng = new LatLng(45.590189, 9.275079);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 14);
        mMap.moveCamera(cameraUpdate);
    }




    /**
     * Builds four fixed points with identical steps. Each gets marker options for position, title
     * and icon, is wrapped in a GenericMapItem and given a description, period, type and POIType.
     * It is then added both to the cluster manager and to the global list. A rotation of 360
     * degrees points the same way as 0.
     */
    private void loadPOI() {

        GenericMapItem mapItem;

         //Duomo
        LatLng duomoLatLng = new LatLng(45.583587, 9.275378);
        final MarkerOptions opts1 = new MarkerOptions();
        opts1.rotation(360);
        opts1.position(duomoLatLng);
        opts1.title("Duomo");
        opts1.icon(BitmapDescriptorFactory.fromResource(R.drawable.anteprima_duomo));
        mapItem = new GenericMapItem(opts1);
        mapItem.setDescription("Duomo");
        mapItem.setPeriod("1300 - 1600");
        mapItem.setType("Chiesa");
        mapItem.setPoiType(POIType.DUOMO);
        addItemToClusterManager(mapItem);
        MonzaVisioni.getClusterItemsCollection().add(mapItem);
        Log.i("MonzaVisioni", "Add mapItem " + mapItem.getTitle() + " " + mapItem.getDescription());

        //ex Macello
        LatLng exMacelloLatLng = new LatLng(45.576645, 9.280741);
        final MarkerOptions opts2 = new MarkerOptions();
        opts2.rotation(360);
        opts2.position(exMacelloLatLng);
        opts2.title("ex Macello");
        opts2.icon(BitmapDescriptorFactory.fromResource(R.drawable.anteprima_exmacello));
        mapItem = new GenericMapItem(opts2);
        mapItem.setDescription("ex Macello");
        mapItem.setPeriod("Primi del '900");
        mapItem.setType("Impianto industriale");
        mapItem.setPoiType(POIType.EXMACELLO);
        addItemToClusterManager(mapItem);
        MonzaVisioni.getClusterItemsCollection().add(mapItem);
        Log.i("MonzaVisioni", "Add mapItem " + mapItem.getTitle() + " " + mapItem.getDescription());

        //Tempietto
        LatLng tempiettoLatLng = new LatLng(45.597240, 9.275042);
        final MarkerOptions opts3 = new MarkerOptions();
        opts3.rotation(360);
        opts3.position(tempiettoLatLng);
        opts3.title("Tempietto");
        opts3.icon(BitmapDescriptorFactory.fromResource(R.drawable.anteprima_tempietto));
        mapItem = new GenericMapItem(opts3);
        mapItem.setDescription("Tempietto");
        mapItem.setPeriod("1800");
        mapItem.setType("Edificio");
        mapItem.setPoiType(POIType.TEMPIETTO);
        addItemToClusterManager(mapItem);
        MonzaVisioni.getClusterItemsCollection().add(mapItem);
        Log.i("MonzaVisioni", "Add mapItem " + mapItem.getTitle() + " " + mapItem.getDescription());

        //Villa Reale
        LatLng villaRealeLatLng = new LatLng(45.593469, 9.273597);
        final MarkerOptions opts4 = new MarkerOptions();
        opts4.rotation(360);
        opts4.position(villaRealeLatLng);
        opts4.title("Villa Reale");
        opts4.icon(BitmapDescriptorFactory.fromResource(R.drawable.anteprima_villa_reale));
        mapItem = new GenericMapItem(opts4);
        mapItem.setDescription("Villa Reale");
        mapItem.setPeriod("1700");
        mapItem.setType("Edificio");
        mapItem.setPoiType(POIType.VILLAREALE);
        addItemToClusterManager(mapItem);
        MonzaVisioni.getClusterItemsCollection().add(mapItem);
        Log.i("MonzaVisioni", "Add mapItem " + mapItem.getTitle() + " " + mapItem.getDescription());
    }

        @Override
        public boolean onClusterClick(Cluster cluster) {
            // Collects the position of every item in the tapped cluster, so the zoom frames them
            // all.
            LatLngBounds.Builder builder = LatLngBounds.builder();
            for (Object item : cluster.getItems()) {
                if (item instanceof GenericMapItem) {
                    GenericMapItem mapItem = (GenericMapItem) item;
                    builder.include(mapItem.getPosition());
                }
            }
            LatLngBounds bounds = builder.build();
            // A padding of 200 pixels keeps the markers away from the screen edges after the
            // animated zoom.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
            // Returning true consumes the click, so the map's default marker handling does not run
            // for clusters.
            return true;
        }

        @Override
        public boolean onClusterItemClick(ClusterItem item) {
            // The cast relies on the manager holding only GenericMapItem. Returning false lets the
            // default handling open the info window, whose adapter reads the item just stored.
            clickedClusterItem = (GenericMapItem) item;
            return false;
        }

        public void addItemToClusterManager(GenericMapItem mapItem) {
            // The lock is the manager object itself, so this call is serialized with
            // clusterOnClusterManager and any other code that locks the same object.
            synchronized(mClusterManager){
                mClusterManager.addItem(mapItem);
            }
        }


        public void clusterOnClusterManager() {
            synchronized(mClusterManager){
                mClusterManager.cluster();
            }
        }


        private void showExplanation(String title, String message, final String permission, final int permissionRequestCode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog shows the literal title and message passed in. Pressing OK makes the
            // actual permission request.
            builder.setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermission(permission, permissionRequestCode);
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }

        private void requestPermission(String permissionName, int permissionRequestCode) {
            ActivityCompat.requestPermissions(this, new String[]{permissionName}, permissionRequestCode);
        }



        /**
         * A non-static inner class, so it can read the outer clickedClusterItem. It inflates one
         * view once and reuses it for every marker.
         */
        public class WindowAdapterForClusterItem implements GoogleMap.InfoWindowAdapter {

            private final Map<String, View> contentsViews;

            WindowAdapterForClusterItem(Activity activity) {
                contentsViews = new HashMap<>();
                View contents = activity.getLayoutInflater().inflate(R.layout.custom_info_window_others, null);
                contentsViews.put("POI", contents);
            }

            @Override
            public View getInfoContents(Marker marker) {
                View otherView = contentsViews.get("POI");
                TextView txtDescription = otherView.findViewById(R.id.txtDescription);
                TextView lblPeriod = otherView.findViewById(R.id.lblPeriod);
                TextView txtPeriod = otherView.findViewById(R.id.txtPeriod);
                TextView txtType = otherView.findViewById(R.id.txtType);
                txtDescription.setText(clickedClusterItem.getDescription().trim());
                txtType.setText(clickedClusterItem.getType().trim());
                //Period is hidden for streets
                if(clickedClusterItem.getType().equals("Strada")){
                    lblPeriod.setVisibility(View.GONE);
                    txtPeriod.setVisibility(View.GONE);
                }else{
                    lblPeriod.setVisibility(View.VISIBLE);
                    txtPeriod.setVisibility(View.VISIBLE);
                    txtPeriod.setText(clickedClusterItem.getPeriod().trim());
                }
                return otherView;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null makes the map draw its default frame and ask getInfoContents for
                // the content.
                return null;
            }
        }

    }
