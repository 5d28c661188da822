/*
 * Callback contract for handing a list of clustered store map items to a view.
 */
package nl.zalnefen.bagelsbeans.interfaces;

import java.util.List;

import nl.zalnefen.bagelsbeans.models.LocationClusterItemModel;

public interface MapView {
    void setMapItems(List<LocationClusterItemModel> items);
}
