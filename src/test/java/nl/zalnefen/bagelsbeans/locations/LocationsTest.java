/*
 * Robolectric tests of the store screens reached through drawer entry 6. They cover the list with
 * its search, the detail screen with opening hours, holidays, mail and call, switching between
 * list and map, and ordering by distance once a device location is known. The rows helper lays out
 * the RecyclerView at a fixed size and reads each row as "city address", and awaitResumed waits
 * for the detail screen, which finishes only after its image has loaded. The last test empties the
 * stores in the member data, then restores them and checks the warning view and which location
 * listeners are registered while the screen is resumed or paused.
 */
package nl.zalnefen.bagelsbeans.locations;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;
import nl.zalnefen.bagelsbeans.fragments.LocationDetailFragment_;
import nl.zalnefen.bagelsbeans.fragments.LocationsFragment_;
import nl.zalnefen.bagelsbeans.fragments.MapsFragment_;
import nl.zalnefen.bagelsbeans.models.LocationClusterItemModel;
import nl.zalnefen.bagelsbeans.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {
    private ActivityController<MainActivity_> mController;
    private MainActivity_ mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.resetGlide();
        TestSupport.registerVerifiedMember();
        // Records the welcome popup as seen at the current time before the activity starts.
        SharedPref.getInstance().setSeenWelcomePopupTime(System.currentTimeMillis());
        mController = Robolectric.buildActivity(MainActivity_.class).setup().windowFocusChanged(true);
        mActivity = mController.get();
        // Calls the hidden dispatchAppVisibility method of the view root by reflection to report
        // the window as visible. The main looper is then advanced 20 ms.
        ReflectionHelpers.callInstanceMethod(mActivity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        idle();
    }

    private Fragment openDrawerEntry(int position) {
        ListView list = mActivity.findViewById(R.id.drawer_list);
        // The position is passed as both the item position and the row id.
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        return current();
    }

    private Fragment current() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The detail screen holds its entry until Glide (on its own threads) has loaded the store image. */
    private Fragment awaitResumed() throws InterruptedException {
        idle();
        // idleUntil keeps idling until the fragment is resumed. If that never happens it returns
        // false and the assertion fails.
        assertTrue(TestSupport.idleUntil(() -> current().isResumed()));
        return current();
    }

    private static List<String> rows(RecyclerView list) {
        // An exact 480 by 4000 size gives the RecyclerView room to bind every row as a child, so
        // child count equals visible row count.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txt_location_city)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txt_location_address)).getText());
        }
        return rows;
    }

    @Test
    public void theListShowsTheStoresByCityTheSearchFiltersThemAndATapOpensTheDetail() {
        Fragment locations = openDrawerEntry(6);
        assertTrue(locations instanceof LocationsFragment_);
        RecyclerView list = locations.getView().findViewById(R.id.location_list);
        // No location permission is granted in this test, so the stores come in city order.
        assertEquals(List.of("Amsterdam Damstraat 7", "Rotterdam Lijnbaan 45", "Utrecht Oudegracht 112", "Zwolle Grote Markt 3"), rows(list));

        TextView search = locations.getView().findViewById(R.id.searchAutoCompleteText);
        // The lowercase "markt" matches "Grote Markt", so the search ignores case and matches
        // inside the address.
        search.setText("markt");
        idle();
        assertEquals(List.of("Zwolle Grote Markt 3"), rows(list));
        // "rotter" matches the city, not the street.
        search.setText("rotter");
        idle();
        assertEquals(List.of("Rotterdam Lijnbaan 45"), rows(list));

        list.getChildAt(0).findViewById(R.id.location_card).performClick();
        idle();
        Fragment detail = current();
        assertTrue(detail instanceof LocationDetailFragment_);
        assertEquals("Lijnbaan 45", ((TextView) detail.getView().findViewById(R.id.store_adress_txt)).getText().toString());
    }

    @Test
    public void theDetailShowsAddressWeekHoursWithTodayBoldHolidaysAndOpensMailAndDialer() throws Exception {
        RecyclerView list = openDrawerEntry(6).getView().findViewById(R.id.location_list);
        // Called only to lay out the list so its first row exists as a child to click.
        rows(list);
        list.getChildAt(0).findViewById(R.id.location_card).performClick();
        View detail = awaitResumed().getView();
        assertEquals("Damstraat 7", ((TextView) detail.findViewById(R.id.store_adress_txt)).getText().toString());
        assertEquals("Amsterdam", ((TextView) detail.findViewById(R.id.store_city_txt)).getText().toString());
        // scheduleText4 and scheduleText6 hold two different weekdays' hours for the Amsterdam
        // store.
        assertEquals("07:30 - 20:00", ((TextView) detail.findViewById(R.id.scheduleText4)).getText().toString());
        assertEquals("09:00 - 18:00", ((TextView) detail.findViewById(R.id.scheduleText6)).getText().toString());
        assertNotNull(((ImageView) detail.findViewById(R.id.store_image)).getDrawable());
        // Maps Calendar's Sunday=1..Saturday=7 to Monday=0..Sunday=6. For example Monday (2) gives
        // (2+5)%7 = 0 and Sunday (1) gives 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int[] days = {R.id.day0, R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5, R.id.day6};
        Typeface bold = ((TextView) detail.findViewById(days[today])).getTypeface();
        assertEquals("fonts/DINPro-Bold.ttf", shadowOf(bold).getFontDescription().getFamilyName());
        // The next day's label uses a different typeface object, so only today is bold.
        assertNotSame(bold, ((TextView) detail.findViewById(days[(today + 1) % 7])).getTypeface());

        detail.findViewById(R.id.holidays_title).performClick();
        RecyclerView holidays = detail.findViewById(R.id.rv);
        assertEquals(View.VISIBLE, holidays.getVisibility());
        // Tapping the holidays title shows the holiday list with three entries.
        assertEquals(3, holidays.getAdapter().getItemCount());

        // Clears earlier intents, then registers an app for the store's mailto SENDTO intent so
        // the mail button has something to resolve to.
        shadowOf(mActivity).clearNextStartedActivities();
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@cafe.example")), mailApp);
        detail.findViewById(R.id.btn_email).performClick();
        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        // The mail button starts a chooser that wraps the SENDTO intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        detail.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button opens the dialer with the store's number and does not place the call.
        assertEquals("tel:0201234567", dial.getDataString());
    }
    @Test
    public void theToolbarSwitchesToTheMapWhoseSearchFiltersTheStoreDropdownAndBack() throws Exception {
        openDrawerEntry(6);
        // The toolbar's right button switches from the list to the map.
        mActivity.findViewById(R.id.button_right).performClick();
        idle();
        assertTrue(current() instanceof MapsFragment_);
        AutoCompleteTextView search = current().getView().findViewById(R.id.searchAutoCompleteText);
        // Before any typing the dropdown adapter holds all four stores.
        assertEquals(4, search.getAdapter().getCount());

        search.requestFocus();
        search.setText("Lijn");
        assertTrue(TestSupport.idleUntil(search::isPopupShowing));
        assertEquals(1, search.getAdapter().getCount());
        // The dropdown item's getName returns the street name, "Lijnbaan", and not the city.
        assertEquals("Lijnbaan", ((LocationClusterItemModel) search.getAdapter().getItem(0)).getName());

        current().getView().findViewById(R.id.mapContainer).performClick();
        // 400 ms lets the map tap clear the search focus and finish showing the search icon again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(search.hasFocus());
        assertEquals(View.VISIBLE, current().getView().findViewById(R.id.searchAutoCompleteText_image).getVisibility());

        // Each screen is left while its search icon still fades after focusing the field.
        search.requestFocus();
        // After 100 ms the icon's fade has started but not finished when the screen is switched.
        // After 400 ms more the switch must still have happened, in both directions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        mActivity.findViewById(R.id.button_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(current() instanceof LocationsFragment_);
        current().getView().findViewById(R.id.searchAutoCompleteText).requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        mActivity.findViewById(R.id.button_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(current() instanceof MapsFragment_);
    }
    @Test
    public void withAKnownLocationTheNearestStoreComesFirstAndASearchWithoutMatchesSaysSo() {
        // With a last known GPS position near Zwolle, the stores are ordered by distance from it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location zwolle = new Location(LocationManager.GPS_PROVIDER);
        zwolle.setLatitude(52.51);
        zwolle.setLongitude(6.09);
        zwolle.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, zwolle);
        View locations = openDrawerEntry(6).getView();
        RecyclerView list = locations.findViewById(R.id.location_list);
        assertEquals(List.of("Zwolle Grote Markt 3", "Utrecht Oudegracht 112", "Amsterdam Damstraat 7", "Rotterdam Lijnbaan 45"), rows(list));
        // Removing digits, dots, commas and spaces from the second row's distance leaves only the
        // unit, "KM".
        assertEquals("KM", ((TextView) list.getChildAt(1).findViewById(R.id.txt_location_distance)).getText().toString().replaceAll("[0-9., ]", ""));

        ((TextView) locations.findViewById(R.id.searchAutoCompleteText)).setText("Groningen");
        idle();
        assertEquals(View.VISIBLE, locations.findViewById(R.id.no_locations_found).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void withoutStoresTheSearchAndAFixKeepTheWarningAndTheNextResumeListsTheStoresAndRenewsTheUpdates() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE));
        Location zwolle = new Location(LocationManager.GPS_PROVIDER);
        zwolle.setLatitude(52.51);
        zwolle.setLongitude(6.09);
        zwolle.setTime(System.currentTimeMillis());
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, zwolle);
        // Keeps the stores node so it can be written back later in the test.
        Object stores = TestSupport.read(TestSupport.ref("stores"));
        TestSupport.ref("stores").setValue(null);
        idle();
        View screen = openDrawerEntry(6).getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_locations_found).getVisibility());

        Location amsterdam = new Location(LocationManager.GPS_PROVIDER);
        amsterdam.setLatitude(52.37);
        amsterdam.setLongitude(4.89);
        // The new position is one minute newer than the last known one, so it counts as a later
        // update.
        amsterdam.setTime(System.currentTimeMillis() + 60000);
        locations.simulateLocation(amsterdam);
        idle();
        ((TextView) screen.findViewById(R.id.searchAutoCompleteText)).setText("Amsterdam");
        idle();
        // Neither a new position nor a query fills the list while there are no stores.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_locations_found).getVisibility());

        // The stores are back when the app returns; the same view lists the match of the typed query.
        TestSupport.ref("stores").setValue(stores);
        mController.pause().resume();
        idle();
        assertEquals(View.GONE, screen.findViewById(R.id.no_locations_found).getVisibility());
        RecyclerView list = screen.findViewById(R.id.location_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(List.of("Amsterdam Damstraat 7"), rows(list));
        // While resumed, the list fragment is registered for location updates, and the pause
        // removes it.
        assertTrue(locations.getLocationUpdateListeners().stream().anyMatch(l -> l instanceof LocationsFragment_));
        mController.pause();
        assertFalse(locations.getLocationUpdateListeners().stream().anyMatch(l -> l instanceof LocationsFragment_));
    }
}
