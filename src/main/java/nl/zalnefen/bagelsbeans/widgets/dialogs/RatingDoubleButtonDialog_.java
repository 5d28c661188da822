/*
 * Subclass of RatingDoubleButtonDialog that inflates dialog_rating_double_button and binds the
 * title, body and two buttons. onCreate makes this fragment's OnViewChangedNotifier current while
 * it registers itself and while the parent's onCreate runs, then restores the prior one.
 * onCreateView keeps the root, onViewCreated fires the notifier, and onViewChanged binds the
 * views, sends taps to onButton1Click and onButton2Click, and calls init. onDestroyView clears all
 * view fields, and builder() creates instances carrying the builder's arguments.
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
public final class RatingDoubleButtonDialog_ extends RatingDoubleButtonDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to the current notifier, hence the temporary swap; restoring
        // the previous one leaves any outer registration unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static RatingDoubleButtonDialog_.FragmentBuilder_ builder() {
        return new RatingDoubleButtonDialog_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no root before onCreateView or after onDestroyView, so lookups then return
        // null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = inflater.inflate(R.layout.dialog_rating_double_button, container, false);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the fields stops them holding a destroyed view; they are filled again when
        // onViewChanged next runs.
        contentView_ = null;
        mTitleView = null;
        mBodyView = null;
        mButton1 = null;
        mButton2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reaches onViewChanged because onCreate registered this fragment on
        // onViewChangedNotifier_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        mBodyView = ((TextView) hasViews.internalFindViewById(R.id.body));
        mButton1 = ((TextView) hasViews.internalFindViewById(R.id.button1));
        mButton2 = ((TextView) hasViews.internalFindViewById(R.id.button2));
        // Buttons absent from the layout simply get no handler.
        if (mButton1!= null) {
            mButton1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RatingDoubleButtonDialog_.this.onButton1Click();
                }

            }
            );
        }
        if (mButton2 != null) {
            mButton2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RatingDoubleButtonDialog_.this.onButton2Click();
                }

            }
            );
        }
        // init runs only after all four fields are bound, and again on every new view.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RatingDoubleButtonDialog_ .FragmentBuilder_, RatingDoubleButtonDialog>
    {


        @Override
        public RatingDoubleButtonDialog build() {
            RatingDoubleButtonDialog_ fragment_ = new RatingDoubleButtonDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
//CHECKSTYLE:ON
