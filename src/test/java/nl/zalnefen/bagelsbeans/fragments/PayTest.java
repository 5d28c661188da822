/*
 * Checks the pay screen and gift-card deep links on the main screen, for the registered,
 * phone-verified member that MainScreenTest sets up. openMenu(3) shows the pay screen, whose name,
 * QR image and balance views are compared with the member's database values, including a balance
 * changed while the screen is open. openDeepLink starts the main activity with the link as an
 * extra and returns the newest QRCodeScannedDialog, whose message and database writes the
 * gift-card tests inspect.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.listeners;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Map;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;
import nl.zalnefen.bagelsbeans.widgets.dialogs.QRCodeScannedDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends MainScreenTest {

    @Test
    public void payShowsTheMembersCodeNameAndLiveCreditAndOpensItsScreens() throws Exception {
        openMenu(3);
        PayFragment pay = (PayFragment) shown();
        assertEquals("Anna Bakker", text(pay, R.id.users_name));
        assertEquals(read(member("qr")), glideModel(pay.getView().findViewById(R.id.qr_image)));
        String euro = mActivity.getString(R.string.currency_sign);
        // A zero balance shows as the currency sign and ",-"; after 12.5 is written, the same view
        // shows "12,50", with a comma and two decimals, without reopening the screen.
        assertEquals(euro + "0,-", text(pay, R.id.balance_text_view));
        member("credit/balance").setValue(12.5);
        idle();
        assertEquals(euro + "12,50", text(pay, R.id.balance_text_view));

        click(pay, R.id.information);
        assertTrue(shown() instanceof InformationFragment);
        // Leaving the pay screen for its information screen drops its balance listener, and coming
        // back adds exactly one, so a return does not leave two listeners on the balance.
        assertEquals("no balance listener while Pay is away", 0, listeners(member("credit/balance")));
        click(shown(), R.id.reset_btn);
        assertTrue(shown() instanceof PayFragment);
        assertEquals(1, listeners(member("credit/balance")));
    }

    private QRCodeScannedDialog openDeepLink(String link) {
        // The link travels as the mDeepLink extra of the start intent, so it is handled while the
        // activity is set up.
        startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity_.class).putExtra("mDeepLink", link));
        return fragment(QRCodeScannedDialog.class);
    }

    @Test
    public void aGiftCardLinkAddsCreditAndLeadsToPay() {
        QRCodeScannedDialog gift = openDeepLink("https://cafe.example/giftcard?code=GIFT-25-A");
        assertEquals(mActivity.getString(R.string.yellow_special_detail_gift_card_received_success_body), text(gift, R.id.message));
        assertEquals(25.0, ((Number) read(member("credit/balance"))).doubleValue(), 0);
        assertEquals(1, ((Map<?, ?>) read(member("creditHistory"))).size());
        click(gift, R.id.first_button);
        assertTrue(shown() instanceof PayFragment);
    }

    @Test
    public void aGiftCardLinkIsReadOnceAlsoWhenTheScreenIsMadeAgain() {
        openDeepLink("https://cafe.example/giftcard?code=GIFT-25-A").dismiss();
        idle();
        // A rotation makes the activity and its fragments again.
        mController.recreate();
        // The activity is read again from the controller because recreate replaces it; no
        // QRCodeScannedDialog may appear again after the first one was dismissed.
        mActivity = mController.get();
        idle();
        assertNull(fragment(QRCodeScannedDialog.class));
    }

    @Test
    public void anAlreadyClaimedGiftCardLinkShowsItsDialog() {
        QRCodeScannedDialog used = openDeepLink("https://cafe.example/giftcard?code=GIFT-15-USED");
        assertEquals(mActivity.getString(R.string.yellow_dialog_code_no_valid), text(used, R.id.message));
        // The claimed code leaves the balance at 0, where a valid code adds 25 and one
        // creditHistory entry.
        assertEquals(0.0, ((Number) read(member("credit/balance"))).doubleValue(), 0);
    }
}
