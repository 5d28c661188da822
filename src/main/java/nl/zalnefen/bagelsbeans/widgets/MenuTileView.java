/*
 * A menu row that inflates view_option into itself and caches its child views in an inner holder.
 * Callers bind a title and icon, show or hide a numeric badge and toggle selection. Selection has
 * no separate flag: it lives in the title's text color, which also drives the right icon's tint.
 * Every method except setDividerAboveHidden goes through the holder, so the holder built in the
 * constructor must exist before any of them run.
 */
package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import nl.zalnefen.bagelsbeans.R;

public class MenuTileView extends RelativeLayout {
    /**
     * Doubles as the selected marker: isSelected compares the title's current color with this
     * value, so any other color reads as unselected.
     */
    private static final int COLOR_ORANGE = Color.parseColor("#ef7b10");
    private static final int COLOR_BLACK = Color.BLACK;
    private OptionViewHolder mOptionViewHolder;

    public MenuTileView(Context context) {
        this(context, null);
    }

    public MenuTileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        // With this view as the root, inflate attaches the layout's children to this tile and
        // returns this tile, so the holder searches the tile itself.
        ViewGroup optionsRoot = (ViewGroup) inflate(getContext(), R.layout.view_option, this);
        mOptionViewHolder = new OptionViewHolder(optionsRoot);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-applies the current state after every layout pass. Because isSelected reads the text
        // color, this re-tints the right icon to match whatever color the title already has.
        setSelected(isSelected());
    }

    public void setBadgeCountVisible(boolean value) {
        if (value) {
            mOptionViewHolder.mCounterFrame.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the badge frame from layout entirely, so neighbouring views take up its
            // space.
            mOptionViewHolder.mCounterFrame.setVisibility(View.GONE);
        }
    }

    public void setBadgeCount(int count) {
        // Only the text changes: a count of 0 or a negative count is printed as is, and the
        // frame's visibility is left to setBadgeCountVisible.
        mOptionViewHolder.mCounter.setText(String.valueOf(count));
    }

    @Override
    public boolean isSelected() {
        // State is derived rather than stored: after setSelected(true) the title color equals
        // COLOR_ORANGE, so this returns true until a different color is set.
        return mOptionViewHolder.mTextViewOption.getCurrentTextColor() == COLOR_ORANGE;
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            mOptionViewHolder.mImageViewSelector.setVisibility(View.VISIBLE);
            mOptionViewHolder.mTextViewOption.setTextColor(COLOR_ORANGE);
            mOptionViewHolder.mRightIcon.setColorFilter(COLOR_ORANGE);


        } else {
            mOptionViewHolder.mImageViewSelector.setVisibility(View.VISIBLE);
            mOptionViewHolder.mTextViewOption.setTextColor(COLOR_BLACK);
            mOptionViewHolder.mRightIcon.setColorFilter(COLOR_BLACK);
        }
    }

    public void bind(String title, @Nullable Drawable drawable, String rightTitle) {
        mOptionViewHolder.mTextViewOption.setText(title);
        if (drawable != null) {
            mOptionViewHolder.mImageViewSelector.setImageDrawable(drawable);
            mOptionViewHolder.mRightTitleView.setText(rightTitle);
        }
    }

    public void setDividerAboveHidden() {

    }

    public void setDividerBelowVisible() {
        mOptionViewHolder.mDividerBelow.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up each child once in the constructor, so later calls read fields instead of searching
     * the tree again.
     */
    private class OptionViewHolder {
        private TextView mTextViewOption;
        private ImageView mImageViewSelector;
        private ImageView mRightIcon;
        private FrameLayout mCounterFrame;
        private TextView mCounter;
        private View mDividerBelow;
        private TextView mRightTitleView;

        /**
         * findViewById returns null for an id that the inflated layout lacks, and the first method
         * that touches that field would then throw.
         */
        OptionViewHolder(ViewGroup optionsRoot) {
            mTextViewOption = optionsRoot.findViewById(R.id.duo_view_option_text);
            mImageViewSelector = optionsRoot.findViewById(R.id.duo_view_option_selector);
            mRightIcon = optionsRoot.findViewById(R.id.right_icon);
            mCounterFrame = optionsRoot.findViewById(R.id.view_navigation_counter_layout);
            mCounter = optionsRoot.findViewById(R.id.view_navigation_counter);
            mDividerBelow = optionsRoot.findViewById(R.id.below);
            mRightTitleView = optionsRoot.findViewById(R.id.view_option_text);

            hideSelectorsByDefault();
        }

        private void hideSelectorsByDefault() {
            // INVISIBLE keeps the selector's space in the layout while hiding it until setSelected
            // changes its visibility.
            mImageViewSelector.setVisibility(View.INVISIBLE);
        }
    }

}
