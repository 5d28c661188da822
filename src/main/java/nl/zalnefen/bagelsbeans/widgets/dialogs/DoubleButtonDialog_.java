/*
 * Concrete subclass that does the view binding and click wiring the annotated DoubleButtonDialog
 * depends on. During onCreate it registers itself with its own notifier. onCreateView inflates the
 * layout and keeps the root. onViewCreated fires the notifier, which calls onViewChanged to find
 * the five views, attach the button click handlers and finally run init. onDestroyView drops every
 * view reference, so a later onCreateView starts clean, and instances come either from new or from
 * the nested builder, which also attaches fragment arguments.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DoubleButtonDialog_
        extends DoubleButtonDialog
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ registers into it rather than into
        // whatever notifier was current, then restores the previous one so other fragments keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since the root view is only
        // held in between.
        return (contentView_ == null)
                ? null
                : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        contentView_ = inflater.inflate(
                R.layout.dialog_double_button, container, false
        );
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these after super.onDestroyView stops the fragment from holding the old view
        // tree while it has no view.
        contentView_ = null;
        mIconView = null;
        mTitleView = null;
        mBodyView = null;
        mButton1 = null;
        mButton2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after super, so binding happens once the root view exists and
        // internalFindViewById can resolve ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static DoubleButtonDialog_.FragmentBuilder_ builder() {
        return new DoubleButtonDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mIconView = (ImageView) hasViews.internalFindViewById(R.id.double_dialog_image_icon);
        mTitleView = (TextView) hasViews.internalFindViewById(R.id.double_dialog_title);
        mBodyView = (TextView) hasViews.internalFindViewById(R.id.double_dialog_body_txt);
        mButton1 = (Button) hasViews.internalFindViewById(R.id.btn_double_dialog_first);
        mButton2 = (Button) hasViews.internalFindViewById(R.id.btn_double_dialog_second);
        // The null checks skip click wiring when the layout lacks a button id; init below has no
        // such checks, so the layout must contain all five ids.
        if (mButton1 != null) {
            mButton1.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DoubleButtonDialog_.this.onFirstButtonClick();
                        }
                    }
            );
        }
        if (mButton2 != null) {
            mButton2.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DoubleButtonDialog_.this.onSecondButtonClick();
                        }
                    }
            );
        }
        // Runs last so that init sees every bound view and the click handlers are already in
        // place.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DoubleButtonDialog> {

        @Override
        public DoubleButtonDialog build() {
            // Arguments collected by the builder are set before the fragment is returned, so they
            // are available from its first lifecycle callback.
            DoubleButtonDialog_ fragment_ = new DoubleButtonDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
