package nl.zalnefen.bagelsbeans.activities;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.fragments.HomeFragment_;
import nl.zalnefen.bagelsbeans.fragments.LocationsFragment_;
import nl.zalnefen.bagelsbeans.fragments.NewsFeedIListFragment_;
import nl.zalnefen.bagelsbeans.fragments.PayFragment_;
import nl.zalnefen.bagelsbeans.fragments.ProfileFragment_;
import nl.zalnefen.bagelsbeans.fragments.RewardsFragment_;
import nl.zalnefen.bagelsbeans.fragments.ScanFragment_;
import nl.zalnefen.bagelsbeans.fragments.SpecialsFragment_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.registerMember("Anna", "Bakker", "anna@example.com", "secret1");
        member("memberDetails/verified_phone_number").setValue(true);
        idle();
        TestSupport.cacheMember();
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        return activity;
    }

    /** Lets the drawer's slide run to its end: it moves on each drawn frame. */
    public static void settle(MainActivity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** A view of the dialog shown under the given tag (the dialog's class name). */
    public static View inDialog(MainActivity activity, String tag, int id) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " shown", dialog);
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void theDrawerListsEveryEntryAndEachOpensItsScreenAndBackOnTheLastAsksBeforeLeaving() {
        MainActivity activity = start();
        inDialog(activity, "ConfirmDialog_", R.id.btn_dialog_ok).performClick();
        idle();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        ListView list = activity.findViewById(R.id.drawer_list);
        View toggle = activity.findViewById(R.id.btn_navigation_drawer);

        assertEquals(9, list.getAdapter().getCount());
        String[] titles = activity.getResources().getStringArray(R.array.drawableTitles);
        for (int i = 0; i < 9; i++) {
            View tile = list.getAdapter().getView(i, null, list);
            assertEquals(titles[i], ((TextView) tile.findViewById(R.id.duo_view_option_text)).getText().toString());
            ImageView icon = tile.findViewById(R.id.duo_view_option_selector);
            assertNotNull(icon.getDrawable());
            assertEquals(View.VISIBLE, icon.getVisibility());
        }

        List<Class<?>> screens = Arrays.asList(HomeFragment_.class, RewardsFragment_.class, ScanFragment_.class,
                PayFragment_.class, ProfileFragment_.class, SpecialsFragment_.class, LocationsFragment_.class,
                NewsFeedIListFragment_.class);
        for (int i = screens.size() - 1; i >= 0; i--) {
            toggle.performClick();
            settle(activity);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            list.performItemClick(list.getChildAt(i), i, i);
            settle(activity);
            assertEquals(screens.get(i), shown(activity).getClass());
            assertFalse(drawer.isDrawerOpen(Gravity.START));
        }

        // Two screens deep, a drawer entry still replaces the whole stack: back then asks before leaving.
        activity.findViewById(R.id.layout_pay).performClick();
        settle(activity);
        activity.findViewById(R.id.information).performClick();
        settle(activity);
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle(activity);
        activity.onBackPressed();
        settle(activity);
        assertEquals(HomeFragment_.class, shown(activity).getClass());
        inDialog(activity, "MyDoubleDialog_", R.id.right_button).performClick();
        settle(activity);
        assertTrue(activity.isFinishing());
    }
}
