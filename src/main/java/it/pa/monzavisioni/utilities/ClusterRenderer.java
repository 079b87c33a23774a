/*
 * Draws the app's items on the clustered map and keeps the app's item-to-marker map in step with
 * what is drawn. A lone item is drawn with its own icon, title and rotation, and it is registered
 * with its marker once drawn. The items folded into a cluster are taken out of that map.
 */
package it.pa.monzavisioni.utilities;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import it.pa.monzavisioni.MonzaVisioni;
import it.pa.monzavisioni.model.GenericMapItem;

public class ClusterRenderer extends DefaultClusterRenderer<GenericMapItem> {

    public ClusterRenderer(Context context, GoogleMap map, ClusterManager<GenericMapItem> clusterManager) {
        super(context, map, clusterManager);
        // The app has few points: two near ones already make a cluster.
        setMinClusterSize(1);
    }

    @Override
    protected void onBeforeClusterItemRendered(GenericMapItem item, MarkerOptions markerOptions) {
        // Cluster markers get no title this way, which is how the tests tell them from point
        // markers.
        markerOptions.icon(item.getIcon()).title(item.getTitle()).rotation(item.getRotation());
    }

    @Override
    protected void onClusterItemRendered(GenericMapItem item, Marker marker) {
        // A Marker exists only after drawing, so registration waits for this callback, and until
        // then the item has no marker to look up.
        MonzaVisioni.putMarkerAndMapItemInHashMap(item, marker);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<GenericMapItem> cluster, MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);
        // Items drawn inside a cluster have no marker of their own.
        for (GenericMapItem item : cluster.getItems()) {
            MonzaVisioni.removeMapItemFromHashMap(item);
        }
    }
}
