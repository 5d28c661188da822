package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.utils.UiUtils;

/**
 * Text view whose font is an asset named by the layout: app:customFont="DINBold.ttf" loads
 * assets/fonts/DINBold.ttf. Without the
 * attribute the font stays as it is (UiUtils logs that no typeface was found).
 */
public class FontableTextView extends AppCompatTextView {

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        UiUtils.setCustomFont(this, context, attrs, R.styleable.FontableTextView, R.styleable.FontableTextView_customFont);
    }
}
