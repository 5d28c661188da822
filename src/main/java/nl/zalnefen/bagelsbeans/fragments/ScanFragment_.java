/*
 * Extends ScanFragment to find and bind its views. onCreate registers the fragment with its own
 * notifier. After onViewCreated, onViewChanged binds mQrCodeContainer and then runs
 * OnViewsInitialized, which starts the permission check and scanner setup, followed by
 * handleToolbar. The bound view exists only between onCreateView and onDestroyView. builder
 * creates instances carrying the builder's arguments.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScanFragment_ extends ScanFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's notifier is current only while init_ registers the listener. The previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before onCreateView or after onDestroyView return null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // fragment_qr_scan is inflated only when super supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_qr_scan, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropped with the view. It is bound again on the next onViewCreated.
        mQrCodeContainer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the container is bound before OnViewsInitialized adds the scanner
        // to it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ScanFragment_ .FragmentBuilder_ builder() {
        return new ScanFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mQrCodeContainer = hasViews.internalFindViewById(R.id.qr_reader_container);
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ScanFragment_ .FragmentBuilder_, ScanFragment>
    {


        @Override
        public ScanFragment build() {
            ScanFragment_ fragment_ = new ScanFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
