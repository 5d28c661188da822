/*
 * Supplies Google Maps info windows for markers. It inflates a layout through the held Activity
 * and shows the name of the cluster item that the renderer links to the marker, or an empty text
 * if there is none.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.lang.ref.WeakReference;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.LocationClusterItemModel;
import nl.zalnefen.bagelsbeans.transforms.MapClusterRenderer;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    /**
     * Weak references keep the adapter from holding the Activity and the renderer alive.
     * getInfoWindow dereferences both without a check, so both must still exist whenever an info
     * window opens.
     */
    private final WeakReference<Activity> activity;
    private final WeakReference<MapClusterRenderer> mMapClusterRenderer;

    public MapInfoWindowAdapter(Activity activity, MapClusterRenderer mapClusterRenderer) {
        this.activity = new WeakReference<>(activity);
        this.mMapClusterRenderer = new WeakReference<>(mapClusterRenderer);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = activity.get().getLayoutInflater().inflate(R.layout.map_info_window_layout, null);
        TextView storeNameText = infoWindow.findViewById(R.id.storeNameText);
        LocationClusterItemModel clusterItem = mMapClusterRenderer.get().getClusterItem(marker);
        storeNameText.setText((clusterItem != null) ? clusterItem.getName() : "");
        return infoWindow;
    }

    /**
     * The map calls getInfoContents only when getInfoWindow returns null. getInfoWindow here
     * always returns a view, so the whole window comes from that layout.
     */
    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
