/*
 * Backs an autocomplete drop-down of location cluster items. It keeps its own lists instead of
 * ArrayAdapter's storage: mItems holds the rows shown, mItemsAll the base list, and
 * mItemsSuggestion the scratch list for one filter pass. The filter keeps items whose name starts
 * with the typed text, ignoring case, and publishResults copies them into mItems. Tapping a row
 * passes its item to the locationItemClicked callback.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.interfaces.locationItemClicked;
import nl.zalnefen.bagelsbeans.models.LocationClusterItemModel;

public class LocationDropDownAdapter extends ArrayAdapter<LocationClusterItemModel> {
    private final Context mContext;
    private final int mLayoutResourceId;
    /**
     * getCount, getItem and getView read this list, which is why those methods are overridden
     * here.
     */
    private final List<LocationClusterItemModel> mItems;
    /**
     * Nothing writes to this list after construction, so every filter pass starts from the items
     * given to the constructor.
     */
    private final List<LocationClusterItemModel> mItemsAll;
    private final List<LocationClusterItemModel> mItemsSuggestion;
    private final locationItemClicked mClick;

    public LocationDropDownAdapter(Context context, int layoutResourceId, List<LocationClusterItemModel> items, locationItemClicked click) {
        super(context, layoutResourceId, items);
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        // Copies are made, so these lists do not share storage with the caller's list or with the
        // list handed to super.
        this.mItems = new ArrayList<LocationClusterItemModel>(items);
        this.mItemsAll = new ArrayList<LocationClusterItemModel>(items);
        this.mItemsSuggestion = new ArrayList<LocationClusterItemModel>();
        this.mClick = click;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public LocationClusterItemModel getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever filtering reorders or removes rows.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            if (view == null) {
                // The context must be an Activity, because its inflater is used here. Any failure
                // while building the row is caught and printed, and the view is returned as it is.
                view = ((Activity) mContext)
                        .getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            }
            LocationClusterItemModel locationClusterItemModel = getItem(position);
            TextView name = view.findViewById(R.id.textView);
            name.setText(locationClusterItemModel.getName());
            // The listener is set again on every call, so a recycled row reports the item it shows
            // now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClick.OnClicked(locationClusterItemModel);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                // The chosen suggestion's name is the text placed back into the input field.
                return ((LocationClusterItemModel) resultValue).getName();
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // Matching is by prefix, not substring. For example, "am" matches "Amsterdam
                // Centrum" but not "Schiedam".
                if (constraint != null) {
                    mItemsSuggestion.clear();
                    for (LocationClusterItemModel locationClusterItemModel : mItemsAll) {
                        if (locationClusterItemModel.getName().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                            mItemsSuggestion.add(locationClusterItemModel);
                    }
                    Filter.FilterResults filterResults = new Filter.FilterResults();
                    // values is a copy: the next pass refills mItemsSuggestion on the filter
                    // thread while publishResults may still read this one.
                    filterResults.values = new ArrayList<LocationClusterItemModel>(mItemsSuggestion);
                    filterResults.count = mItemsSuggestion.size();
                    return filterResults;
                } else {
                    // A null constraint gives empty results with count 0, so publishResults falls
                    // through to the branch that restores mItemsAll.
                    return new Filter.FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

                mItems.clear();
                // A non-null constraint that matches nothing leaves mItems empty, and the
                // drop-down then shows no rows.
                if (results != null && results.count > 0) {
                    List<?> filteredList = (List<?>) results.values;
                    for (Object c : filteredList) {
                        // The results come back as an untyped list, so each entry is checked
                        // before it is cast and added.
                        if (c instanceof LocationClusterItemModel) {
                            mItems.add((LocationClusterItemModel) c);
                        }
                    }
                } else if (constraint == null) {
                    // no filter, add entire original list back in
                    mItems.addAll(mItemsAll);
                }
                notifyDataSetChanged();
            }
        };
    }
}
