/*
 * Holds one point of interest as a clustering item. Position, title, snippet, icon and rotation
 * are read through from the MarkerOptions the item was built with. Description, period, type and
 * POI kind are set afterwards and stay null until then.
 */
package it.pa.monzavisioni.model;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterItem;

import it.pa.monzavisioni.utilities.POIType;

public class GenericMapItem implements ClusterItem {

    /**
     * The getters read this same object on every call, so later changes to these options show up
     * in the item and in what the renderer copies onto its marker.
     */
    private final MarkerOptions markerOptions;
    private String description;
    private String period;
    private String type;
    private POIType poiType;

    public GenericMapItem(MarkerOptions markerOptions) {
        this.markerOptions = markerOptions;
    }

    @Override
    public LatLng getPosition() {
        return markerOptions.getPosition();
    }

    @Override
    public String getTitle() {
        return markerOptions.getTitle();
    }

    @Override
    public String getSnippet() {
        return markerOptions.getSnippet();
    }

    public BitmapDescriptor getIcon() {
        return markerOptions.getIcon();
    }

    public float getRotation() {
        return markerOptions.getRotation();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Null until set; DetailsActivity compares it with the selected POI by identity.
     */
    public POIType getPoiType() {
        return poiType;
    }

    public void setPoiType(POIType poiType) {
        this.poiType = poiType;
    }
}
