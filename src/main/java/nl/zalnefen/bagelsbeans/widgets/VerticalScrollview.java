/*
 * A scroll view that never intercepts touches meant for its children. It still feeds the gesture's
 * DOWN and CANCEL events into its own scroll handling. Once an event reaches it directly,
 * onTouchEvent consumes it, so the rest of that gesture keeps coming here.
 */
package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollview extends ScrollView {

    public VerticalScrollview(Context context) {
        super(context);
    }

    public VerticalScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction keeps pointer-index bits, so secondary-pointer events match no case and fall
        // through to the final return false.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // pass the event to the superclass
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Returning false leaves the gesture with the child that received it, so this view
                // scrolls only with touches that no child claims.
                return false; // don't handle it here
            case MotionEvent.ACTION_CANCEL:
                // pass the event to the superclass
                super.onTouchEvent(ev);
                break;
        }

        // do not continue to handle the touch event
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true whatever the superclass reports, so this view keeps receiving the remaining
        // events of any gesture that reaches it.
        super.onTouchEvent(ev);
        return true;
    }
}
