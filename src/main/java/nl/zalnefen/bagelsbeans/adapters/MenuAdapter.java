package nl.zalnefen.bagelsbeans.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import nl.zalnefen.bagelsbeans.widgets.MenuTileView;

/**
 * Rows of the navigation drawer, one MenuTileView per option. Icons and titles (set before the
 * adapter goes to the list) are matched to the options by position; one row at a time is shown
 * selected.
 */
public class MenuAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<String> mOptions;
    private List<Drawable> mDrawableIcons;
    private List<String> mDrawableTitles;
    private int mSelectedPosition = -1;

    public MenuAdapter(Context context, List<String> options) {
        this.mContext = context;
        this.mOptions = options;
    }

    public void setDrawableIcons(List<Drawable> drawableIcons) {
        this.mDrawableIcons = drawableIcons;
        notifyDataSetChanged();
    }

    public void setDrawableTitles(List<String> drawableTitles) {
        this.mDrawableTitles = drawableTitles;
        notifyDataSetChanged();
    }

    /**
     * Selecting a row unselects the one selected before; unselecting only clears that row.
     */
    public void setViewSelected(int position, boolean selected) {
        if (selected) {
            mSelectedPosition = position;
        } else if (mSelectedPosition == position) {
            mSelectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mOptions.size();
    }

    @Override
    public String getItem(int position) {
        return mOptions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuTileView tile = convertView instanceof MenuTileView ? (MenuTileView) convertView : new MenuTileView(mContext);
        tile.bind(mOptions.get(position), mDrawableIcons.get(position), mDrawableTitles.get(position));
        // No counts reach the drawer, so the counter badge stays hidden.
        tile.setBadgeCountVisible(false);
        tile.setSelected(position == mSelectedPosition);
        return tile;
    }
}
