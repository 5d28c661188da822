/*
 * Shows a page in an embedded WebView with JavaScript enabled, loading the URL from the mUrl
 * fragment argument once the view is bound, and leaves the toolbar unchanged.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.presenters.impl.WebViewPresenter;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_web_view)
public class WebViewFragment extends BaseFragment<WebViewPresenter> {

    @ViewById(R.id.webview)
    WebView mWebView;

    @FragmentArg
    String mUrl;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void OnViewsInitialized() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without an argument the view stays blank.
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected void handleToolbar() {

    }

    @Override
    WebViewPresenter createPresenter() {
        return new WebViewPresenter();
    }
}
