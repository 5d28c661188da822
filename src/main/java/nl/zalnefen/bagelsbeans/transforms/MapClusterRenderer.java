/*
 * Draws the map's location items through the clustering library and remembers which marker shows
 * each item. onBeforeClusterRendered and onBeforeClusterItemRendered pick an icon before a marker
 * exists. onClusterRendered and onClusterItemRendered run once the marker is on the map and record
 * item names in markersMap, which getMarkerByName reads. A cluster gets one fixed pin, and a lone
 * item gets its own bitmap or, without one, an icon drawn from the inflated layout.
 */
package nl.zalnefen.bagelsbeans.transforms;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import java.util.Hashtable;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.LocationClusterItemModel;

public class MapClusterRenderer extends DefaultClusterRenderer<LocationClusterItemModel> {

    private IconGenerator clusterIconGenerator;
    /**
     * Keyed by item name, so items need non-null names because a Hashtable rejects null keys; two
     * items with one name share an entry, and the later render wins.
     */
    private Hashtable<String, Marker> markersMap = new Hashtable<>();

    public MapClusterRenderer(Context pContext, GoogleMap pGoogleMap, ClusterManager<LocationClusterItemModel> pClusterManager) {
        super(pContext, pGoogleMap, pClusterManager);
        LayoutInflater inflater = (LayoutInflater) pContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout iconView = (RelativeLayout) inflater.inflate(R.layout.map_cluster_layout, null);
        clusterIconGenerator = new IconGenerator(pContext);
        clusterIconGenerator.setContentView(iconView);
        // Removing the generator's default background leaves the inflated layout as the whole
        // icon.
        clusterIconGenerator.setBackground(null);
    }

    @Override
    protected void onBeforeClusterRendered(Cluster<LocationClusterItemModel> cluster, MarkerOptions markerOptions) {
        // Every cluster gets the same pin resource, with no item count drawn on it.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin));
    }

    @Override
    protected void onClusterRendered(Cluster<LocationClusterItemModel> cluster, Marker marker) {
        super.onClusterRendered(cluster, marker);

        for (LocationClusterItemModel item : cluster.getItems()) {
            // Each item folded into a cluster maps to the cluster's pin, so a name lookup finds
            // the marker the item currently sits under.
            markersMap.put(item.getName(), marker);
        }
    }

    @Override
    protected void onBeforeClusterItemRendered(LocationClusterItemModel clusterItem, MarkerOptions markerOptions) {
        if (clusterItem.getBitmap() == null) {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterIconGenerator.makeIcon()));
        } else {
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(clusterItem.getBitmap()));
        }
    }

    @Override
    protected void onClusterItemRendered(LocationClusterItemModel clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
        markersMap.put(clusterItem.getName(), marker);
    }

    @Override
    protected boolean shouldRenderAsCluster(Cluster pCluster) {
        // Two or more items already draw as one pin: two items close together show a single pin,
        // and only a lone item draws as its own marker.
        return pCluster.getSize() > 1;
    }

    public Marker getMarkerByName(String pName) {
        return markersMap.get(pName);
    }
}
