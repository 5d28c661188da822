// Stand-in for the old Android support library's FragmentActivity (not served here): Glide 3's
// RequestManager overloads name it and checks instanceof at run time; the app never uses it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
