package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared setup of the screen tests: a registered, phone-verified member on the main screen. */
abstract class MainScreenTest {
    protected ActivityController<MainActivity_> mController;
    protected MainActivity_ mActivity;

    @Before
    public void registerVerifiedMember() throws Exception {
        TestSupport.resetApp();
        TestSupport.registerVerifiedMember();
    }

    protected void startMain(Intent intent) {
        mController = Robolectric.buildActivity(MainActivity_.class, intent).setup();
        mActivity = mController.get();
        idle();
    }

    /** Opens a drawer entry, as a tap on the menu does. */
    protected void openMenu(int position) {
        if (mActivity == null) {
            startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class));
        }
        mActivity.onOptionClicked(position, null);
        idle();
    }

    protected Fragment shown() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The newest fragment of this type (dialogs are fragments too). */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T fragment(Class<T> type) {
        T found = null;
        for (Fragment f : mActivity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                found = (T) f;
            }
        }
        return found;
    }

    protected static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    protected void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    protected void clickToolbar(int id) {
        mActivity.findViewById(R.id.toolbar).findViewById(id).performClick();
        idle();
    }

    /** The URL an ImageView was given to Glide (its request, kept as the view's tag). */
    protected static Object glideModel(View imageView) throws Exception {
        Object request = imageView.getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    /** Lays a list or pager out so it makes its rows or pages. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 5000);
    }
}
