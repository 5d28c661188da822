/*
 * Creates MapAutoCompleteAdapter instances through getInstance_ and keeps their context. rebind
 * swaps the stored context and runs init_ again, whose body is empty.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.content.Context;

public final class MapAutoCompleteAdapter_ extends MapAutoCompleteAdapter {
    private Context context_;

    private MapAutoCompleteAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static MapAutoCompleteAdapter_ getInstance_(Context context) {
        return new MapAutoCompleteAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
