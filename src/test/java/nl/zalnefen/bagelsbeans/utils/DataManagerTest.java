/*
 * Robolectric tests of DataManager's command round trip: a command built by FireBaseCommandManager
 * is sent, the backend's answer comes back under its key, and the listener given with that command
 * gets onSuccess or onError while KeyQueue tracks the keys still waiting. adjustUserCommand keeps
 * a separate pending user key and answers a UserListener instead. Each test starts from resetApp
 * and registers a fresh member; idle() flushes the database work between sending and checking.
 */
package nl.zalnefen.bagelsbeans.utils;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    /**
     * Shared by the first test's two commands, so the order of their answers is checked as one
     * list.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /**
     * Turns each answer into a string: the error field on failure, the eventType field on success;
     * both casts need the answer snapshot to hold a map, or a ClassCastException is thrown.
     */
    private DataManager.FireBaseCommandListener recorder(final List<String> events) {
        return new DataManager.FireBaseCommandListener() {
            @Override
            public void onError(DataSnapshot snapshot) {
                events.add("error " + ((Map<?, ?>) snapshot.getValue()).get("error"));
            }

            @Override
            public void onSuccess(DataSnapshot snapshot) {
                events.add("success " + ((Map<?, ?>) snapshot.getValue()).get("eventType"));
            }
        };
    }

    @Test
    public void aCommandIsAnsweredByTheBackendAndReachesItsListenerByKeyAlsoAfterAReset() {
        TestSupport.registerMember("Anna", "Bakker", "anna@example.com", "secret1");

        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().scanQRCommand("STORE-UTRECHT-5"), recorder(mEvents));
        idle();
        // The same QR code again: the backend refuses a repeat bonus, so this answer reaches
        // onError.
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().scanQRCommand("STORE-UTRECHT-5"), recorder(mEvents));
        idle();

        assertEquals(List.of("success scan", "error Bonus already claimed"), mEvents);
        // Only the first scan was credited: 5 points, not 10.
        assertEquals(5L, read(member("points_balance")));
        // Both keys left KeyQueue as their answers arrived; a key left behind would make this 1 or
        // 2.
        assertEquals(0, KeyQueue.getInstance().getKeyQueueSize());

        // As logging out and in again does: the earlier instance must no longer take the answers.
        DataManager.reset();
        List<String> afterReset = new ArrayList<>();
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().scanQRCommand("NO-SUCH-CODE"), recorder(afterReset));
        idle();
        // The unknown code yields the backend's error text; a list of exactly one entry also shows
        // the listener was called once.
        assertEquals(List.of("error FE0005 - Transaction not found."), afterReset);
    }

    @Test
    public void aUserAdjustReachesOnUserAdjustedAndTheDetailsStandInTheDatabase() {
        TestSupport.registerMember("Anna", "Bakker", "anna@example.com", "secret1");
        final List<String> adjusted = new ArrayList<>();
        // The same value is checked twice below: read straight from memberDetails/favorite_date,
        // and through getUserDetail's third callback.
        DataManager.getInstance().adjustUserCommand(FireBaseCommandManager.getInstance().sendFavoriteDate(1600000000000L),
                new DataManager.UserListener() {
                    @Override
                    public void onError(DataSnapshot snapshot) {
                        adjusted.add("error");
                    }

                    @Override
                    public void onUserAdjusted(DataSnapshot snapshot) {
                        adjusted.add("adjusted");
                    }
                });
        idle();

        assertEquals(List.of("adjusted"), adjusted);
        // The pending user key is cleared once the answer has been handled.
        assertNull(KeyQueue.getInstance().getUserKey());
        User user = TestSupport.cacheMember();
        assertEquals("Anna", user.getMemberDetails().getFirst_name());
        assertEquals(1600000000000L, read(member("memberDetails/favorite_date")));
        final Long[] found = new Long[1];
        // The ResultListener is left empty; only the third argument, which receives the favorite
        // date, is checked, and the one-element array lets the lambda hand its value out.
        DataManager.getInstance().getUserDetail(UserManager.getInstance().getCurrentUser().getUid(), new UserManager.ResultListener() {
            @Override
            public void OnSuccess(Object result) {
            }

            @Override
            public void OnError(Exception exception) {
            }
        }, favoriteDate -> found[0] = favoriteDate);
        idle();
        assertEquals(Long.valueOf(1600000000000L), found[0]);
    }

    @Test
    public void whileAUserAdjustIsPendingAnErrorGoesToTheUserListener() {
        TestSupport.registerMember("Anna", "Bakker", "anna@example.com", "secret1");
        final List<String> seen = new ArrayList<>();
        // A failing command sent through the user path: its error must reach the UserListener's
        // onError, and the user key must still be cleared.
        DataManager.getInstance().adjustUserCommand(FireBaseCommandManager.getInstance().scanQRCommand("NO-SUCH-CODE"),
                new DataManager.UserListener() {
                    @Override
                    public void onError(DataSnapshot snapshot) {
                        seen.add("user error");
                    }

                    @Override
                    public void onUserAdjusted(DataSnapshot snapshot) {
                        seen.add("adjusted");
                    }
                });
        idle();
        // contains rather than equals, so extra entries are not ruled out.
        assertTrue(seen.contains("user error"));
        assertNull(KeyQueue.getInstance().getUserKey());
    }
}
