/*
 * Subclass that does the wiring the annotations on ConfirmDialog ask for. onCreate registers this
 * instance with its own view-change notifier. onCreateView inflates the dialog layout and keeps
 * its root. onViewCreated fires the notifier, which calls onViewChanged; that method looks up the
 * four views, hooks the button to onButtonClick and finally calls init. onDestroyView drops every
 * view reference again. builder returns a FragmentBuilder whose build creates this subclass, so
 * instances must come from here for any of this to run.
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

public final class ConfirmDialog_
extends ConfirmDialog
implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one, so the registration done
        // in init_ lands on it. The previous notifier is put back after super.onCreate so other
        // components are not left pointing at this one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has run and after onDestroyView, so lookups outside the
        // view's lifetime yield null rather than throwing.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to its
        // container itself.
        contentView_ = inflater.inflate(R.layout.dialog_home, container, false);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the destroyed view tree be freed while the fragment object may still
        // live. It also means no view field may be used between onDestroyView and the next
        // onViewChanged.
        contentView_ = null;
        mIconView = null;
        mTitleView = null;
        mBodyView = null;
        mButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated, when contentView_ is set, so internalFindViewById
        // can find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ConfirmDialog_.FragmentBuilder_ builder() {
        return new ConfirmDialog_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mIconView = ((ImageView) hasViews.internalFindViewById(R.id.image_icon));
        mTitleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        mBodyView = ((TextView) hasViews.internalFindViewById(R.id.dialog_home_txt));
        mButton = ((Button) hasViews.internalFindViewById(R.id.btn_dialog_ok));
        {
            View view = hasViews.internalFindViewById(R.id.btn_dialog_ok);
            // If the layout has no such button, no click handler is attached and onButtonClick is
            // never reached from a press.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onButtonClick();
                    }

                }
                );
            }
        }
        // Called last, after all four fields are assigned, because init reads them.
        init();
    }

    public static class FragmentBuilder_
    extends FragmentBuilder<ConfirmDialog_.FragmentBuilder_, ConfirmDialog>
    {


        @Override
        public ConfirmDialog build() {
            ConfirmDialog_ fragment_ = new ConfirmDialog_();
            // args is the Bundle collected by the builder; it becomes the fragment's arguments
            // before the caller sees the instance.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
