package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;

/**
 * View with functionality for navigation container. It supports two state (selected and unselected)
 * In each state it holds image and title.
 */
public class MyNavigationView extends NavigationView {
    /**
     * One holder is shown per state, and invalidateViews keeps exactly one of the two visible.
     */
    private final View mSelectedViewsHolder;
    private final View mUnselectedViewsHolder;
    private final ImageView mSelectedImage;
    private final ImageView mUnselectedImage;
    private final TextView mSelectedText;
    private final TextView mBadgeCounter;
    private final TextView mUnselectedText;
    private final FrameLayout mCounterLayout;

    /**
     * @param context            of the activity used to show view
     * @param drawableResourceId - resource of Image
     * @param textResourceId     - resource of text
     * @param badgeCount         - count of badge
     */
    public MyNavigationView(Context context, int drawableResourceId, int textResourceId, int badgeCount) {
        // The superclass constructor inflates getLayoutResId() into this view. The findViewById
        // calls below depend on that having happened first.
        super(context, drawableResourceId, textResourceId, badgeCount);
        mSelectedViewsHolder = findViewById(R.id.view_navigation_selected);
        mUnselectedViewsHolder = findViewById(R.id.view_navigation_unselected);
        mSelectedImage = findViewById(R.id.view_navigation_selected_image);
        mUnselectedImage = findViewById(R.id.view_navigation_unselected_image);
        mSelectedText = findViewById(R.id.view_navigation_selected_name);
        mBadgeCounter = findViewById(R.id.view_navigation_counter);
        mCounterLayout = findViewById(R.id.view_navigation_counter_layout);
        mUnselectedText = findViewById(R.id.view_navigation_unselected_name);
        // Both states show the same image and text. Only which holder is visible differs.
        mSelectedImage.setImageResource(mDrawableResourceId);
        mUnselectedImage.setImageResource(mDrawableResourceId);
        mSelectedText.setText(mTextResourceId);
        mUnselectedText.setText(mTextResourceId);
        // In the constructor a count of zero or below hides the badge frame.
        if (badgeCount > 0) {
            mCounterLayout.setVisibility(View.VISIBLE);
            mBadgeCounter.setText(String.valueOf(badgeCount));
        } else {
            mCounterLayout.setVisibility(View.GONE);
        }
        // mIsSelected is still false here, so the unselected holder starts visible.
        invalidateViews();
    }

    /**
     * Here the frame is shown for any count, and a count of zero or below is displayed as "0"
     * until the next invalidateViews hides it. The count is kept for invalidateViews.
     */
    public void setBadgeCounter(int count) {
        mBadgeCount = count;
        if (count > 0) {
            mCounterLayout.setVisibility(View.VISIBLE);
            mBadgeCounter.setText(String.valueOf(count));
        } else {
            mCounterLayout.setVisibility(View.VISIBLE);
            mBadgeCounter.setText((String.valueOf(0)));
        }
    }

    @Override
    protected void invalidateViews() {
        // GONE rather than INVISIBLE, so the hidden holder takes no space.
        mSelectedViewsHolder.setVisibility(mIsSelected ? View.VISIBLE : View.GONE);
        mUnselectedViewsHolder.setVisibility(!mIsSelected ? View.VISIBLE : View.GONE);
        // The badge follows mBadgeCount as in the constructor: a count of zero or below hides it.
        mCounterLayout.setVisibility(mBadgeCount > 0 ? View.VISIBLE : View.GONE);
        mBadgeCounter.setText(String.valueOf(mBadgeCount));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_navigation_item;
    }
}
