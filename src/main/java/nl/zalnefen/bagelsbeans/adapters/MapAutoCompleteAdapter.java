/*
 * Keeps a list of location cluster items that callers can replace, append to or clear. Only
 * getCount reads that list. Every other ListAdapter and Filterable method returns a fixed value,
 * such as null, 0 or false, and observers are not stored, so list changes are never announced. The
 * @EBean annotation is from AndroidAnnotations, and instances come from the
 * MapAutoCompleteAdapter_ subclass.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.models.LocationClusterItemModel;

import org.androidannotations.annotations.EBean;

@EBean
public class MapAutoCompleteAdapter implements Filterable, ListAdapter {
    private Context mContext;
    private List<LocationClusterItemModel> mList;

    /**
     * The constructor is package-private, so code outside the package gets an instance through
     * MapAutoCompleteAdapter_.getInstance_.
     */
    MapAutoCompleteAdapter(Context context) {
        mContext = context;
        mList = new ArrayList<LocationClusterItemModel>();
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return false;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public LocationClusterItemModel getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * The list passed in is kept as it is, not copied. Later addItem and clear calls therefore
     * change the caller's list, and a null list makes getCount throw.
     */
    public void addItems(List<LocationClusterItemModel> list) {
        mList = list;
    }

    public void addItem(LocationClusterItemModel locationClusterItemModel) {
        mList.add(locationClusterItemModel);
    }

    public void clear() {
        mList.clear();
    }
}
