// Stand-in for the WheelPicker library's WheelPicker (a scrolling wheel view): a plain View that
// keeps a list and a selected position, draws the selected item (with its neighbours above and
// below in the item colour) and moves one item per tap: a tap in the upper half selects the
// previous item, in the lower half the next one (wrapping around when cyclic), then tells the
// listener's onWheelSelected. Curved and atmospheric drawing are accepted and not drawn.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    private final List<Object> mData = new ArrayList<>();
    private int mSelected;
    private boolean mCyclic;
    private int mAlign = ALIGN_CENTER;
    private boolean mIndicator;
    private int mIndicatorSize = 1;
    private int mIndicatorColor = Color.GRAY;
    private int mSelectedItemTextColor = Color.BLACK;
    private int mItemTextColor = Color.GRAY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnWheelChangeListener mListener;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only View attributes are applied from attrs; unlike the library, which reads its wheel
        // attributes such as item text size and colours from XML, this stub always starts at 18sp
        // with fixed colours.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setData(List<?> data) {
        mData.clear();
        mData.addAll(data);
        mSelected = Math.max(0, Math.min(mSelected, mData.size() - 1));
        requestLayout();
        invalidate();
    }

    public List<Object> getData() {
        return mData;
    }

    /** Out-of-range positions are clamped to the first or last item. */
    public void setSelectedItemPosition(int position) {
        mSelected = Math.max(0, Math.min(position, mData.size() - 1));
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mSelected;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setCurved(boolean curved) {
    }

    public void setAtmospheric(boolean atmospheric) {
    }

    public void setItemAlign(int align) {
        mAlign = align;
        invalidate();
    }

    public void setIndicator(boolean indicator) {
        mIndicator = indicator;
        invalidate();
    }

    public void setIndicatorSize(int size) {
        mIndicatorSize = size;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        mIndicatorColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        mSelectedItemTextColor = color;
        invalidate();
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mListener = listener;
    }

    private float rowHeight() {
        return mPaint.getFontSpacing() * 1.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (Object item : mData) {
            widest = Math.max(widest, mPaint.measureText(String.valueOf(item)));
        }
        int width = (int) widest + getPaddingLeft() + getPaddingRight();
        int height = (int) (rowHeight() * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData.isEmpty()) {
            return;
        }
        float centreY = getHeight() / 2f;
        float row = rowHeight();
        for (int offset = -1; offset <= 1; offset++) {
            int position = step(mSelected, offset);
            if (position < 0) {
                continue;
            }
            mPaint.setColor(offset == 0 ? mSelectedItemTextColor : mItemTextColor);
            String text = String.valueOf(mData.get(position));
            float textWidth = mPaint.measureText(text);
            float x;
            if (mAlign == ALIGN_LEFT) {
                x = getPaddingLeft();
            } else if (mAlign == ALIGN_RIGHT) {
                x = getWidth() - getPaddingRight() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2f;
            }
            float baseline = centreY + offset * row - (mPaint.ascent() + mPaint.descent()) / 2f;
            canvas.drawText(text, x, baseline, mPaint);
        }
        if (mIndicator) {
            mPaint.setColor(mIndicatorColor);
            canvas.drawRect(0, centreY - row / 2f, getWidth(), centreY - row / 2f + mIndicatorSize, mPaint);
            canvas.drawRect(0, centreY + row / 2f - mIndicatorSize, getWidth(), centreY + row / 2f, mPaint);
        }
    }

    /** The position offset items away, wrapping when cyclic; -1 past an end. */
    private int step(int position, int offset) {
        int size = mData.size();
        int moved = position + offset;
        if (mCyclic) {
            return ((moved % size) + size) % size;
        }
        return moved < 0 || moved >= size ? -1 : moved;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int position = step(mSelected, event.getY() < getHeight() / 2f ? -1 : 1);
            if (position >= 0 && position != mSelected) {
                mSelected = position;
                invalidate();
                if (mListener != null) {
                    mListener.onWheelSelected(position);
                }
            }
            performClick();
        }
        return true;
    }

    /**
     * This stub calls only onWheelSelected, after a tap; the library also reports onWheelScrolled
     * and onWheelScrollStateChanged while the wheel is dragged or flung.
     */
    public interface OnWheelChangeListener {

        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }
}
