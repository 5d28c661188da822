package nl.zalnefen.bagelsbeans.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversions for drawing.
 */
public class DimensionUtils {

    /**
     * Scaled pixels to pixels for the device's density and font scale.
     */
    public static float spToPixels(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
}
