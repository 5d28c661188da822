/*
 * View callbacks taking store lists: an ArrayList for search data and a gathered list.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.models.StoreModel;

public interface ILocationListView {
    void setSearchData(ArrayList<StoreModel> stores);
    void onStoresGathered(List<StoreModel> stores);
}
