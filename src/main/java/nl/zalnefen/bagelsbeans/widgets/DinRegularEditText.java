/*
 * Replaces the typeface with one fixed font from UiUtils.getFont right after the parent
 * constructor, so a font set through layout attributes does not last.
 */
package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import nl.zalnefen.bagelsbeans.utils.UiUtils;

/**
 * Edit text that always shows the DIN Regular font (assets/fonts/DINRegular.ttf).
 */
public class DinRegularEditText extends AppCompatEditText {

    /**
     * This is the only constructor, so the view is built by layout inflation, or in code with an
     * AttributeSet.
     */
    public DinRegularEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTypeface(UiUtils.getFont(getContext(), "DINRegular.ttf"));
    }
}
