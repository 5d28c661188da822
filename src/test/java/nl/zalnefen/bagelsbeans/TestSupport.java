package nl.zalnefen.bagelsbeans;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.models.MemberDetails;
import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.KeyQueue;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;

/**
 * Test helpers. Robolectric gives every test a new Application (and with it fresh stand-in data),
 * but the app's singletons are static and outlive it: resetApp() drops them so the next use binds
 * to the new Application, as a fresh process would.
 */
public final class TestSupport {
    private static boolean sDataManagerLoaded;

    private TestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void resetApp() throws Exception {
        setStatic(SharedPref.class, "sInstance", null);
        setStatic(KeyQueue.class, "sKeyQueue", null);
        setStatic(UserManager.class, "sUserManager", null);
        setStatic(UserManager.class, "sFireBaseAuth", null);
        MainActivity.setShouldShowCoinsDialog(true);
        // the Facebook SDK keeps the first Application it was given
        setStatic(FacebookSdk.class, "applicationContext", RuntimeEnvironment.getApplication());
        if (!sDataManagerLoaded) {
            // DataManager is built when its class loads and needs a signed-in user then.
            FirebaseAuth.getInstance().createUserWithEmailAndPassword("loader@example.com", "secret1");
            idle();
            DataManager.getInstance();
            FirebaseAuth.getInstance().signOut();
            sDataManagerLoaded = true;
        }
        DataManager.reset();
    }

    /** Signs up through UserManager and registers the member with the backend, as RegisterFragment does. */
    public static User registerMember(String first, String last, String email, String password) {
        UserManager.getInstance().signUpUserWithEmail(email, password, new UserManager.ResultListener() {
            @Override
            public void OnSuccess(Object object) {
            }

            @Override
            public void OnError(Exception exception) {
                throw new AssertionError(exception);
            }
        });
        idle();
        DataManager.reset();
        MemberDetails details = new MemberDetails();
        details.setFirst_name(first);
        details.setLast_name(last);
        details.setEmail(email);
        details.setRegistration_date(new Date().toString());
        User user = new User(UserManager.getInstance().getCurrentUser());
        user.setMemberDetails(details);
        UserManager.getInstance().updateDatabaseUserData(user, null);
        idle();
        return cacheMember();
    }

    /** A registered member whose phone number is verified, so MainActivity opens Home. */
    public static User registerVerifiedMember() {
        registerMember("Anna", "Bakker", "anna@example.com", "secret1");
        member("memberDetails/verified_phone_number").setValue(true);
        idle();
        return cacheMember();
    }

    /** Reads Members/<uid> as User and caches it, as the sign-in screens do. */
    public static User cacheMember() {
        final User[] read = new User[1];
        UserManager.getInstance().getUserDetails(UserManager.getInstance().getCurrentUser().getUid(),
                new UserManager.ResultListener() {
                    @Override
                    public void OnSuccess(Object result) {
                        read[0] = (User) result;
                    }

                    @Override
                    public void OnError(Exception exception) {
                        throw new AssertionError(exception);
                    }
                });
        idle();
        assertNotNull("member record", read[0]);
        SharedPref.getInstance().setUserObject(read[0]);
        SharedPref.getInstance().setRegistered(true);
        return read[0];
    }

    public static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    public static DatabaseReference member(String path) {
        return ref("Members/" + FirebaseAuth.getInstance().getCurrentUser().getUid() + (path.isEmpty() ? "" : "/" + path));
    }

    /** The value at a path, read once. */
    public static Object read(DatabaseReference reference) {
        final Object[] value = new Object[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** How many listeners the database stand-in holds at this reference's path. */
    public static int listeners(DatabaseReference reference) throws Exception {
        Field registrations = FirebaseDatabase.class.getDeclaredField("mRegistrations");
        Field path = Query.class.getDeclaredField("mPath");
        registrations.setAccessible(true);
        path.setAccessible(true);
        int count = 0;
        for (Object registration : (List<?>) registrations.get(FirebaseDatabase.getInstance())) {
            Field query = registration.getClass().getDeclaredField("mQuery");
            query.setAccessible(true);
            count += path.get(query.get(registration)).equals(path.get(reference)) ? 1 : 0;
        }
        return count;
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Taps the view with this id in the shown dialog fragment that has one. */
    public static void tapInDialog(FragmentActivity activity, int id) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null
                    && fragment.getView().findViewById(id) != null) {
                fragment.getView().findViewById(id).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog shows that view");
    }

    /** The texts of the dialog fragments the activity shows, each followed by '|'. */
    public static String dialogTexts(FragmentActivity activity) {
        StringBuilder texts = new StringBuilder();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                collectTexts(fragment.getView(), texts);
            }
        }
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The text of a view of the dialog shown under tag (its class's simple name); the dialog is then dismissed. */
    public static String takeDialogText(FragmentActivity activity, String tag, int viewId) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("dialog " + tag, dialog);
        String text = ((TextView) dialog.getDialog().findViewById(viewId)).getText().toString();
        dialog.dismiss();
        idle();
        return text;
    }

    /** Glide's singleton outlives the Application too: a load an earlier test left pending would hold later ones. */
    public static void resetGlide() throws Exception {
        setStatic(Glide.class, "glide", null);
    }

    /** Idles the main looper, moving its clock on, until the condition holds (Glide decodes on its own threads). */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }
}
