/*
 * Loads every store once from the "stores" node, sorts the stores by city and then street, and
 * hands the list to the view. It also filters a store list against search text to give the view
 * its search results. getLocations is asynchronous: the view gets the list in onStoresGathered
 * from the database callback, not from the call itself. onTextChanged searches only the list its
 * caller passes in and does not touch the database.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import nl.zalnefen.bagelsbeans.models.StoreModel;
import nl.zalnefen.bagelsbeans.presenters.inter.ILocationListView;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;

public class LocationListPresenter implements IPresenter {

    private static final String TAG = LocationListPresenter.class.getSimpleName();
    // the view
    private final ILocationListView mPLocationListView;

    public LocationListPresenter(ILocationListView view) {
        this.mPLocationListView = view;
    }


    public void getLocations() {

        // Final so the anonymous listener can fill it; on cancel the view still receives this
        // list, which is then empty.
        final ArrayList<StoreModel> stores = new ArrayList<>();

        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // Reads the node a single time, so later changes to the stores are not pushed to the view.
        db.child("stores").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                for (DataSnapshot child : snapshot.getChildren()) {
                    // A child that fails to map to StoreModel is logged and skipped, so one bad
                    // entry does not drop the rest.
                    try {
                        StoreModel store = child.getValue(StoreModel.class);
                        stores.add(store);
                    } catch (Exception e) {
                        Log.e(TAG, "" + e);
                    }
                }
                // Sorting happens before the view sees the list, so the view gets the stores
                // ordered by city, with ties broken by street.
                Collections.sort(stores, new NameComparator());
                mPLocationListView.onStoresGathered(stores);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                Log.e(TAG, "Error details: " + error.getDetails());
                Log.e(TAG, "Error message: " + error.getMessage());
                Log.e(TAG, "Error code: " + error.getCode());
                mPLocationListView.onStoresGathered(stores);
            }
        });
    }

    public void onTextChanged(String string, List<StoreModel> model) {
        // A null list means nothing has been loaded yet, and the view's search data is then left
        // as it was.
        if (model != null) {
            mPLocationListView.setSearchData(findLocations(string, model));
        }
    }


    /**
     * Orders case-insensitively by city, then by street. For example, "amsterdam"/"Kalverstraat"
     * comes before "Amsterdam"/"Spui", and any city starting with "A" comes before "Breda". Equal
     * city and street give 0, so the sort keeps their input order.
     */
    public class NameComparator implements Comparator<StoreModel> {
        @Override
        public int compare(StoreModel strFirst, StoreModel strSecond) {
            if (strFirst.getLocation().getCity().compareToIgnoreCase(strSecond.getLocation().getCity()) > 0) {
                return 1;
            } else if (strFirst.getLocation().getCity().compareToIgnoreCase(strSecond.getLocation().getCity()) < 0) {
                return -1;
            } else {
                if (strFirst.getLocation().getStreet().compareToIgnoreCase(strSecond.getLocation().getStreet()) > 0) {
                    return 1;
                } else if (strFirst.getLocation().getStreet().compareToIgnoreCase(strSecond.getLocation().getStreet()) < 0) {
                    return -1;
                }
            }

            return 0;

        }
    }

    /**
     * A store matches if its name or street contains the text, or its city equals it exactly, all
     * ignoring case. For example, "dam" matches the street "Damrak" but not the city "Amsterdam".
     * Empty input matches every store through its name. The result keeps the input order.
     */
    private ArrayList<StoreModel> findLocations(String input, List<StoreModel> totalLocations) {
        ArrayList<StoreModel> foundLocations = new ArrayList<>();
        for (StoreModel locationSearch : totalLocations) {
            String names = locationSearch.getName();
            if ((names.toLowerCase().contains(input.toLowerCase()))
                    || (locationSearch.getLocation().getStreet().toLowerCase().contains(input.toLowerCase())) || (locationSearch.getLocation().getCity().toLowerCase().equals(input.toLowerCase()))) {
                foundLocations.add(locationSearch);
                Log.e("Names,", names);
                Log.e("LocationName,", locationSearch.getName());
            }
        }
        return foundLocations;

    }
}
