/*
 * Extends InformationFragment to bind mButton and the parent click area from fragment_information
 * and adds a no-argument builder. It follows the same order as the other bound fragments: onCreate
 * registers the listener on this instance's notifier, onCreateView keeps the root, onViewCreated
 * fires onViewChanged, and onDestroyView clears the references.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InformationFragment_
    extends InformationFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so init_ registers on it; the previous notifier
        // is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null when no view exists, so onViewChanged sets mButton to null and skips both
        // listeners.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflated only if the superclass returns no view; attachToRoot is false because the
            // fragment manager adds the view to the container.
            contentView_ = inflater.inflate(R.layout.fragment_information, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clears the root and the button so neither is held after the view is destroyed.
        mButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        // No fragment arguments are declared, so registering the listener is all init_ does.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static InformationFragment_.FragmentBuilder_ builder() {
        return new InformationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mButton is both stored as a field and used as a click target; the parent view is looked
        // up only to attach its listener.
        mButton = ((Button) hasViews.internalFindViewById(R.id.reset_btn));
        View view_parent = hasViews.internalFindViewById(R.id.parent);
        if (mButton!= null) {
            mButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationFragment_.this.onButtonOkClick();
                }

            }
            );
        }
        if (view_parent!= null) {
            view_parent.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    InformationFragment_.this.onParentClicked();
                }

            }
            );
        }
        // Runs the hooks after the fields and listeners are set; unlike HomeFragment_, there is no
        // onAfterViews call here.
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<InformationFragment_.FragmentBuilder_, InformationFragment>
    {

        @Override
        public InformationFragment build() {
            // The arguments bundle is attached even though this builder has no setters of its own.
            InformationFragment_ fragment_ = new InformationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
