/*
 * Extends RewardsFragment to find and bind its views. onCreate registers the fragment with its own
 * notifier. After onViewCreated, that notifier calls onViewChanged, which binds mRecyclerView and
 * mPointsView from the content view and then runs OnViewsInitialized and handleToolbar. The view
 * references live only between onCreateView and onDestroyView. builder creates instances and
 * attaches the builder's arguments.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RewardsFragment_ extends RewardsFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is made current only while init_ registers the listener, so the
        // registration lands on it. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before onCreateView or after onDestroyView, so lookups outside that window
        // find nothing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins. fragment_rewards is inflated only when super returns null,
        // and not attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_rewards, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these stops the fragment from holding the destroyed hierarchy. The next
        // onViewCreated binds them again.
        contentView_ = null;
        mRecyclerView = null;
        mPointsView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so onViewChanged binds the fields before OnViewsInitialized reads
        // them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RewardsFragment_ .FragmentBuilder_ builder() {
        return new RewardsFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout binds null here.
        mRecyclerView = hasViews.internalFindViewById(R.id.rv);
        mPointsView = hasViews.internalFindViewById(R.id.points);
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<RewardsFragment_ .FragmentBuilder_, RewardsFragment>
    {


        @Override
        public RewardsFragment build() {
            RewardsFragment_ fragment_ = new RewardsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
