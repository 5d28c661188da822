/*
 * An abstract base for bottom-navigation items that holds an image id, a text id, a selected flag
 * and a badge count. The constructor inflates the subclass's layout into this frame. Each setter
 * stores its value and then calls invalidateViews, so the subclass redraws from these protected
 * fields.
 */
package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

/**
 * Navigation view
 */

public abstract class NavigationView extends FrameLayout {
    @DrawableRes
    protected final int mDrawableResourceId;
    @StringRes
    protected final int mTextResourceId;
    protected boolean mIsSelected;
    protected int mBadgeCount;

    public NavigationView(Context context, int drawableResourceId, int textResourceId) {
        this(context, drawableResourceId, textResourceId, 0);
    }

    /**
     * Constructor
     *
     * @param context            - context of the activity using this view
     * @param drawableResourceId -  resource of Image
     * @param textResourceId     - resource of text
     * @param badgeCount         - integer
     */
    public NavigationView(Context context, int drawableResourceId, int textResourceId, int badgeCount) {
        super(context);
        mDrawableResourceId = drawableResourceId;
        mTextResourceId = textResourceId;
        mBadgeCount = badgeCount;
        // getLayoutResId is called here, before any subclass constructor body has run, so an
        // override must not rely on its own fields.
        LayoutInflater.from(context).inflate(getLayoutResId(), this);
    }

    public void setBadgeCount(int badgeCount) {
        // The field is written before invalidateViews so the subclass reads the new count.
        mBadgeCount = badgeCount;
        invalidateViews();
    }

    @Override
    public void setSelected(boolean selected) {
        // The View superclass is not called, so the framework's own selected state and drawable
        // state stay unchanged. Only mIsSelected and the subclass's views reflect the choice.
        mIsSelected = selected;
        invalidateViews();
    }

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * The constructor does not call this, so a subclass calls it itself once its child views are
     * found.
     */
    protected abstract void invalidateViews();
}
