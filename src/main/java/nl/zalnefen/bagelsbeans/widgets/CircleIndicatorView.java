/*
 * Draws a circular progress ring with a dot at the arc's end that shows the percentage as text.
 * init builds the four Paint objects from the colour fields. onDraw reads mPercentage to size the
 * arc and place the dot, and setProgress stores a new value and redraws. animateProgressSet picks
 * a colour and a duration, then rebuilds the paints through init so the new colour strings take
 * effect. It then animates the "progress" property, which ObjectAnimator drives through
 * setProgress.
 */
package nl.zalnefen.bagelsbeans.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import java.util.List;

import nl.zalnefen.bagelsbeans.App;
import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.utils.UiUtils;

public class CircleIndicatorView extends View {
	/**
	 * The percentage shown, capped at 100 by setProgress; onDraw turns it into degrees.
	 */
	private int mPercentage = 0;
	private final int FULL_CIRCLE_ANGLE = 360;

	private Paint mProgressCirclePaint;
	private Paint mBackgroundCirclePaint;
	private Paint mPercentageCirclePaint;
	private Paint mTextPaint;

	/**
	 * Start angle of the progress arc. Android measures 0 at the right edge and goes clockwise, so
	 * 270 starts at the top, which is where onDraw places the dot for 0%.
	 */
	private int mProgressCircleAngle = 270;
	/**
	 * Stroke width in pixels for both rings; it is also used to inset the drawing rectangle.
	 */
	private int mProgressCircleBorderWidth = 30;
	private int mPercentageCircleRadius = 40;

	private final int BACKGROUND_CIRCLE_COLOR_ID = R.color.gray_hint_font;

	/**
	 * These colour strings are parsed only in init, so a change shows only after init runs again.
	 */
	private String mProgressCircleColor = "#ef7b10";
	private String mPercentageCircleColor = "#ef7b10";

	private final int ANIMATOR_STANDARD_DURATION_MILLI_1 = 500;
	private final int ANIMATOR_STANDARD_DURATION_MILLI_2 = 1000;
	private final int ANIMATOR_STANDARD_DURATION_MILLI_3 = 1500;

	RectF mRectF;

	public CircleIndicatorView(Context context) {
		super(context);
		init();
	}

