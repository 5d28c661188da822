package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.List;

/**
 * Menu panel to show and handle NavigationView items
 */
public class NavigationBar extends LinearLayout {
    /**
     * Fixed position 2. The item there gets the wider weight in invalidateViews.
     */
    private final int WIDE_ITEM_INDEX = 2;
    private List<NavigationView> mNavigationViews; // Menu items to display
    private INavigationClickListener mNavigationClickListener; // Callback for user interaction
    private int mSelectedIndex; // Menu item marked as currently selected

    // Constructors

    public NavigationBar(Context context) {
        super(context);
        init();
    }

    public NavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // The first item starts as the selected index.
        mSelectedIndex = 0;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    // Data

    /**
     * Fills the bar with items which need to be shown
     *
     * @param menu list of menu items which are shown on the navigation bar
     */
    public void setItems(List<NavigationView> menu) {
        // The list is kept by reference. setSelectedIndex and invalidateViews both iterate it, so
        // setItems must run before either is used.
        this.mNavigationViews = menu;
        invalidateViews();
    }

    // Handling interaction

    public void setNavigationClickListener(INavigationClickListener navigationClickListener) {
        this.mNavigationClickListener = navigationClickListener;
    }

    // Internal stuff

    private void onNavigationClicked(NavigationView navigationItem, int index) {
        // The index is stored before the listener runs, so the listener sees the new value.
        mSelectedIndex = index;
        if (mNavigationClickListener != null) {
            mNavigationClickListener.onNavigationClicked(navigationItem, index);
        }
        setSelectedIndex(index);
    }

    /**
     * Marks item by given index as currently selected
     *
     * @param index item index (starts from 0)
     */
    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        // The item at index is set to selected and every other item to unselected.
        for (int i = 0; i < mNavigationViews.size(); i++) {
            NavigationView curr = mNavigationViews.get(i);
            curr.setSelected(i == index);
        }
    }

    private void invalidateViews() {
        // Clearing first lets setItems run again without duplicating children.
        removeAllViews();
        // The weight sum equals the item count. With 5 items the weights total 4 × 0.9 + 1.4 =
        // 5.0, which matches exactly. In general n items total 0.9n + 0.5.
        setWeightSum(mNavigationViews.size());
        for (int i = 0; i < mNavigationViews.size(); i++) {
            final NavigationView navigationItem = mNavigationViews.get(i);
            // Make the newsfeed icon larger
            if (i != WIDE_ITEM_INDEX) {
                // Zero width so each item's width comes only from its weight.
                navigationItem.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.9f));
            } else {
                navigationItem.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.4f));
            }
            // Copied to a final local so the anonymous listener captures this iteration's index.
            final int index = i;
            navigationItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationBar.this.onNavigationClicked(navigationItem, index);
                }
            });
            addView(navigationItem);
        }
    }

    /**
     * Callback to communicate user interaction with NavigationView items
     */
    public interface INavigationClickListener {
        void onNavigationClicked(NavigationView navigationItem, int index);
    }
}
