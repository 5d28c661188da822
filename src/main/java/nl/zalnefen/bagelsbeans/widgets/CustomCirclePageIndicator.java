/*
 * Draws one dot per adapter page in a row centred within the padding, filling the dot of the
 * selected page and outlining the others. No dots show until setViewPager is called. That call
 * moves this view's page-change listener and the adapter's data observer to the new pager, and
 * both then trigger a redraw. Data changes also re-measure, because the width of the row depends
 * on the page count. Dot radius, gap and stroke width are set in dp and converted to pixels once,
 * in the constructor.
 */
package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager, one per page: the current page's dot is filled, the others are
 * rings. It follows the pager's page changes and its adapter's data changes.
 */
public class CustomCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private static final int COLOR_ORANGE = Color.parseColor("#ef7b10");

    /**
     * Both paints use the same orange: the fill for the selected dot, and a 1 dp stroke for the
     * others.
     */
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mGap;

    private ViewPager mViewPager;
    private PagerAdapter mAdapter;
    private int mCurrentPage;

    /**
     * Re-measures because a new page count changes the wanted width, then redraws.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CustomCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // For example, at density 2 this gives a radius of 8 px and a gap of 16 px.
        mRadius = 4 * density;
        mGap = 8 * density;
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(COLOR_ORANGE);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(density);
        mStrokePaint.setColor(COLOR_ORANGE);
    }

    /**
     * Follows this pager from now on (and its current adapter). Can be called again, for the same
     * or another pager.
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager and adapter first, so they no longer call back into
        // this view.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mViewPager = viewPager;
        // The adapter is read only here, so an adapter set on the pager later is not followed
        // until this is called again.
        mAdapter = viewPager.getAdapter();
        mViewPager.addOnPageChangeListener(this);
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        mCurrentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int getCount() {
        // Without an adapter the count is 0, which gives no dots and a width of padding and stroke
        // only.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // For example, 3 dots with radius 8 and gap 16 give 48 + 32 = 80 px. The stroke width is
        // added so the outer halves of the strokes are not clipped.
        float dotsWidth = count == 0 ? 0 : count * 2 * mRadius + (count - 1) * mGap;
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + dotsWidth + mStrokePaint.getStrokeWidth());
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius + mStrokePaint.getStrokeWidth());
        // resolveSize lets an exact or at-most spec from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // The dots are centred in the view.
        float dotsWidth = count * 2 * mRadius + (count - 1) * mGap;
        // Centres the row in the space between the paddings. If the view is narrower than the row,
        // left falls inside the left padding.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Each centre is one radius in from its dot's left edge, and the dots step by one
            // diameter plus the gap.
            float cx = left + mRadius + i * (2 * mRadius + mGap);
            // If the current page is out of range, for example after the adapter shrinks, no dot
            // is filled.
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mFillPaint : mStrokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the settled selection is kept and scroll offsets are ignored, so the fill jumps
        // from dot to dot instead of sliding.
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
