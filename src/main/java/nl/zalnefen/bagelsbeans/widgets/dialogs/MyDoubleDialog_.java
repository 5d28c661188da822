/*
 * Subclass of MyDoubleDialog that inflates dialog_double_buttons, looks up the four views and
 * attaches click handlers. During onCreate it makes its own OnViewChangedNotifier the current one
 * just long enough to register itself. After that, onCreateView inflates and keeps the root,
 * onViewCreated fires the notifier, and onViewChanged binds the fields, wires the buttons to the
 * parent's click methods and calls init. onDestroyView drops every view reference, so lookups
 * return null until the next inflation. Instances come from builder(), which passes the builder's
 * arguments to the new fragment.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

//CHECKSTYLE:OFF
public final class MyDoubleDialog_ extends MyDoubleDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes init_ register this fragment on its own notifier rather than on whichever
        // notifier was current. The previous one is put back afterwards so enclosing code keeps
        // its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MyDoubleDialog_.FragmentBuilder_ builder() {
        return new MyDoubleDialog_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root, so every lookup yields
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = inflater.inflate(R.layout.dialog_double_buttons, container, false);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mTitleView = null;
        mBodyView = null;
        mLeftButton = null;
        mRightButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this instance, because onCreate registered it on this notifier.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mBodyView = ((TextView) hasViews.internalFindViewById(R.id.body));
        mTitleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        mRightButton = ((TextView) hasViews.internalFindViewById(R.id.right_button));
        mLeftButton = ((TextView) hasViews.internalFindViewById(R.id.left_button));
        // A button missing from the layout is left without a handler instead of failing at this
        // point.
        if (mRightButton!= null) {
            mRightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyDoubleDialog_.this.onRightButtonClick();
                }

            }
            );
        }
        if (mLeftButton!= null) {
            mLeftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MyDoubleDialog_.this.onLeftButtonClick();
                }

            }
            );
        }
        // Runs last so the parent's init sees every field already bound.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MyDoubleDialog_ .FragmentBuilder_, MyDoubleDialog>
    {


        @Override
        public MyDoubleDialog build() {
            MyDoubleDialog_ fragment_ = new MyDoubleDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
//CHECKSTYLE:ON
