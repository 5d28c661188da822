/*
 * Tests the home screen of a verified member. It covers the pager (a store card followed by in-app
 * messages), the buttons to other screens, updates to stores and messages, and the tutorial opened
 * from Home. setUp stores two unread messages, caches the member and marks today's welcome popup
 * as seen, so no dialog covers Home. The first test grants location and places the device near the
 * Amsterdam store; the second leaves location off, so the first card is the placeholder text. page
 * picks a pager child by its left edge, position times pager width.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.activities.MainActivityTest.settle;
import static nl.zalnefen.bagelsbeans.activities.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;


import java.util.List;
import java.util.Map;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.activities.MainActivityTest;
import nl.zalnefen.bagelsbeans.activities.TutorialActivity;
import nl.zalnefen.bagelsbeans.activities.TutorialActivity_;
import nl.zalnefen.bagelsbeans.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.registerVerifiedMember();
        member("inAppMessages/spring").setValue(Map.of("title", "Spring menu", "body", "New bagels.", "link", "http://example.com",
                "buttontext", "Look", "read", false, "archived", false, "sentAt", 1800000000000L));
        member("inAppMessages/quiz").setValue(Map.of("title", "Quiz", "body", "Win a coffee.", "link", "http://example.com",
                "buttontext", "Play", "read", false, "archived", false, "sentAt", 1750000000000L));
        idle();
        TestSupport.cacheMember();
        SharedPref.getInstance().setSeenWelcomePopupTime(System.currentTimeMillis());
    }

    /** The pager's page at a position: pages sit side by side, one pager width each. */
    private static View page(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // For position 2, that is the child whose left edge is at twice the pager width. If no
            // such page is laid out, the method returns null.
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.welcome_sub_view)).getText().toString();
    }

    @Test
    public void homeShowsTheNearestStoreAndTheNewestMessagesAndItsButtonsOpenTheirScreens() {
        // Granting the permission and marking it asked lets Home read the location without a
        // permission request on start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SharedPref.getInstance().setLocationPermissionAsked(true);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // This fresh GPS fix, timestamped now, becomes the location Home uses to pick the nearest
        // store.
        Location nearDam = new Location(LocationManager.GPS_PROVIDER);
        nearDam.setLatitude(52.37);
        nearDam.setLongitude(4.89);
        nearDam.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(nearDam);

        MainActivity activity = MainActivityTest.start();
        settle(activity);
        ViewPager pager = activity.findViewById(R.id.home_view_pager);
        // Three cards: the nearest store followed by the two messages.
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to item 1 makes the pager lay out the pages on both sides of it, so all three can
        // be read.
        pager.setCurrentItem(1, false);
        settle(activity);
        // Messages follow the store card with the larger sentAt first: spring (1800000000000)
        // comes before quiz (1750000000000).
        assertEquals(List.of("Amsterdam, Damstraat", "Spring menu", "Quiz"),
                List.of(title(page(pager, 0)), title(page(pager, 1)), title(page(pager, 2))));
        // Tapping a message card opens its news item.
        page(pager, 1).performClick();
        settle(activity);
        assertEquals(NewsFeedItemFragment_.class, shown(activity).getClass());
        assertEquals("Spring menu", ((TextView) activity.findViewById(R.id.newsfeed_title)).getText().toString());

        int[] buttons = {R.id.layout_restaurants, R.id.layout_scan, R.id.layout_pay, R.id.button_right};
        Class<?>[] screens = {RewardsFragment_.class, ScanFragment_.class, PayFragment_.class, ProfileFragment_.class};
        // Each round goes back to Home first, then one button has to open its screen: restaurants
        // opens Rewards, scan opens Scan, pay opens Pay and the right button opens Profile.
        for (int i = 0; i < buttons.length; i++) {
            activity.onBackPressed();
            settle(activity);
            assertEquals(HomeFragment_.class, shown(activity).getClass());
            activity.findViewById(buttons[i]).performClick();
            settle(activity);
            assertEquals(screens[i], shown(activity).getClass());
        }
        // Home, once left, no longer follows the location.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // A store that changes takes the place of its old version on the card.
        ListView drawer = activity.findViewById(R.id.drawer_list);
        // The first drawer entry brings Home back before the store changes on the server.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        settle(activity);
        // Only the street changes, and the card text joins city and street with a comma.
        TestSupport.ref("stores/store-amsterdam/location/street").setValue("Dam");
        settle(activity);
        assertEquals("Amsterdam, Dam", title(page(activity.findViewById(R.id.home_view_pager), 0)));

        // No store with both an image and a description: Home shows the placeholder.
        activity.findViewById(R.id.layout_restaurants).performClick();
        settle(activity);
        for (String store : List.of("store-utrecht", "store-amsterdam", "store-rotterdam")) {
            TestSupport.ref("stores/" + store + "/description").setValue(null);
        }
        activity.onBackPressed();
        settle(activity);
        shadowOf(locations).simulateLocation(nearDam);
        settle(activity);
        assertEquals(activity.getString(R.string.home_welcome_sub_text), title(page(activity.findViewById(R.id.home_view_pager), 0)));
    }

    @Test
    public void withoutLocationHomeShowsThePlaceholderAndItsTutorialHasFourPagesUntilSkipped() {
        // No location permission here, so the first card is the placeholder text.
        MainActivity activity = MainActivityTest.start();
        settle(activity);
        ViewPager pager = activity.findViewById(R.id.home_view_pager);
        assertEquals(List.of(activity.getString(R.string.home_welcome_sub_text), "Spring menu"),
                List.of(title(page(pager, 0)), title(page(pager, 1))));
        // This message's sentAt is larger than both others, so it takes the second card.
        member("inAppMessages/summer").setValue(Map.of("title", "Summer menu", "body", "Iced coffee.", "link", "http://example.com",
                "buttontext", "Look", "read", false, "archived", false, "sentAt", 1900000000000L));
        settle(activity);
        assertEquals(List.of(activity.getString(R.string.home_welcome_sub_text), "Summer menu"),
                List.of(title(page(pager, 0)), title(page(pager, 1))));

        activity.findViewById(R.id.tutorial_button).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TutorialActivity_.class.getName(), started.getComponent().getClassName());
        // The tutorial is built from the intent Home started, so any extras it carries reach the
        // activity.
        ActivityController<TutorialActivity_> controller = Robolectric.buildActivity(TutorialActivity_.class, started).setup();
        int[] titles = {R.string.tutorial_title_1, R.string.tutorial_title_2, R.string.tutorial_title_3, R.string.tutorial_title_4};
        // Each page keeps its own content when the activity is made again (a rotation).
        for (int round = 0; round < 2; round++) {
            ViewPager pages = controller.get().findViewById(R.id.tutorial_view_pager);
            assertEquals(4, pages.getAdapter().getCount());
            for (int i = 0; i < 4; i++) {
                pages.setCurrentItem(i, false);
                idle();
                // instantiateItem returns the fragment already at that position, and its view
                // holds that page's content.
                View shownPage = ((Fragment) pages.getAdapter().instantiateItem(pages, i)).getView();
                assertEquals(controller.get().getString(titles[i]), ((TextView) shownPage.findViewById(R.id.tutorial_title)).getText().toString());
                assertNotNull(((ImageView) shownPage.findViewById(R.id.tutorial_image)).getDrawable());
            }
            // recreate destroys and rebuilds the activity, so the second round checks the pages as
            // they are after the rebuild.
            controller.recreate();
        }
        TutorialActivity tutorial = controller.get();
        ViewPager pages = tutorial.findViewById(R.id.tutorial_view_pager);
        // Skip is pressed on page 1, not the last page, and still finishes the tutorial.
        pages.setCurrentItem(1, false);
        idle();
        ((Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView().findViewById(R.id.tutorial_btn_skip).performClick();
        assertTrue(tutorial.isFinishing());
    }
}
