/*
 * Extends UpgradeFragment to bind its views and the pay button click around the fragment
 * lifecycle. onCreate registers the fragment with its own OnViewChangedNotifier, and onViewCreated
 * fires it. onViewChanged then finds the RecyclerView, the custom-amount field and the pay button
 * before calling OnViewsInitialized and handleToolbar. Instances come from builder(), which passes
 * on the arguments Bundle but defines no keys of its own.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpgradeFragment_
    extends UpgradeFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lasts only through init_ and super.onCreate, so the registration in
        // init_ lands on this fragment's notifier and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView_ == null) {
            // fragment_upgrade matches the layout named on UpgradeFragment and is inflated only
            // when the parent returns no view.
            this.contentView_ = inflater.inflate(R.layout.fragment_upgrade, container, false);
        }
        return this.contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView_ = null;
        // Cleared so no views are held after teardown; internalFindViewById also returns null from
        // now on.
        mRecyclerView = null;
        mCustomAmountEditText = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static UpgradeFragment_.FragmentBuilder_ builder() {
        return new UpgradeFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.upgrade_rv));
        mCustomAmountEditText = ((EditText) hasViews.internalFindViewById(R.id.custom_amount));
        View view_payBtn = hasViews.internalFindViewById(R.id.pay_btn);
        // If the layout has no pay_btn, no click handler is attached and a payment cannot be
        // started from this screen.
        if (view_payBtn!= null) {
            view_payBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Routes clicks to UpgradeFragment's validation and payment request.
                    onPayButtonClicked();
                }
            });
        }
        // Runs after both fields are set, since OnViewsInitialized sets up the grid and the input
        // filter on them.
        OnViewsInitialized();
        handleToolbar();
    }

    /**
     * Builder used to create instances of this fragment with their arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<UpgradeFragment_.FragmentBuilder_, UpgradeFragment>
    {

        @Override
        public UpgradeFragment build() {
            // Returns this subclass, so the view binding above applies to every built instance.
            UpgradeFragment_ fragment_ = new UpgradeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
