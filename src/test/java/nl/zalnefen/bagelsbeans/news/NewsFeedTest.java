/*
 * Robolectric tests of the news feed opened through drawer entry 7. setUp grants location
 * permission, marks it as already asked and sets a last known position in Rotterdam. message()
 * writes in-app messages before openFeed builds the activity, so the feed loads them on start. The
 * tests check the nearest-store card, newest-first ordering, deleting a message, where each
 * message's button leads, and the placeholder card shown without stores or location.
 */
package nl.zalnefen.bagelsbeans.news;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;
import nl.zalnefen.bagelsbeans.fragments.LocationDetailFragment_;
import nl.zalnefen.bagelsbeans.fragments.NewsFeedIListFragment_;
import nl.zalnefen.bagelsbeans.fragments.NewsFeedItemFragment_;
import nl.zalnefen.bagelsbeans.fragments.RewardFragment_;
import nl.zalnefen.bagelsbeans.fragments.SpecialsDetailsFragment_;
import nl.zalnefen.bagelsbeans.presenters.impl.NewsFeedListPresenter;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    private MainActivity_ mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.resetGlide();
        TestSupport.registerVerifiedMember();
        SharedPref.getInstance().setSeenWelcomePopupTime(System.currentTimeMillis());
        // The member allowed locations earlier and stands in Rotterdam.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SharedPref.getInstance().setLocationPermissionAsked(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.92);
        here.setLongitude(4.48);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * The body is the title followed by " body", the image is a bundled asset, and the message
     * starts unread and not archived. sentAt controls its place in the feed.
     */
    private void message(String key, String title, String link, long sentAt) {
        member("inAppMessages/" + key).setValue(Map.of("title", title, "body", title + " body", "link", link,
                "buttontext", "Open", "image", "file:///android_asset/placeholder/news.png",
                "read", false, "archived", false, "sentAt", sentAt));
        idle();
    }

    private View openFeed() {
        mActivity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
        ListView drawer = mActivity.findViewById(R.id.drawer_list);
        // Entry 7 is the news feed, and the position is also passed as the row id.
        drawer.performItemClick(drawer.getChildAt(7), 7, 7);
        idle();
        assertTrue(current() instanceof NewsFeedIListFragment_);
        return current().getView();
    }

    private Fragment current() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static List<String> titles(RecyclerView list) {
        // Uses the same fixed 480 by 4000 layout as the store list so every feed row is bound as a
        // child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.newsfeed_title)).getText().toString());
        }
        return titles;
    }

    /** Taps the feed row with this title and returns the item screen's view. */
    private View openItem(String title) {
        RecyclerView list = current().getView().findViewById(R.id.rv);
        // A title that is not in the list gives index -1, and getChildAt then returns null, so the
        // click fails with a NullPointerException.
        list.getChildAt(titles(list).indexOf(title)).performClick();
        idle();
        assertTrue(current() instanceof NewsFeedItemFragment_);
        return current().getView();
    }

    private void tapBack() {
        mActivity.findViewById(R.id.button_left_back).performClick();
        idle();
    }

    @Test
    public void theFeedShowsTheNearestStoreAndTheMessagesNewestFirst() {
        message("summer", "Summer menu", "http://example.com/summer", 1710000000000L);
        View feed = openFeed();
        // The top card names the store nearest to Rotterdam as city and street.
        assertEquals("Rotterdam, Lijnbaan", ((TextView) feed.findViewById(R.id.welcome_sub_view)).getText().toString());
        // The new message sorts before the seeded Welcome message.
        assertEquals(List.of("Summer menu", "Welcome"), titles(feed.findViewById(R.id.rv)));
    }

    @Test
    public void aMessageShowsBodyTitleImageAndIsDeletedAfterConfirming() throws Exception {
        openFeed();
        View item = openItem("Welcome");
        assertEquals("Collect points with every visit and trade them for rewards.",
                ((TextView) item.findViewById(R.id.newsfeed_text)).getText().toString());
        assertEquals("View reward", ((TextView) item.findViewById(R.id.newsfeed_button)).getText().toString());
        ImageView image = item.findViewById(R.id.image);
        // The image is loaded off the main thread, so the test idles until a drawable appears.
        assertTrue(TestSupport.idleUntil(() -> image.getDrawable() != null));

        // The toolbar's right button asks for deletion in a MyDoubleDialog, and its left button
        // confirms.
        mActivity.findViewById(R.id.button_right).performClick();
        idle();
        ((DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("MyDoubleDialog_"))
                .getDialog().findViewById(R.id.left_button).performClick();
        idle();
        // Confirming removes the message from the member's data and returns to a feed that is now
        // empty.
        assertNull(read(member("inAppMessages/welcome")));
        assertTrue(current() instanceof NewsFeedIListFragment_);
        assertEquals(List.of(), titles(current().getView().findViewById(R.id.rv)));
    }

    @Test
    public void theButtonFollowsTheLinkToAStoreAnOfferABonusAMailAndAWebPage() throws Exception {
        // Buys the birthday bonus first so the Birthday message's link points at a voucher the
        // member holds.
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().buyVoucherCommand("Bonuses/bonus-birthday"), null);
        idle();
        message("bonus", "Birthday", "Bonuses/bonus-birthday", 1710000000001L);
        message("mail", "Write us", "mailto://hello@cafe.example", 1710000000002L);
        message("web", "Our site", "https://cafe.example/menu", 1710000000003L);
        message("webstores", "Our stores", "https://cafe.example/stores/", 1710000000004L);
        View feed = openFeed();

        // The top store card opens an item whose button leads to that store's detail screen, which
        // finishes loading asynchronously.
        feed.findViewById(R.id.main_message).performClick();
        idle();
        current().getView().findViewById(R.id.newsfeed_button).performClick();
        idle();
        assertTrue(TestSupport.idleUntil(() -> current() instanceof LocationDetailFragment_ && current().isResumed()));
        assertEquals("Lijnbaan 45", ((TextView) current().getView().findViewById(R.id.store_adress_txt)).getText().toString());
        // Two back presses return first to the item, then to the feed.
        mActivity.onBackPressed();
        idle();
        mActivity.onBackPressed();
        idle();

        openItem("Welcome").findViewById(R.id.newsfeed_button).performClick();
        idle();
        // The Welcome message's link opens the reward screen for the free coffee offer.
        assertTrue(current() instanceof RewardFragment_);
        assertEquals("Free coffee", ((TextView) current().getView().findViewById(R.id.reward_title)).getText().toString());
        mActivity.onBackPressed();
        idle();
        tapBack();
        // A later change to the offer leaves the feed where it is.
        TestSupport.ref("VoucherTypes/Offers/offer-coffee/AmountLeft").setValue(99L);
        idle();
        assertTrue(current() instanceof NewsFeedIListFragment_);

        openItem("Birthday").findViewById(R.id.newsfeed_button).performClick();
        idle();
        // A link into Bonuses opens the specials detail of the bought voucher.
        assertTrue(current() instanceof SpecialsDetailsFragment_);
        mActivity.onBackPressed();
        idle();
        tapBack();

        openItem("Write us").findViewById(R.id.newsfeed_button).performClick();
        Intent mail = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:hello@cafe.example", mail.getDataString());
        tapBack();

        openItem("Our site").findViewById(R.id.newsfeed_button).performClick();
        Intent web = shadowOf(mActivity).getNextStartedActivity();
        // A plain https link opens in an ACTION_VIEW intent with the address unchanged.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://cafe.example/menu", web.getDataString());
        tapBack();

        // A web page whose address holds the store path is still a web page.
        openItem("Our stores").findViewById(R.id.newsfeed_button).performClick();
        idle();
        Intent stores = shadowOf(mActivity).getNextStartedActivity();
        assertNotNull(stores);
        assertEquals("https://cafe.example/stores/", stores.getDataString());
    }

    @Test
    public void withoutAStoreToShowTheCardIsThePlaceholderAndTheFeedFollowsLocationsOnlyWhileShown() {
        View feed = openFeed();
        assertEquals("Rotterdam, Lijnbaan", ((TextView) feed.findViewById(R.id.welcome_sub_view)).getText().toString());
        ShadowLocationManager locations = shadowOf((LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE));
        // Stores are removed after the feed has shown the Rotterdam store.
        TestSupport.ref("stores").setValue(null);
        idle();

        openItem("Welcome");
        // The feed presenter stops listening for location while an item screen is open and listens
        // again after going back.
        assertFalse(locations.getLocationUpdateListeners().stream().anyMatch(l -> l instanceof NewsFeedListPresenter));
        tapBack();
        assertTrue(locations.getLocationUpdateListeners().stream().anyMatch(l -> l instanceof NewsFeedListPresenter));
        Location amsterdam = new Location(LocationManager.GPS_PROVIDER);
        amsterdam.setLatitude(52.37);
        amsterdam.setLongitude(4.89);
        amsterdam.setTime(System.currentTimeMillis() + 60000);
        // A newer position with no stores makes the card fall back to the placeholder text.
        locations.simulateLocation(amsterdam);
        idle();
        assertEquals(mActivity.getString(R.string.home_welcome_sub_text),
                ((TextView) current().getView().findViewById(R.id.welcome_sub_view)).getText().toString());
    }
    @Test
    public void withoutLocationTheCardIsThePlaceholderWhichHasNoButtonAndCannotBeDeleted() {
        // Without location permission the card shows the placeholder from the start.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        View feed = openFeed();
        String placeholder = mActivity.getString(R.string.home_welcome_sub_text);
        assertEquals(placeholder, ((TextView) feed.findViewById(R.id.welcome_sub_view)).getText().toString());

        feed.findViewById(R.id.main_message).performClick();
        idle();
        View item = current().getView();
        assertEquals(placeholder, ((TextView) item.findViewById(R.id.newsfeed_title)).getText().toString());
        // The placeholder item hides its button container.
        assertEquals(View.GONE, item.findViewById(R.id.redeem_btn_container).getVisibility());
        mActivity.findViewById(R.id.button_right).performClick();
        idle();
        // The toolbar's right button opens no delete dialog for the placeholder.
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("MyDoubleDialog_"));
    }
}
