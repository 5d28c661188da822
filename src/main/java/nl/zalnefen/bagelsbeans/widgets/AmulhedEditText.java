/*
 * An edit text field that swaps its typeface for the Amulhed font from the app's assets, applied
 * by each constructor after the superclass setup.
 */
package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class AmulhedEditText extends AppCompatEditText {

    private Context context;

    public AmulhedEditText(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public AmulhedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AmulhedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        // Creates a new Typeface from the asset for every instance, reading assets through
        // getContext() rather than the stored field.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Amulhed.otf");
        setTypeface(tf);
    }
}
