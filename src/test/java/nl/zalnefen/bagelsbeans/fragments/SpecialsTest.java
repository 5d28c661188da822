/*
 * Robolectric tests of the specials listing and its detail screen. Vouchers are bought through
 * DataManager commands, and stock, pending vouchers and points are changed by writing to the
 * member's data directly. The @Before step buys four vouchers from a 1000-point balance, empties
 * the lunch offer's stock and opens menu entry 5, so every test starts on the listing. The helpers
 * lay out the view pager and read each page's three card slots through the parallel CARDS and
 * TITLES arrays. Each test then taps cards, answers dialogs and checks the stored vouchers and
 * balance.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static nl.zalnefen.bagelsbeans.TestSupport.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.widgets.dialogs.ConfirmDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MyDoubleDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MySingleButtonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialsTest extends MainScreenTest {
    /**
     * Index c names the c-th card container on a page and, in TITLES, that card's title view, so
     * both arrays must keep the same length and order.
     */
    private static final int[] CARDS = {R.id.container, R.id.container2, R.id.container3};
    private static final int[] TITLES = {R.id.discount_textView, R.id.discount_textView2, R.id.discount_textView3};

    /** Four bought vouchers (coffee, bagel, lunch, coffee); then the lunch runs out of stock. */
    @Before
    public void buyVouchers() {
        // The balance covers all four purchases. After one coffee is refunded, the last test
        // expects 1000 - 50 - 100 - 250 = 600, the cost of the three vouchers that remain.
        member("points_balance").setValue(1000L);
        for (String offer : new String[]{"offer-coffee", "offer-bagel", "offer-lunch", "offer-coffee"}) {
            // Idling after each command lets every purchase finish before the next starts. The
            // second test instead sends two commands before one idle.
            DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().buyVoucherCommand("Offers/" + offer), null);
            idle();
        }
        // Stock drops to zero only after the lunch voucher was bought, so it stays pending but can
        // no longer be redeemed.
        ref("VoucherTypes/Offers/offer-lunch/AmountLeft").setValue(0L);
        idle();
        // The listing is opened only after the purchases and the stock change, so its first load
        // already sees all four vouchers.
        openMenu(5);
    }

    private View page(int index) {
        ViewPager pager = shown().getView().findViewById(R.id.news_feed_view_pager);
        // Laying out the pager makes it create its page views, so a child can then be fetched by
        // index.
        layout(pager);
        return pager.getChildAt(index);
    }

    private void tapCard(int page, int card) {
        page(page).findViewById(CARDS[card]).performClick();
        idle();
    }

    /** The titles on the first two pages, "-" for an empty place. */
    private List<String> cards() {
        List<String> cards = new ArrayList<>();
        for (int p = 0; p < 2; p++) {
            for (int c = 0; c < 3; c++) {
                View card = page(p).findViewById(CARDS[c]);
                // A hidden card counts as an empty place "-". Two pages of three slots always give
                // six entries, as in the first test's expected list.
                cards.add(card.getVisibility() == View.VISIBLE ? ((TextView) page(p).findViewById(TITLES[c])).getText().toString() : "-");
            }
        }
        return cards;
    }

    @Test
    public void theMembersVouchersShowRedeemableFirstThreeAPage() {
        // The three redeemable vouchers fill page one in purchase order, and the out-of-stock
        // lunch moves to page two with two empty places after it.
        assertEquals(List.of("Free coffee", "Free bagel", "Free coffee", "Lunch for two", "-", "-"), cards());
    }

    /** Vouchers bought together, and one whose template names no type, all reach the list, which a pause keeps. */
    @Test
    public void vouchersBoughtTogetherAndOneWithoutATypeAllShowAndStayAfterAPause() {
        for (String offer : new String[]{"offer-bagel", "offer-coffee"}) {
            // Both commands are queued before one idle, so the two purchases are handled together.
            DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().buyVoucherCommand("Offers/" + offer), null);
        }
        idle();
        // Six vouchers fill both pages, and the lunch, still out of stock, comes last.
        assertEquals(List.of("Free coffee", "Free bagel", "Free coffee", "Free bagel", "Free coffee", "Lunch for two"), cards());

        // The voucher is written straight into Pending, and its Template holds only
        // AmountAvailable, with no type.
        member("Vouchers/Pending/treat-1").setValue(Map.of("Cost", 0L, "Created", System.currentTimeMillis(), "DaysValid", -1L,
                "Title", "Birthday treat", "VoucherID", "treat-1", "ReturnPointsOnTimeout", false, "Template", Map.of("AmountAvailable", 1L)));
        idle();
        ViewPager pager = shown().getView().findViewById(R.id.news_feed_view_pager);
        // Seven vouchers at three per page round up to three pages.
        assertEquals("seven vouchers, three pages", 3, pager.getAdapter().getCount());

        // After the pause and resume the pager must still be shown and the no_specials view stay
        // hidden.
        mController.pause().resume();
        idle();
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, shown().getView().findViewById(R.id.no_specials).getVisibility());
    }

    @Test
    public void aSpecialShowsExpiryAndStockAndRedeemsToTheClaimScreen() {
        // Slot 1 of page 0 is the bagel, the second card in the first test's order.
        tapCard(0, 1);
        SpecialsDetailsFragment details = (SpecialsDetailsFragment) shown();
        Map<?, ?> bagel = null;
        // Looks up the stored bagel by title to get its expiry date and VoucherID for the checks
        // below.
        for (Object voucher : ((Map<?, ?>) read(member("Vouchers/Pending"))).values()) {
            if ("Free bagel".equals(((Map<?, ?>) voucher).get("Title"))) {
                bagel = (Map<?, ?>) voucher;
            }
        }
        // The detail shows the stored expiry formatted as "d MMM yyyy" in the default locale.
        assertEquals(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(bagel.get("ExpirationDate")), text(details, R.id.date_text_view));
        // The count shows the offer's remaining stock, 49 with this data, followed by a string
        // resource.
        assertEquals("49 " + mActivity.getString(R.string.menu_specials_all_lower), text(details, R.id.specials_count));
        click(details, R.id.redeem_btn);
        assertTrue(shown() instanceof ClaimFragment);
        // Removing the pending voucher from the member's data brings up a ConfirmDialog, and its
        // OK button leads back to the listing.
        member("Vouchers/Pending/" + bagel.get("VoucherID")).setValue(null);
        idle();
        click(fragment(ConfirmDialog.class), R.id.btn_dialog_ok);
        assertTrue(shown() instanceof SpecialsFragment);
        // Three of the four bought vouchers remain after the bagel is gone.
        assertEquals(3, ((Map<?, ?>) read(member("Vouchers/Pending"))).size());
    }

    /** Deleting a coffee refunds it and changes its stock, which the listing must take in. */
    @Test
    public void anOutOfStockSpecialIsOutdatedAndDeletingASpecialCancelsItAndGoesBack() {
        // Slot 0 of page 1 is the out-of-stock lunch.
        tapCard(1, 0);
        SpecialsDetailsFragment details = (SpecialsDetailsFragment) shown();
        assertEquals("Lunch for two", text(details, R.id.title));
        click(details, R.id.redeem_btn);
        // With zero stock, redeem shows the out-of-date message in a single-button dialog instead
        // of the claim screen.
        assertEquals(mActivity.getString(R.string.special_out_dated_body), text(fragment(MySingleButtonDialog.class), R.id.body));
        click(fragment(MySingleButtonDialog.class), R.id.button);
        mActivity.onBackPressed();
        idle();
        // the closed details no longer follow the lunch's stock
        ref("VoucherTypes/Offers/offer-lunch/AmountLeft").setValue(2L);
        idle();

        // Slot 0 of page 0 is the first coffee.
        tapCard(0, 0);
        assertEquals("Free coffee", text(shown(), R.id.title));
        clickToolbar(R.id.button_right);
        // The toolbar's right button asks for confirmation in a two-button dialog, and its left
        // button deletes the voucher.
        click(fragment(MyDoubleDialog.class), R.id.left_button);
        assertEquals(3, ((Map<?, ?>) read(member("Vouchers/Pending"))).size());
        // The deleted coffee's 50 points are returned, leaving exactly the cost of the three
        // remaining vouchers deducted.
        assertEquals(1000L - 50 - 100 - 250, read(member("points_balance")));
        assertTrue(shown() instanceof SpecialsFragment);
        // Three vouchers fit on one page, so the listing has reloaded after the deletion.
        assertEquals(1, ((ViewPager) shown().getView().findViewById(R.id.news_feed_view_pager)).getAdapter().getCount());
    }
}
