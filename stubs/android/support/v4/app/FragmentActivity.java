// Stand-in for the old Android support library's FragmentActivity: Glide 3's
// RequestManager overloads name it and checks instanceof at run time; the app never uses it.
// The library is served (com.android.support:support-fragment 28.0.0, an AAR), but its support-compat
// resources clash with androidx core's under aapt: fontProviderFetchStrategy, fontProviderFetchTimeout
// and fontStyle are "already defined with incompatible format".
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
