/*
 * Subclass of WebViewFragment that copies the mUrl argument into its field, inflates the layout,
 * binds the WebView and then calls OnViewsInitialized and handleToolbar. The builder stores the
 * URL under the same key that injectFragmentArguments_ reads back during onCreate, so mUrl is set
 * before any view exists. The view callback comes from the notifier that onCreate swaps in and
 * onViewCreated fires.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewFragment_
    extends WebViewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * The key shared by the builder's mUrl method and injectFragmentArguments_; both must match
     * for the URL to arrive.
     */
    public final static String M_URL_ARG = "mUrl";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current so that init_ registers on it, and the previous
        // one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the span between onCreateView and onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout only when the base class supplied no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_web_view, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the WebView reference so the destroyed view is not kept alive.
        mWebView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs during onCreate, before super.onCreate, so mUrl is ready well before
        // OnViewsInitialized.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WebViewFragment_.FragmentBuilder_ builder() {
        return new WebViewFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mWebView = hasViews.internalFindViewById(R.id.webview);
        // OnViewsInitialized runs only after mWebView is bound, since it configures and loads into
        // it.
        OnViewsInitialized();
        handleToolbar();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Missing arguments or a missing key leave mUrl null, and OnViewsInitialized then loads
        // nothing.
        if (args!= null) {
            if (args.containsKey(M_URL_ARG)) {
                mUrl = args.getString(M_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<WebViewFragment_.FragmentBuilder_, WebViewFragment>
    {


        @Override
        public WebViewFragment build() {
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored as a string argument, so the URL is part of the fragment's arguments and is read
         * back on each onCreate.
         */
        public WebViewFragment_.FragmentBuilder_ mUrl(String mUrl) {
            args.putString("mUrl", mUrl);
            return this;
        }

    }

}
