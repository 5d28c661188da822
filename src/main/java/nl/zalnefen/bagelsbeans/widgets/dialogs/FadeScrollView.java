package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * This class is used to create a ScrollView in a dialog,
 * that does not have the fade on the top, left and right edges of the scroll box.
 */
public class FadeScrollView extends ScrollView {

    /**
     * The two-argument constructor allows this view to be inflated from XML.
     */
    public FadeScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * The top, left and right fades are forced to zero. The bottom fade is left at the ScrollView
     * default.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0f;
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return 0.0f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return 0.0f;
    }

}
