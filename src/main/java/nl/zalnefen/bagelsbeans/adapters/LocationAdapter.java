/*
 * Shows stores as cards with street and number, city, a distance label and an image that Glide
 * loads from the store's URL. Each card's background cycles through three colours by row position.
 * setStores fills both lists and filter() narrows the list on screen. A tap hands the store, its
 * position and its image view to the optional LocationListener.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.App;
import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.LocationModel;
import nl.zalnefen.bagelsbeans.models.StoreModel;

/**
 * mStores holds the rows on screen. mAllStores is the base list that filter() searches and restores
 * from.
 */
public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.HolderContent> {


    private LocationListener mLocationListener;
    private List<StoreModel> mStores;
    private List<StoreModel> mAllStores;
    /**
     * This context is used only to resolve the background colour drawables in onBindViewHolder.
     */
    private Context mContext;

    /**
     * This returns the list the adapter itself shows, so it reflects the current filter. Changing
     * it alters the rows without any notify call.
     */
    public List<StoreModel> getStores() {
        return mStores;
    }

    public LocationAdapter(Context context) {
        mContext = context;
        mStores = new ArrayList<>();
        mAllStores = new ArrayList<>();
    }

    public void setLocationListener(LocationListener locationListener) {
        mLocationListener = locationListener;
    }

    /**
     * A null list is ignored. mAllStores is filled only while it is empty, so later calls replace
     * the shown stores but not the base list that filter() reads.
     */
    public void setStores(List<StoreModel> stores) {
        if (stores != null) {
            mStores.clear();
            mStores.addAll(stores);
            if (mAllStores.isEmpty()) {
                mAllStores.addAll(mStores);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public LocationAdapter.HolderContent onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LocationAdapter.HolderContent(LayoutInflater.from(parent.getContext()).inflate(R.layout.location_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final LocationAdapter.HolderContent holder, final int position) {
        final StoreModel store = mStores.get(position);
        final LocationModel location = store.getLocation();

        holder.mLocationAddress.setText(location.getStreet() + " " + location.getNumber());
        holder.mLocationCity.setText(location.getCity());

        // The distance is treated as kilometres. Below 0.5 it is shown in whole metres: 0.234
        // becomes 234.0 and then "234 M". From 0.5 up it keeps at most one decimal: 1.26 becomes
        // "1.3 KM", with a dot or comma depending on the default locale.
        if (location.getDistance() < 0.5) {
            double meters = location.getDistance() * 1000;
            holder.mLocationDistance.setText(roundNumberMeters(meters).concat(" M"));
        } else {
            holder.mLocationDistance.setText(roundNumber(location.getDistance()).concat(" KM"));
        }

        // The check reads back the rendered text, so a distance that rounds to zero metres hides
        // the label. For example, 0.0004 becomes 0.4 m and then "0 M". Any change to the format or
        // the " M" suffix must be matched here.
        if ("0 M".equals(holder.mLocationDistance.getText().toString())) {
            holder.mLocationDistance.setVisibility(View.INVISIBLE);
        } else {
            // VISIBLE is set again because a recycled holder may have been made invisible for an
            // earlier row.
            holder.mLocationDistance.setVisibility(View.VISIBLE);
        }

        // Glide is given the application context, so the image load is tied to the application
        // rather than to the hosting Activity.
        Glide.with(App.getInstance().getApplicationContext())
                .load(store.getImageUrl())
                .into(holder.mBackgroundImage);


        holder.mLocationCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is only set through setLocationListener and may be absent, so taps
                // are ignored until one is set.
                if (mLocationListener != null) {
                    mLocationListener.onLocationItemClick(store, position, holder.mBackgroundImage);
                }
            }
        });

        // The colours repeat every three rows: 0 gets khaki_green, 1 burnt_orange and 2 fawn_two.
        // For example, position 4 gives 1, which is burnt orange. The colour follows the row's
        // place in the current list, so a store's colour can change after filtering.
        int position_int = position % 3;

        if (position_int == 0) {
            holder.mBackgroundContainer.setBackground(ContextCompat.getDrawable(mContext, R.color.khaki_green));
        } else if (position_int == 1) {
            holder.mBackgroundContainer.setBackground(ContextCompat.getDrawable(mContext, R.color.burnt_orange));
        } else {
            holder.mBackgroundContainer.setBackground(ContextCompat.getDrawable(mContext, R.color.fawn_two));
        }
    }

    /**
     * Shows no decimals at all. For example, 234.6 becomes "235". Only values under 500 reach this
     * method, so no grouping separator appears.
     */
    private String roundNumberMeters(double result) {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(0);
        return formatter.format(result);
    }

    /**
     * Shows at most one decimal and drops a trailing zero, because the minimum is 0. For example,
     * 2.0 becomes "2" and 2.34 becomes "2.3".
     */
    private String roundNumber(double result) {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(0);
        formatter.setMaximumFractionDigits(1);
        return formatter.format(result);
    }

    @Override
    public int getItemCount() {
        return mStores.size();
    }

    /**
     * Case-insensitive substring match on city or street, always taken from mAllStores. An empty
     * query restores the whole base list. The query must not be null.
     */
    public void filter(String filtered) {
        filtered = filtered.toLowerCase();
        mStores.clear();
        if (filtered.length() == 0 || filtered.isEmpty() || "".equals(filtered)) {
            mStores.addAll(mAllStores);
        } else {
            // Both sides are lowercased before contains, so the query "Straat" matches the street
            // "Kerkstraat". It also matches that text anywhere in a city name.
            for (StoreModel store : mAllStores) {
                if (store.getLocation().getCity().toLowerCase().contains(filtered) ||
                        store.getLocation().getStreet().toLowerCase().contains(filtered)) {
                    mStores.add(store);
                }
            }
        }
        notifyDataSetChanged();
    }

    public interface LocationListener {
        void onLocationItemClick(StoreModel store, int position, View sharedImageView);
    }

    /**
     * Caches the row's views once, when the holder is created, so binding does not look them up
     * again.
     */
    public class HolderContent extends RecyclerView.ViewHolder {
        private ImageView mBackgroundImage;

        private TextView mLocationCity;
        private TextView mLocationAddress;
        private TextView mLocationDistance;

        private CardView mLocationCard;

        private FrameLayout mBackgroundContainer;

        public HolderContent(View view) {
            super(view);

            mBackgroundImage = view.findViewById(R.id.background_image_store);
            mLocationCity = view.findViewById(R.id.txt_location_city);
            mLocationAddress = view.findViewById(R.id.txt_location_address);
            mLocationDistance = view.findViewById(R.id.txt_location_distance);
            mLocationCard = view.findViewById(R.id.location_card);
            mBackgroundContainer = view.findViewById(R.id.background_container);
        }
    }
}
