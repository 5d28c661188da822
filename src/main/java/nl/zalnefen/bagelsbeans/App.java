package nl.zalnefen.bagelsbeans;

import android.app.Application;

import com.facebook.FacebookSdk;

public class App extends Application {
    private static App sInstance;

    public static App getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // library manifests are not merged, so nothing else starts the Facebook SDK
        FacebookSdk.sdkInitialize(this);
    }
}
