/*
 * A subclass that does the view inflation, view lookup and click wiring that the base dialog only
 * declares. onCreate registers this instance with its own notifier, and onCreateView inflates the
 * layout and keeps it. onViewCreated then fires that notifier, and onViewChanged looks up the five
 * text views, attaches the click listeners and finally runs init. onDestroyView clears the content
 * view and every view field, so lookups return null until the next inflation. Instances come from
 * builder(), whose build attaches the collected arguments.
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

public final class RatingTripleButtonDialog_
        extends RatingTripleButtonDialog
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration in init_ land on it, and
        // restoring the previous one afterwards leaves the shared notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        contentView_ = inflater.inflate(R.layout.dialog_rating_triple_button, container, false);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mTitleView = null;
        mBodyView = null;
        mButton1 = null;
        mButton2 = null;
        mButton3 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitleView = (TextView) hasViews.internalFindViewById(R.id.title);
        mBodyView = (TextView) hasViews.internalFindViewById(R.id.body);
        mButton1 = (TextView) hasViews.internalFindViewById(R.id.button1);
        mButton2 = (TextView) hasViews.internalFindViewById(R.id.button2);
        mButton3 = (TextView) hasViews.internalFindViewById(R.id.button3);
        // If a button id is missing from the layout, the field stays null and no click listener is
        // attached to it.
        if (mButton1 != null) {
            mButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButton1Click();
                }
            });
        }
        if (mButton2 != null) {
            mButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButton2Click();
                }
            });
        }
        if (mButton3 != null) {
            mButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onButton3Click();
                }
            });
        }
        // Called last so that every field init writes to is already bound.
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, RatingTripleButtonDialog> {

        @Override
        public RatingTripleButtonDialog build() {
            RatingTripleButtonDialog_ fragment_ = new RatingTripleButtonDialog_();
            // args holds whatever the builder collected, and it becomes this fragment's arguments
            // bundle.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
