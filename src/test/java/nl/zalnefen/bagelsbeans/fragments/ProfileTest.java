/*
 * Covers the profile screen and its settings screen on the main activity, for a verified member
 * given 12 points and 25 credit and cached before the activity starts. openProfile taps drawer
 * item 4 and openSettings then taps the edit button; type replaces a field's whole text, and save
 * taps confirm and then the right button of the dialog that follows. The tests check the shown
 * fragment, database nodes under the member, the Firebase user's email and password, toasts and
 * the texts of open dialogs after each step. They also cover the picture upload, the
 * favourite-date wheels, leaving the screen and deleting the account.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.dialogTexts;
import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static nl.zalnefen.bagelsbeans.TestSupport.ref;
import static nl.zalnefen.bagelsbeans.TestSupport.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;
import nl.zalnefen.bagelsbeans.activities.SetupActivity_;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DatePickerDialog;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private ActivityController<MainActivity_> mController;
    private MainActivity_ mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.registerVerifiedMember();
        // The values are written and idled first, so they are in the database before the member is
        // cached and the activity starts.
        member("points_balance").setValue(12L);
        member("credit/balance").setValue(25L);
        idle();
        TestSupport.cacheMember();
        mController = Robolectric.buildActivity(MainActivity_.class,
                MainActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup();
        mActivity = mController.get();
        idle();
    }

    private Fragment shown() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((TextView) mActivity.findViewById(id)).setText(text);
    }

    private void save() {
        mActivity.findViewById(R.id.confirm).performClick();
        idle();
        // save covers both steps of a save: the confirm tap and the right button of the dialog it
        // opens.
        tapInDialog(mActivity, R.id.right_button);
    }

    private void openSettings() {
        openProfile();
        mActivity.findViewById(R.id.button_edit_settings).performClick();
        idle();
    }

    private void openProfile() {
        ListView drawer = mActivity.findViewById(R.id.drawer_list);
        // Position and id 4 give the profile entry of the drawer.
        drawer.performItemClick(null, 4, 4);
        idle();
    }

    @Test
    public void profileShowsTheMemberAndItsButtonsOpenTheirScreens() {
        openProfile();

        assertTrue(shown() instanceof ProfileFragment);
        assertEquals("Anna Bakker", text(R.id.user_name_view));
        assertEquals("anna@example.com", text(R.id.text_view_email_adress));
        assertEquals("12", text(R.id.likes_view));
        // A whole amount of 25 shows as "€25,-".
        assertEquals("€25,-", text(R.id.credit_view));
        DateTime today = new DateTime();
        // Only the year is checked, since the member was registered during setup; the text ends
        // with a space and the current year.
        assertTrue(text(R.id.text_view_member_since_date).endsWith(" " + today.getYear()));

        mActivity.findViewById(R.id.profile_agreement_policy).performClick();
        idle();
        Intent eula = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, eula.getAction());
        // The policy link opens ACTION_VIEW on the url stored in the EULA node, read from the
        // database rather than fixed in the test.
        assertEquals(read(ref("EULA/1600000000000/file/url")), eula.getDataString());
        // with no EULA version the link opens nothing
        ref("EULA").setValue(null);
        idle();
        mActivity.findViewById(R.id.profile_agreement_policy).performClick();
        idle();
        // With the EULA node removed, the click starts nothing, so getNextStartedActivity returns
        // null.
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        mActivity.findViewById(R.id.button_edit_settings).performClick();
        idle();
        assertTrue(shown() instanceof ProfileSettingsFragment);
    }

    @Test
    public void theProfileStopsListeningWhenItIsLeft() {
        openProfile();
        mActivity.findViewById(R.id.button_edit_settings).performClick();
        idle();
        mActivity.onBackPressed();
        idle();
        DatabaseReference points = member("points_balance");
        mActivity.findViewById(R.id.logout_button).performClick();
        idle();
        tapInDialog(mActivity, R.id.right_button);
        // After logout the activity is paused, stopped and destroyed; the later write to points
        // must not bring a cached member back, and the member stays null.
        mController.pause().stop().destroy();
        // points come back to the member later, e.g. from a voucher that timed out
        points.setValue(15L);
        idle();
        assertNull(SharedPref.getInstance().getUserObject());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheGalleryIsCroppedUploadedAndBecomesTheIcon() throws Exception {
        // Robolectric's MediaStore hands the app a blank 100x100 bitmap for any picked picture.
        Uri photo = Uri.fromFile(new File(mActivity.getCacheDir(), "photo.jpg"));
        openProfile();

        mActivity.findViewById(R.id.fragment_home_camera_avatar_image).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // The neutral button of the picture dialog starts a pick intent for a result, and
        // receiveResult hands the photo uri back as the gallery would.
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        idle();

        // The stored icon is a uri whose path lies under firebase-storage/Members/ and the
        // member's key, so it can be opened here as a local file.
        String icon = (String) read(member("memberDetails/icon"));
        File uploaded = new File(Uri.parse(icon).getPath());
        assertTrue(uploaded.getPath().contains("firebase-storage/Members/" + TestSupport.member("").getKey()));
        byte[] jpeg = Files.readAllBytes(uploaded.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the upload holds JPEG data.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap cropped = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 100x100 picked bitmap comes out as 270 by 270, so the upload is scaled to a fixed
        // square rather than kept at the source size.
        assertEquals(270, cropped.getWidth());
        assertEquals(270, cropped.getHeight());
        // Glide decodes on its own threads: give it a moment to show the new picture.
        ImageView avatar = mActivity.findViewById(R.id.user_image);
        // Up to 100 rounds of 20 ms real sleep plus 20 ms of looper time, about two seconds in
        // all, wait for Glide's background decode and its callback on the main thread.
        for (int i = 0; i < 100 && !(avatar.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Glide's bitmap in place of the round placeholder.
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);

        // leaving the screen before the upload ends still stores the new icon
        mActivity.findViewById(R.id.fragment_home_camera_avatar_image).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // button_right is tapped straight after the result, before any idle, so the screen is left
        // while the crop and upload are pending; executePendingTransactions applies the switch to
        // home at once.
        mActivity.findViewById(R.id.button_right).performClick();
        mActivity.getSupportFragmentManager().executePendingTransactions();
        idle();
        assertTrue(shown() instanceof HomeFragment);
        // Each upload yields a different icon uri, so an icon unlike the first shows that the
        // second upload was stored.
        assertFalse(icon.equals(read(member("memberDetails/icon"))));
    }

    @Test
    public void settingsSaveNamesAndAnEmailChangeNeedsTheOldPassword() {
        openSettings();
        assertEquals("Anna", text(R.id.profile_settings_first_name));
        // Saving unchanged values keeps the settings screen open.
        save();
        assertTrue(shown() instanceof ProfileSettingsFragment);
        // An empty first name combined with an email change and the old password is refused with
        // the unsuccessful toast.
        type(R.id.profile_settings_first_name, "");
        type(R.id.profile_settings_email, "annie@example.com");
        type(R.id.profile_settings_confirm_email, "annie@example.com");
        type(R.id.profile_settings_confirm_old_password, "secret1");
        save();
        assertEquals(mActivity.getString(R.string.toast_settings_unsuccessful), ShadowToast.getTextOfLatestToast());
        type(R.id.profile_settings_email, "anna@example.com");
        type(R.id.profile_settings_confirm_old_password, "");
        // The email is set back and the old password cleared, so only the name changes; "annie" is
        // stored as "Annie", with a capital first letter.
        type(R.id.profile_settings_first_name, "annie");
        save();

        assertEquals("Annie", read(member("memberDetails/first_name")));
        assertEquals(mActivity.getString(R.string.profile_settings_success_profile_update), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof ProfileFragment);

        mActivity.findViewById(R.id.button_edit_settings).performClick();
        idle();
        type(R.id.profile_settings_surname, "Jansen");
        type(R.id.profile_settings_email, "annie@example.com");
        type(R.id.profile_settings_confirm_email, "annie@example.com");
        save();
        // Without the old password the email change is refused by a dialog, yet the surname from
        // the same save is stored; both the auth email and the stored email keep the old address.
        assertTrue(dialogTexts(mActivity).contains(mActivity.getString(R.string.must_fill_old_password)));
        assertEquals("anna@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("Jansen", read(member("memberDetails/last_name")));
        assertEquals("anna@example.com", read(member("memberDetails/email")));
        tapInDialog(mActivity, R.id.button);

        type(R.id.profile_settings_confirm_old_password, "secret1");
        save();
        // With the old password, the auth user's email and the member's stored email both change,
        // and the screen returns to the profile.
        assertEquals("annie@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertEquals("annie@example.com", read(member("memberDetails/email")));
        assertEquals(mActivity.getString(R.string.profile_settings_success_email_update), ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof ProfileFragment);
    }

    @Test
    public void aPasswordChangeNeedsTheRightOldPasswordAndFacebookFieldsAreLocked() {
        openSettings();
        type(R.id.profile_settings_confirm_old_password, "wrong1");
        type(R.id.profile_settings_password, "secret2");
        type(R.id.profile_settings_confirm_password, "secret2");
        save();
        // A wrong old password hides the loader, keeps the settings screen and leaves the password
        // as it was, which the failed sign-in with the new one confirms.
        assertEquals(View.GONE, mActivity.findViewById(R.id.loading_view).getVisibility());
        assertTrue(shown() instanceof ProfileSettingsFragment);
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("anna@example.com", "secret2").isSuccessful());

        type(R.id.profile_settings_confirm_old_password, "secret1");
        // "abc" is refused even with the right old password, so a three-character password never
        // becomes active.
        type(R.id.profile_settings_password, "abc");
        type(R.id.profile_settings_confirm_password, "abc");
        save();
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("anna@example.com", "abc").isSuccessful());
        // a name alone after the refused password is saved
        type(R.id.profile_settings_password, "");
        type(R.id.profile_settings_confirm_password, "");
        // With both password fields empty the save changes only the surname, and the screen
        // returns to the profile.
        type(R.id.profile_settings_surname, "Visser");
        save();
        assertEquals("Visser", read(member("memberDetails/last_name")));
        assertTrue(shown() instanceof ProfileFragment);
        mActivity.findViewById(R.id.button_edit_settings).performClick();
        idle();
        type(R.id.profile_settings_confirm_old_password, "secret1");
        type(R.id.profile_settings_surname, "Jansen");
        type(R.id.profile_settings_password, "secret2");
        type(R.id.profile_settings_confirm_password, "secret2");
        // The right old password, a new surname and a new password in one save: both take effect,
        // and the toast is the password one.
        save();
        assertEquals(mActivity.getString(R.string.profile_settings_success_password_update), ShadowToast.getTextOfLatestToast());
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("anna@example.com", "secret2").isSuccessful());
        assertEquals("Jansen", read(member("memberDetails/last_name")));
        // a name and a password at once close the screen once
        mActivity.findViewById(R.id.button_edit_settings).performClick();
        idle();
        type(R.id.profile_settings_first_name, "Annie");
        type(R.id.profile_settings_confirm_old_password, "secret2");
        type(R.id.profile_settings_password, "secret3");
        type(R.id.profile_settings_confirm_password, "secret3");
        save();
        assertEquals("Annie", read(member("memberDetails/first_name")));
        assertTrue(shown() instanceof ProfileFragment);
        assertFalse(dialogTexts(mActivity).contains(mActivity.getString(R.string.dialog_are_you_sure_you_want_to_leave_title)));

        // The Facebook flag is set before settings reopens, so the screen reads it when built: the
        // email field is not focusable, and a tap explains why in a dialog.
        SharedPref.getInstance().setFacebookLogin(true);
        mActivity.findViewById(R.id.button_edit_settings).performClick();
        idle();
        assertFalse(mActivity.findViewById(R.id.profile_settings_email).isFocusable());
        mActivity.findViewById(R.id.profile_settings_email).performClick();
        idle();
        assertTrue(dialogTexts(mActivity).contains(mActivity.getString(R.string.dialog_facebook_settings_body)));
    }

    @Test
    public void aFavouriteDateIsPickedOnceAndStored() {
        openSettings();
        mActivity.findViewById(R.id.profile_settings_date).performClick();
        idle();
        // The last DatePickerDialog among the fragments is taken, and its view holds the three
        // wheels.
        View picker = null;
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DatePickerDialog) {
                picker = fragment.getView();
            }
        }
        WheelPicker months = picker.findViewById(R.id.wheel_date_picker_month);
        WheelDayPicker days = picker.findViewById(R.id.wheel_date_picker_day);
        WheelYearPicker years = picker.findViewById(R.id.wheel_date_picker_year);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(thisYear, years.getCurrentYear());
        // Step the month wheel to February, then the year wheel back a year: the day wheel follows.
        while (months.getCurrentItemPosition() != Calendar.FEBRUARY) {
            // A tap with no offset lands just below the wheel and steps one month on, until
            // February's index is reached.
            tap(months);
        }
        // The day wheel's item count follows the chosen month: 28 for February, or 29 in a leap
        // year.
        assertEquals(daysIn(thisYear, Calendar.FEBRUARY), days.getData().size());
        // A y of -1 is above the wheel, so the year steps back by one; the day wheel then recounts
        // February for that year.
        tap(years, -1);
        assertEquals(thisYear - 1, years.getCurrentYear());
        assertEquals(daysIn(thisYear - 1, Calendar.FEBRUARY), days.getData().size());
        int day = days.getCurrentDay();

        picker.findViewById(R.id.confirm).performClick();
        idle();
        tapInDialog(mActivity, R.id.right_button);

        Calendar expected = Calendar.getInstance();
        // clear() drops the current time of day, so the expected value is midnight of the picked
        // day in the default zone, matching the stored favorite_date.
        expected.clear();
        expected.set(thisYear - 1, Calendar.FEBRUARY, day);
        assertEquals(expected.getTimeInMillis(), read(member("memberDetails/favorite_date")));
        // The label shows the day, the full month name and the year, separated by slashes.
        assertEquals("Favourite date: " + day + "/February/" + (thisYear - 1), text(R.id.profile_settings_date));

        mActivity.findViewById(R.id.profile_settings_date).performClick();
        idle();
        // A second tap on the date shows the profile_confirmation_dialog_body_four text, which is
        // how the test checks that the date is picked only once.
        assertTrue(dialogTexts(mActivity).contains(mActivity.getString(R.string.profile_confirmation_dialog_body_four)));
    }

    /**
     * Sets the first day of the month with all other fields cleared and asks Calendar for the last
     * day number, e.g. 28 or 29 for February.
     */
    private static int daysIn(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static void tap(View wheel) {
        // Height + 1 lands just past the wheel's bottom edge, which counts as below its middle.
        tap(wheel, wheel.getHeight() + 1);
    }

    /** A tap on a wheel: above its middle steps back one item, below steps on. */
    private static void tap(View wheel, float y) {
        // A lone ACTION_UP, with no ACTION_DOWN before it, is sent at x 1 and the given y, with
        // zero times and no meta state.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, y, 0));
        idle();
    }

    @Test
    public void deletingTheAccountLeavesForSetupUnlessTheSignInIsTooOld() {
        openSettings();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Six minutes of looper clock pass before the first delete, making the sign-in older; that
        // attempt shows the delete-account dialog, and the user stays signed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        mActivity.findViewById(R.id.profile_settings_delete_account).performClick();
        idle();
        tapInDialog(mActivity, R.id.left_button);
        assertTrue(dialogTexts(mActivity).contains(mActivity.getString(R.string.dialog_delete_account_body)));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        tapInDialog(mActivity, R.id.button);

        // A fresh sign-in with the same password renews it, so the next delete goes through: there
        // is no current user, the old password fails, and the activity finishes toward
        // SetupActivity_.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword("anna@example.com", "secret1").isSuccessful());
        mActivity.findViewById(R.id.profile_settings_delete_account).performClick();
        idle();
        tapInDialog(mActivity, R.id.left_button);

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword("anna@example.com", "secret1").isSuccessful());
        assertTrue(mActivity.isFinishing());
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SetupActivity_.class.getName(), next.getComponent().getClassName());
        // The next intent is built into a real activity to show that setup opens on the welcome
        // screen.
        SetupActivity_ setup = Robolectric.buildActivity(SetupActivity_.class, next).setup().get();
        idle();
        assertTrue(setup.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof WelcomeFragment);
    }
}