	public CircleIndicatorView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}


	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public CircleIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		mProgressCirclePaint = new Paint();
		mProgressCirclePaint.setAntiAlias(true);
		mProgressCirclePaint.setStyle(Paint.Style.STROKE);
		mProgressCirclePaint.setStrokeWidth(mProgressCircleBorderWidth);
		mProgressCirclePaint.setStrokeCap(Paint.Cap.BUTT);
		mProgressCirclePaint.setColor(Color.parseColor(mProgressCircleColor));

		mBackgroundCirclePaint = new Paint();
		mBackgroundCirclePaint.setAntiAlias(true);
		mBackgroundCirclePaint.setStyle(Paint.Style.STROKE);
		mBackgroundCirclePaint.setStrokeWidth(mProgressCircleBorderWidth);
		mBackgroundCirclePaint.setStrokeCap(Paint.Cap.BUTT);
		mBackgroundCirclePaint.setColor(
				ContextCompat.getColor(
						App.getInstance().getApplicationContext(),
						BACKGROUND_CIRCLE_COLOR_ID));

		mPercentageCirclePaint = new Paint();
		mPercentageCirclePaint.setAntiAlias(true);
		mPercentageCirclePaint.setColor(Color.parseColor(mPercentageCircleColor));

		mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(30);
		mTextPaint.setTypeface(
				UiUtils.getFont(
						App.getInstance().getApplicationContext(),
						"DINBold.ttf"));
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextAlign(Paint.Align.CENTER);

		mRectF = new RectF();
	}

	/**
	 * Insets the rectangle by the stroke width plus half the dot radius on each side, then draws
	 * the full grey ring and the coloured arc on top; for example, 50% sweeps 180 degrees
	 * clockwise from the top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		//A rect will wrap our digit circle
		mRectF.set(mProgressCircleBorderWidth + mPercentageCircleRadius / 2.0F,
				mProgressCircleBorderWidth + mPercentageCircleRadius / 2.0F,
				canvas.getWidth() - mProgressCircleBorderWidth - mPercentageCircleRadius / 2.0F,
				canvas.getHeight() - mProgressCircleBorderWidth - mPercentageCircleRadius / 2.0F);

		int rotationAngle = (int) (mPercentage * 3.6);
		canvas.drawArc(mRectF, 0, FULL_CIRCLE_ANGLE, false, mBackgroundCirclePaint);
		canvas.drawArc(mRectF, mProgressCircleAngle, rotationAngle, false, mProgressCirclePaint);

		//coordinate calculate
		float circleRadius = Math.min(mRectF.width(), mRectF.height()) / 2;
		// The dot's angle is measured from the top, going clockwise, using sin for x and cos for
		// y. 0 gives (centerX, centerY - r), and 25% gives 90 degrees and (centerX + r, centerY),
		// matching the arc's end.
		float angle = (float) Math.toRadians(rotationAngle);
		float pointX = (float) (mRectF.centerX() + circleRadius * Math.sin(angle));
		float pointY = (float) (mRectF.centerY() - circleRadius * Math.cos(angle));
		canvas.drawCircle(pointX, pointY, mPercentageCircleRadius, mPercentageCirclePaint);

		//digital centered
		float textPointY = pointY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(String.valueOf(mPercentage) + "%", pointX, textPointY, mTextPaint);
	}

	@Keep
	public void setProgress(int percentage) {
		// Keeps the stored value at 100 or below, so a full ring stays full.
		mPercentage = Math.min(percentage, 100);
		invalidate();
	}

	public int getProgress() {
		return mPercentage;
	}

	/**
	 * Duration is the fraction of the ring to travel times a base set by end: 500 ms up to 25,
	 * 1000 ms up to 50, 1500 ms up to 75, and 1000 ms otherwise, never below that base. For
	 * example, 0 to 60 gives 0.6 * 1500 = 900, which is raised to 1500.
	 */
	public void animateProgressSet(int start, int end, int colorIndex, List<String> colors) {
		int duration;
		if (end >= 0 && end <= 25) {
			duration = (int) (((double) (end - start) / 100) * ANIMATOR_STANDARD_DURATION_MILLI_1);

			if (duration < ANIMATOR_STANDARD_DURATION_MILLI_1) {
				duration = ANIMATOR_STANDARD_DURATION_MILLI_1;
			}
			// An index past the end of the list falls back to the last colour; an empty list makes
			// that lookup throw.
			if (colorIndex < colors.size()) {
				setProgressCircleColor(colors.get(colorIndex));
				setPercentageCircleColor(colors.get(colorIndex));
			} else {
				setProgressCircleColor(colors.get(colors.size() - 1));
				setPercentageCircleColor(colors.get(colors.size() - 1));
			}
			// init recreates every Paint, which is how the colours just stored reach the drawing.
			init();

			ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", start, end);
			animator.setDuration(duration);
			animator.start();
		} else if (end > 25 && end <= 50) {
			duration = (int) (((double) (end - start) / 100) * ANIMATOR_STANDARD_DURATION_MILLI_2);
			if (duration < ANIMATOR_STANDARD_DURATION_MILLI_2) {
				duration = ANIMATOR_STANDARD_DURATION_MILLI_2;
			}
			if (colorIndex < colors.size()) {
				setProgressCircleColor(colors.get(colorIndex));
				setPercentageCircleColor(colors.get(colorIndex));
			} else {
				setProgressCircleColor(colors.get(colors.size() - 1));
				setPercentageCircleColor(colors.get(colors.size() - 1));
			}
			init();

			ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", start, end);
			animator.setDuration(duration);
			animator.start();
		} else if (end > 50 && end <= 75) {
			duration = (int) (((double) (end - start) / 100) * ANIMATOR_STANDARD_DURATION_MILLI_3);
			if (duration < ANIMATOR_STANDARD_DURATION_MILLI_3) {
				duration = ANIMATOR_STANDARD_DURATION_MILLI_3;
			}
			if (colorIndex < colors.size()) {
				setProgressCircleColor(colors.get(colorIndex));
				setPercentageCircleColor(colors.get(colorIndex));
			} else {
				setProgressCircleColor(colors.get(colors.size() - 1));
				setPercentageCircleColor(colors.get(colors.size() - 1));
			}
			init();

			ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", start, end);
			animator.setDuration(duration);
			animator.start();
		} else {
			duration = (int) (((double) (end - start) / 100) * ANIMATOR_STANDARD_DURATION_MILLI_2);
			if (duration < ANIMATOR_STANDARD_DURATION_MILLI_2) {
				duration = ANIMATOR_STANDARD_DURATION_MILLI_2;
			}
			if (colorIndex < colors.size()) {
				setProgressCircleColor(colors.get(colorIndex));
				setPercentageCircleColor(colors.get(colorIndex));
			} else {
				setProgressCircleColor(colors.get(colors.size() - 1));
				setPercentageCircleColor(colors.get(colors.size() - 1));
			}
			init();

			ObjectAnimator animator = ObjectAnimator.ofInt(this, "progress", start, end);
			animator.setDuration(duration);
			animator.start();
		}
	}

	/**
	 * Stores the colour without parsing it or redrawing; it takes effect on the next init.
	 */
	public void setProgressCircleColor(String color) {
		mProgressCircleColor = color;
	}

	public void setPercentageCircleColor(String color) {
		mPercentageCircleColor = color;
	}
}
