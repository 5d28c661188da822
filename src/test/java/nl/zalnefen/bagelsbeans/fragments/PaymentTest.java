/*
 * Exercises the upgrade and gift-card payment forms and inspects the commands the app writes for
 * the backend. setUp registers a verified member, starts the main activity and taps drawer item 3,
 * from which open reaches either form. tapAmount, type and pay act on the form, and pay advances
 * the looper two seconds so both the payment request and its completion run. commands reads every
 * entry under Queue/App/<uid> and keeps those with a given eventType, so requestPayment and
 * completePayment writes can be counted. assertUnpaid checks the refused completion, the failure
 * dialog, the hidden loader, the unchanged balance and the way back home.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.dialogTexts;
import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static nl.zalnefen.bagelsbeans.TestSupport.ref;
import static nl.zalnefen.bagelsbeans.TestSupport.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;
import nl.zalnefen.bagelsbeans.utils.Formatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private ActivityController<MainActivity_> mController;
    private MainActivity_ mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.registerVerifiedMember();
        mController = Robolectric.buildActivity(MainActivity_.class,
                MainActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup();
        mActivity = mController.get();
        idle();
        ListView drawer = mActivity.findViewById(R.id.drawer_list);
        // performItemClick with position and id 3 goes through the drawer list's click handling,
        // as a user's tap would.
        drawer.performItemClick(null, 3, 3);
        idle();
    }

    private void open(int button) {
        mActivity.findViewById(button).performClick();
        // The looper is advanced 100 ms so the opened form's views exist before the test looks
        // them up on the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void tapAmount(int position) {
        // The upgrade list is tried first and the gift-card list otherwise, so one helper serves
        // both forms.
        RecyclerView amounts = mActivity.findViewById(R.id.upgrade_rv) != null
                ? mActivity.findViewById(R.id.upgrade_rv) : mActivity.findViewById(R.id.giftcard_rv);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // position must be among the rows already shown; the click goes to the row's item_root.
        amounts.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_root).performClick();
        idle();
    }

    /** Types key by key, so the field's filters see each key as a user's would. */
    private void type(int id, String text) {
        TextView field = mActivity.findViewById(id);
        for (char key : text.toCharArray()) {
            // append adds one character per call, so a filter or watcher on the field sees each
            // key: typing "19.995" this way ends at "19.99", where one setText would hand over the
            // whole string at once.
            field.append(String.valueOf(key));
        }
    }

    private void pay() {
        mActivity.findViewById(R.id.pay_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The payment requests the app queued for the backend. */
    private List<Map<?, ?>> paymentRequests() {
        return commands("requestPayment");
    }

    private List<Map<?, ?>> commands(String eventType) {
        List<Map<?, ?>> requests = new ArrayList<>();
        // The queue is keyed by the signed-in user's uid, so the lookup needs a current user; each
        // value is one command map.
        Object queue = read(ref("Queue/App/" + FirebaseAuth.getInstance().getCurrentUser().getUid()));
        for (Object command : ((Map<?, ?>) queue).values()) {
            // eventType.equals is called on the wanted type, so a command without an eventType is
            // simply skipped.
            if (eventType.equals(((Map<?, ?>) command).get("eventType"))) {
                requests.add((Map<?, ?>) command);
            }
        }
        return requests;
    }

    /** The billing SDK's refused result reached the server through completePayment; back to home works. */
    private void assertUnpaid() {
        assertEquals(1, commands("completePayment").size());
        // The refused billing result is forwarded inside paymentData.payload, and only its text is
        // checked for "Refused".
        assertTrue(((Map<?, ?>) commands("completePayment").get(0).get("paymentData")).get("payload").toString().contains("Refused"));
        assertTrue(dialogTexts(mActivity).contains(mActivity.getString(R.string.upgrade_failed_dialog_body)));
        assertEquals(View.GONE, mActivity.findViewById(R.id.loading_view).getVisibility());
        // The balance stays 0L: a refused payment adds no credit.
        assertEquals(0L, read(member("credit/balance")));
        tapInDialog(mActivity, R.id.second_button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
    }

    @Test
    public void anUpgradeWithAPresetAmountIsRequestedAndEndsUnpaid() {
        open(R.id.btn_upgrade);
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UpgradeFragment);
        // Position 3 is the fourth preset, and its request carries 1250.0, so the amount goes to
        // the backend in cents (12.50 becomes 1250).
        tapAmount(3);
        // The amounts are labelled by Formatter, which also keeps every digit of a larger amount.
        assertEquals("1005", Formatter.formatUpgradeDouble(1005.0));
        pay();

        List<Map<?, ?>> requests = paymentRequests();
        assertEquals(1, requests.size());
        assertEquals(false, requests.get(0).get("giftCard"));
        // value is read as a Number and compared as a double, so it passes whether the map holds a
        // Long or a Double.
        assertEquals(1250.0, ((Number) ((Map<?, ?>) ((Map<?, ?>) requests.get(0).get("adyen")).get("amount")).get("value")).doubleValue(), 0);
        assertUnpaid();
    }

    @Test
    public void anUpgradeNeedsAnAmountOfAtLeastFiveWithTwoDecimalsAtMost() {
        open(R.id.btn_upgrade);
        // Paying with no preset tapped and nothing typed gives the select-amount error; each error
        // dialog is closed with its button before the next try.
        pay();
        assertTrue(dialogTexts(mActivity).contains(mActivity.getString(R.string.upgrade_select_default_amount_error)));
        tapInDialog(mActivity, R.id.button);

        type(R.id.custom_amount, "4.99");
        pay();
        // 4.99 lies just below the minimum of 5 and gets the minimum-amount error.
        assertTrue(dialogTexts(mActivity).contains(mActivity.getString(R.string.upgrade_minimum_required_error)));
        tapInDialog(mActivity, R.id.button);

        ((EditText) mActivity.findViewById(R.id.custom_amount)).setText("");
        // The field is emptied first so the keys start from nothing; the third decimal is dropped
        // as it is typed, leaving 19.99, which is sent as 1999.
        type(R.id.custom_amount, "19.995");
        assertEquals("19.99", ((EditText) mActivity.findViewById(R.id.custom_amount)).getText().toString());
        pay();
        assertEquals("whole cents", 1999.0, ((Number) ((Map<?, ?>) ((Map<?, ?>) paymentRequests().get(0).get("adyen")).get("amount")).get("value")).doubleValue(), 0);
    }

    @Test
    public void theAmountErrorKeepsItsTextsWhenTheScreenTurns() {
        open(R.id.btn_upgrade);
        pay();
        // recreate rebuilds the activity as a rotation would; the error dialog comes back with its
        // title, body and button text, which dialogTexts joins with "|".
        mActivity = mController.recreate().get();
        idle();
        assertTrue(dialogTexts(mActivity).contains(mActivity.getString(R.string.oops) + "|"
                + mActivity.getString(R.string.upgrade_select_default_amount_error) + "|" + mActivity.getString(R.string.dialog_btn_oke) + "|"));
        tapInDialog(mActivity, R.id.button);
        // After the dialog's button is tapped, only separators remain in the dialog texts, so the
        // recreated dialog closes for good.
        assertEquals("", dialogTexts(mActivity).replace("|", ""));
    }

    @Test
    public void aGiftCardIsRequestedWithItsDetailsAndEndsUnpaid() {
        open(R.id.btn_gift_card);
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof GiftCardFragment);
        tapAmount(2);
        type(R.id.recipient_name, "Bram");
        type(R.id.recipient_email, "bram@example.com");
        type(R.id.sender_name, "Anna");
        type(R.id.additional_message, "Enjoy!");
        // The counter shows the note's length against 300: "Enjoy!" has 6 characters.
        assertEquals("6/300", ((TextView) mActivity.findViewById(R.id.character_count)).getText().toString());
        pay();

        List<Map<?, ?>> requests = paymentRequests();
        assertEquals(1, requests.size());
        assertEquals(true, requests.get(0).get("giftCard"));
        Map<?, ?> details = (Map<?, ?>) requests.get(0).get("giftCardDetails");
        assertEquals("Bram", details.get("recipientName"));
        assertEquals("bram@example.com", details.get("recipientEmailAddress"));
        assertEquals("Anna", details.get("senderName"));
        assertEquals("Enjoy!", details.get("senderNote"));
        assertUnpaid();
    }

    @Test
    public void aGiftCardNeedsItsFieldsAValidEmailAndANoteOfAtMost300() {
        open(R.id.btn_gift_card);
        tapAmount(0);
        type(R.id.recipient_name, "Bram");
        type(R.id.sender_name, "Anna");
        // The recipient email is still empty here, which gives the fill-all-fields error;
        // "bram@example" afterwards gives the invalid-email error.
        pay();
        assertTrue(dialogTexts(mActivity).contains(mActivity.getString(R.string.gift_card_did_not_fill_all_fields_error)));
        tapInDialog(mActivity, R.id.button);

        type(R.id.recipient_email, "bram@example");
        pay();
        assertTrue(dialogTexts(mActivity).contains(mActivity.getString(R.string.gift_card_email_not_valid)));
        tapInDialog(mActivity, R.id.button);

        ((EditText) mActivity.findViewById(R.id.additional_message)).setText(new String(new char[310]).replace('\0', 'x'));
        // A 310-character string of x set in one call is cut to 300, so the limit also holds for
        // text not typed key by key; none of the refused attempts queued a payment request.
        assertEquals(300, ((EditText) mActivity.findViewById(R.id.additional_message)).length());
        assertEquals("300/300", ((TextView) mActivity.findViewById(R.id.character_count)).getText().toString());
        assertTrue(paymentRequests().isEmpty());
    }
}
