/*
 * Callback contract that receives the single map cluster item that was clicked.
 */
package nl.zalnefen.bagelsbeans.interfaces;

import nl.zalnefen.bagelsbeans.models.LocationClusterItemModel;

public interface locationItemClicked {
    public void OnClicked(LocationClusterItemModel clusterItem);
}
