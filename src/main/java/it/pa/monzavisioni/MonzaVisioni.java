/*
 * Application subclass that holds process-wide state in static fields, so any screen can reach it
 * without passing objects around: the list of map items, a lookup from each map item to its drawn
 * marker, the shared TextToSpeech engine, the progress-circle coordinator, the POI chosen for the
 * details screen and an application Context. Every field is set from outside through the setters.
 * Until a setter has run, the getters for the engine, coordinator, selected POI and context return
 * null.
 */
package it.pa.monzavisioni;

import android.app.Application;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.google.android.gms.maps.model.Marker;

import it.pa.monzavisioni.model.GenericMapItem;
import it.pa.monzavisioni.utilities.POIType;
import it.pa.monzavisioni.utilities.ProgressCircleSetter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MonzaVisioni extends Application{

    private static List<GenericMapItem> clusterItemsCollection = new ArrayList<>();
    /**
     * Lookups go through GenericMapItem's equals and hashCode, so the item passed to get or remove
     * must match the key that was stored.
     */
    private static HashMap<GenericMapItem, Marker> genericMapItemMarkerHashMap = new HashMap<>();
    private static TextToSpeech textToSpeech = null;
    private static ProgressCircleSetter progressCircleSetter;
    private static POIType selectedPOI = null;
    /**
     * MainActivity stores getApplicationContext() here, so the reference is not tied to any single
     * activity instance.
     */
    private static Context context;


    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static ProgressCircleSetter getProgressCircleSetter(){
        return progressCircleSetter;
    }


    public static void setProgressCircleSetter(ProgressCircleSetter progressCircleSetter1){
        progressCircleSetter=progressCircleSetter1;
    }

     public static POIType getSelectedPOI() {
        return selectedPOI;
    }

     public static void setSelectedPOI(POIType poiType) {
        selectedPOI = poiType;
    }

    public static TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }

    public static void setTextToSpeech(TextToSpeech textToSpeech1) {
        textToSpeech = textToSpeech1;
    }

    public static Marker getMarkerFromMapItem(GenericMapItem mapItem) {
        return genericMapItemMarkerHashMap.get(mapItem);
    }

    /**
     * A second put for an equal item replaces its old marker rather than adding an entry, so the
     * logged size only grows for new items.
     */
    public static void putMarkerAndMapItemInHashMap(GenericMapItem mapItem, Marker marker) {
         genericMapItemMarkerHashMap.put(mapItem, marker);
        Log.i("MonzaVisioniApp", "HashMap size: " + genericMapItemMarkerHashMap.size());
    }

    public static void removeMapItemFromHashMap(GenericMapItem mapItem) {
        genericMapItemMarkerHashMap.remove(mapItem);
    }

    /**
     * Returns the live list, not a copy; loadPOI in MainActivity appends to it directly through
     * this getter.
     */
    public static List<GenericMapItem> getClusterItemsCollection() {
        return clusterItemsCollection;
    }

    public static void setClusterItemsCollection(List<GenericMapItem> mapItems) {
        clusterItemsCollection = mapItems;
    }


    public static void setContext(Context context1) {
        context = context1;
    }

    public static Context getContext(){
        return context;
    }

    /**
     * Rounds num to r decimal places by scaling, rounding to a long, then scaling back. For
     * example, getRound(3.14159, 2) gives p = 100, Math.round(314.159) = 314, and 314 / 100 =
     * 3.14, so it returns "3.14". Double.toString does not pad zeros: getRound(2.0, 2) returns
     * "2.0".
     */
    public static String getRound(double num, int r) {
        double p = Math.pow(10d, r);
        double a = Math.round(num * p) / p;
        return Double.toString(a);
    }

}
