/*
 * Shows holiday opening hours as a list, with one row per HolidayModel holding its day text and
 * time text. setHolidayHours replaces the rows and redraws the list.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.HolidayModel;
import nl.zalnefen.bagelsbeans.widgets.FontableTextView;

public class LocationDetailAdapter extends RecyclerView.Adapter<LocationDetailAdapter.HolderContent> {

    /**
     * The list is created at declaration, so getItemCount returns 0 before any hours are set.
     */
    private List<HolidayModel> mHolidayHours = new ArrayList<>();
    private Context mContext;

    public LocationDetailAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list is ignored and the current rows stay on screen. Otherwise the items are copied
     * into the adapter's own list, so later changes to the caller's list do not show up.
     */
    public void setHolidayHours(List<HolidayModel> holidayHours) {
        if (holidayHours != null) {
            mHolidayHours.clear();
            mHolidayHours.addAll(holidayHours);
            if (mHolidayHours.isEmpty()) {
                mHolidayHours.addAll(holidayHours);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public HolderContent onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolderContent(LayoutInflater.from(parent.getContext()).inflate(R.layout.location_detail_holidays_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(HolderContent holder, int position) {
        // The row shows the model's day and time texts as they are, with no formatting here.
        final HolidayModel holidayModel = mHolidayHours.get(position);
        holder.mDayTextView.setText(holidayModel.getDayText());
        holder.mTimeTextView.setText(holidayModel.getTimeText());
    }

    @Override
    public int getItemCount() {
        return mHolidayHours.size();
    }

    public class HolderContent extends RecyclerView.ViewHolder {

        private FontableTextView mDayTextView;
        private FontableTextView mTimeTextView;

        public HolderContent(View view) {
            super(view);
            mDayTextView = view.findViewById(R.id.day);
            mTimeTextView = view.findViewById(R.id.time);
        }
    }
}
