// Stand-in for the old Android support library's Fragment (not served here): Glide 3's
// RequestManager overloads name it, so javac needs the class; the app never uses it.
package android.support.v4.app;

public class Fragment {
}
