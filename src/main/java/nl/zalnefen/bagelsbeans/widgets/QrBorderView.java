/*
 * Draws a scanner overlay. The whole view is wiped to transparent, then a transparent square two
 * thirds of the view's width is cut at the centre, a white frame is drawn just outside it, and a
 * label sits above the frame. All three paints are built once in init and reused on every onDraw.
 */
package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.utils.DimensionUtils;
import nl.zalnefen.bagelsbeans.utils.UiUtils;

public class QrBorderView extends View {
    Paint mBordersPaint;
    Paint mSquarePaint;
    Paint mTextPaint;
    /**
     * In raw pixels, because setStrokeWidth takes pixels, so the frame thickness does not scale
     * with screen density as the label text does.
     */
    private final float BORDER_STROKE = 10.0f;
    private final float HALF_BORDER_STROKE = BORDER_STROKE / 2;
    private final float TEXT_SIZE_SP = 15.0f;
    private String mLabelText;
    private float mTextSizePx;

    public QrBorderView(Context context) {
        super(context);
        init();
    }

    public QrBorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QrBorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QrBorderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mLabelText = getContext().getString(R.string.camera_dialog_two_title);
        // The label size is stated in sp and stored as the helper's pixel result for setTextSize,
        // which expects pixels.
        mTextSizePx = DimensionUtils.spToPixels(getContext(), TEXT_SIZE_SP);
        mBordersPaint = new Paint();
        mBordersPaint.setColor(Color.WHITE);
        mBordersPaint.setStrokeWidth(BORDER_STROKE);
        mBordersPaint.setStyle(Paint.Style.STROKE);

        mSquarePaint = new Paint();
        // CLEAR sets every pixel it covers to fully transparent whatever the paint's color, which
        // is what opens the see-through area.
        mSquarePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        mTextPaint = new Paint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(mTextSizePx);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(UiUtils.getFont(getContext(), "DINRegular.ttf"));
        mTextPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float canvasWidth = canvas.getWidth();
        float canvasHeight = canvas.getHeight();
        float center_x = canvasWidth / 2;
        float center_y = canvasHeight / 2;
        // Equals a third of the width. For a width of 900, square_half is 300, so the square spans
        // 150 to 750 around a centre of 450. The height plays no part, so in a view shorter than
        // two thirds of its width the square runs past the top and bottom.
        float square_half = (canvasWidth / 3) * 2 / 2;

        // Wipes the entire canvas before anything is drawn.
        canvas.drawRect(0, 0, canvasWidth, canvasHeight, mSquarePaint);
        canvas.drawColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        canvas.drawRect(center_x - square_half, center_y - square_half, center_x + square_half, center_y + square_half, mSquarePaint);
        // The frame is drawn just outside the square, and the label above the frame.
        canvas.drawRect(center_x - square_half - HALF_BORDER_STROKE, center_y - square_half - HALF_BORDER_STROKE, center_x + square_half + HALF_BORDER_STROKE, center_y + square_half + HALF_BORDER_STROKE, mBordersPaint);
        // The baseline sits a full stroke above the square's top, which is the frame's outer edge,
        // and is raised by the descent. As a result even descenders end at the frame and do not
        // overlap it.
        canvas.drawText(mLabelText, center_x, center_y - square_half - BORDER_STROKE - mTextPaint.descent(), mTextPaint);
    }
}
