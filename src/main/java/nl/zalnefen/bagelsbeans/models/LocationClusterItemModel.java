/*
 * Adapts a StoreModel and a Bitmap into a ClusterItem for the Android maps clustering library,
 * which places each item by calling getPosition.
 */
package nl.zalnefen.bagelsbeans.models;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class LocationClusterItemModel implements ClusterItem {

    private String mName;
    private Bitmap mBitmap;
    private StoreModel mStoreModel;

    /**
     * storeModel and its location must be non-null because the street is copied into the name
     * here; a later setName does not change the store.
     */
    public LocationClusterItemModel(Bitmap bitmap, StoreModel storeModel) {
        mName = storeModel.getLocation().getStreet();
        mBitmap = bitmap;
        mStoreModel = storeModel;
    }

    @Override
    public LatLng getPosition() {
        // Position is rebuilt from the current store location on every call, so replacing the
        // StoreModel moves the item; each coordinate passes through floatValue first.
        return new LatLng(mStoreModel.getLocation().getLat().floatValue(),
                (mStoreModel.getLocation().getLng().floatValue()));
    }


    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public StoreModel getStoreModel() {
        return mStoreModel;
    }

    public void setStoreModel(StoreModel mStoreModel) {
        this.mStoreModel = mStoreModel;
    }
}
