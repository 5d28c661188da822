/*
 * An autocomplete field drawn in DINBold. When a suggestion is picked, it fills in the chosen
 * location's name, and it hands an empty string to filtering in place of what was typed.
 */
package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import nl.zalnefen.bagelsbeans.models.LocationClusterItemModel;

public class CustomAutoCompleteView extends AppCompatAutoCompleteTextView {

    private Context mContext;

    public CustomAutoCompleteView(Context context) {
        super(context);
        // mContext must be set before setFont runs, since setFont reads the assets through it.
        this.mContext = context;
        setFont();
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        setFont();
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        setFont();
    }

    private void setFont() {
        Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINBold.ttf");
        setTypeface(face);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        CharSequence value;

        // The cast assumes the adapter supplies LocationClusterItemModel items; a null name keeps
        // the text already in the field.
        LocationClusterItemModel location = ((LocationClusterItemModel) selectedItem);
        if(location.getName() != null){
            value = location.getName();
        } else {
            value = getText();
        }

        return value;
    }

    // this is how to disable AutoCompleteTextView filter
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // Only the constraint is replaced; keyCode passes through unchanged.
        text = "";
        super.performFiltering(text, keyCode);
    }
}
