/*
 * Tests the rewards list, the reward detail and the claim screen against seeded offers and the
 * member's points. setPoints writes the balance and idles. rows turns each laid-out row into
 * title, price and a short marker. tapReward opens a row, and buyCoffee chains these steps to
 * reach a claim for the cheapest offer. Asserts read back the balance, pending vouchers, queued
 * backend commands and listener counts to check that buying deducts points, leaving a claim
 * refunds them, redeeming keeps them spent, and a sold-out offer fails.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.listeners;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static nl.zalnefen.bagelsbeans.TestSupport.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.widgets.dialogs.ConfirmDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MyDoubleDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MySingleButtonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest extends MainScreenTest {

    /**
     * Writes straight into the member node, so the open screen receives the change as a data
     * update rather than through its own UI.
     */
    private void setPoints(long points) {
        member("points_balance").setValue(points);
        idle();
    }

    private RecyclerView rewardsList() {
        // layout is called before the list is returned so its children exist for getChildAt.
        RecyclerView list = shown().getView().findViewById(R.id.rv);
        layout(list);
        return list;
    }

    /** Title, price and whether the "not enough" dots show, per row. */
    private List<String> rows() {
        RecyclerView list = rewardsList();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // For example, a 100-point offer with 80 points reads "Free bagel 100 short".
            rows.add(((TextView) row.findViewById(R.id.header_text)).getText() + " " + ((TextView) row.findViewById(R.id.price_text)).getText()
                    + (row.findViewById(R.id.dots).getVisibility() == View.VISIBLE ? " short" : ""));
        }
        return rows;
    }

    /** The commands of this type the app queued for the backend. */
    private List<Object> commandsSent(String eventType) {
        List<Object> sent = new ArrayList<>();
        // Reads every command queued under the signed-in user's uid and keeps those whose
        // eventType matches.
        for (Object command : ((Map<?, ?>) read(ref("Queue/App/" + FirebaseAuth.getInstance().getCurrentUser().getUid()))).values()) {
            if (eventType.equals(((Map<?, ?>) command).get("eventType"))) {
                sent.add(command);
            }
        }
        return sent;
    }

    private void tapReward(int position) {
        // Positions count laid-out rows from the top, and the list-order test shows them sorted by
        // cost, so 0 is the 50-point coffee.
        rewardsList().getChildAt(position).findViewById(R.id.frame_layout).performClick();
        idle();
    }

    /** Buys the coffee (50) from the rewards list with 60 points; the first reward's label shows on its button. */
    private ClaimFragment buyCoffee() {
        setPoints(60);
        openMenu(1);
        tapReward(0);
        Button redeem = shown().getView().findViewById(R.id.redeem_btn);
        // The button's text colour must differ from its background fill colour.
        assertNotEquals(((GradientDrawable) redeem.getBackground()).getColor().getDefaultColor(), redeem.getCurrentTextColor());
        click(shown(), R.id.redeem_btn);
        // With 60 points and a price of 50, the balance after this is 10, which the callers
        // assert.
        return (ClaimFragment) shown();
    }

    @Test
    public void theListShowsLivePointsAndOffersByCostMarkedWhenShort() throws Exception {
        // At 80 points the 50 and 75 offers are affordable, while 100 and 250 are marked short; at
        // 120, only 250 stays short.
        setPoints(80);
        openMenu(1);
        assertEquals("80", text(shown(), R.id.points));
        assertEquals(List.of("Free coffee 50", "Fresh juice 75", "Free bagel 100 short", "Lunch for two 250 short"), rows());
        setPoints(120);
        assertEquals("120", text(shown(), R.id.points));
        assertEquals(List.of("Free coffee 50", "Fresh juice 75", "Free bagel 100", "Lunch for two 250 short"), rows());
        // The count stays at one after a second points change, so a balance update does not
        // register another offers listener.
        assertEquals("one offers listener however often the points change", 1, listeners(ref("VoucherTypes/Offers")));
        openMenu(0);
        // Points change after the list is left; the count must then drop to zero.
        setPoints(130);
        assertEquals("none once the list is left", 0, listeners(ref("VoucherTypes/Offers")));
    }

    @Test
    public void aRewardDimsAndExplainsWhenShortAndBuysWhenPointsSuffice() throws Exception {
        setPoints(60);
        openMenu(1);
        // Row 2 is the 100-point bagel, which is out of reach with 60 points.
        tapReward(2);
        RewardFragment reward = (RewardFragment) shown();
        assertEquals("Free bagel", text(reward, R.id.reward_title));
        // An alpha of 64 is the dimmed state of the button when points are short.
        assertEquals(64, reward.getView().findViewById(R.id.redeem_btn).getBackground().getAlpha());
        click(reward, R.id.redeem_btn);
        assertEquals(mActivity.getString(R.string.no_hearts), text(fragment(MySingleButtonDialog.class), R.id.body));
        // The refused purchase wrote no vouchers at all.
        assertNull(read(member("Vouchers")));

        // The dialog is dismissed so the next tap reaches the reward screen.
        fragment(MySingleButtonDialog.class).dismiss();
        setPoints(130);
        click(reward, R.id.redeem_btn);
        // 130 minus the bagel's 100 leaves 30.
        assertEquals(30L, read(member("points_balance")));
        Map<?, ?> pending = (Map<?, ?>) read(member("Vouchers/Pending"));
        assertEquals(1, pending.size());
        Map<?, ?> voucher = (Map<?, ?>) pending.values().iterator().next();
        assertEquals("Free bagel", voucher.get("Title"));
        ClaimFragment claim = (ClaimFragment) shown();
        // The claim's QR image is loaded from the voucher's QRUrl.
        assertEquals(voucher.get("QRUrl"), glideModel(claim.getView().findViewById(R.id.qr_image)));
    }

    @Test
    public void aClaimRedeemedAtTheTillCongratulatesAndLeadsBackToTheList() throws Exception {
        buyCoffee();
        Map<?, ?> pending = (Map<?, ?>) read(member("Vouchers/Pending"));
        // Removing the only pending voucher is how this test makes the claim count as redeemed.
        member("Vouchers/Pending/" + pending.keySet().iterator().next()).setValue(null);
        idle();
        ConfirmDialog congratulations = fragment(ConfirmDialog.class);
        assertEquals(mActivity.getString(R.string.yellow_special_detail_congratulations_body), text(congratulations, R.id.dialog_home_txt));
        click(congratulations, R.id.btn_dialog_ok);
        assertTrue(shown() instanceof RewardsFragment);
        assertNull("no leave dialog", fragment(MyDoubleDialog.class));
        // The balance stays at 60 minus 50, so redemption refunds nothing.
        assertEquals(10L, read(member("points_balance")));
        assertTrue("a redeemed voucher is not cancelled", commandsSent("cancelVoucher").isEmpty());
        // Opening a reward and going back lands on the list again, not on a leftover claim.
        tapReward(0);
        mActivity.onBackPressed();
        idle();
        assertTrue(shown() instanceof RewardsFragment);
    }

    @Test
    public void leavingARewardClaimCancelsTheVoucherAndReturnsThePoints() {
        buyCoffee();
        // 60 minus the coffee's 50.
        assertEquals(10L, read(member("points_balance")));
        mActivity.onBackPressed();
        idle();
        assertNull(read(member("Vouchers/Pending")));
        // Back from a claim removes the pending voucher and restores the 50 points.
        assertEquals(60L, read(member("points_balance")));
        assertTrue(shown() instanceof RewardFragment);

        click(shown(), R.id.redeem_btn);
        assertTrue(shown() instanceof ClaimFragment);
        // A pause and resume also ends the claim, with the same refund and return to the reward.
        mController.pause().resume();
        idle();
        assertNull(read(member("Vouchers/Pending")));
        assertEquals(60L, read(member("points_balance")));
        assertTrue(shown() instanceof RewardFragment);

        // back, then a pause before the cancel is answered: the claim leaves once
        click(shown(), R.id.redeem_btn);
        // Back and a pause both come before idle; the balance ends at 60, not 110, so the refund
        // is applied once, and the loading view is hidden afterwards.
        mActivity.onBackPressed();
        mController.pause().resume();
        idle();
        assertEquals(60L, read(member("points_balance")));
        assertTrue(shown() instanceof RewardFragment);
        assertEquals(View.GONE, mActivity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void aSoldOutRewardFailsWithAToastAndKeepsThePoints() {
        setPoints(80);
        openMenu(1);
        // Row 1 is the 75-point juice, which the seed has out of stock.
        tapReward(1);
        click(shown(), R.id.redeem_btn);
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof RewardFragment);
        assertEquals(80L, read(member("points_balance")));
        assertNull(read(member("Vouchers")));

        // Putting the juice back in stock lets the same reward screen buy on the next tap.
        ref("VoucherTypes/Offers/offer-juice/AmountLeft").setValue(5L);
        idle();
        click(shown(), R.id.redeem_btn);
        assertTrue("a second try buys once it is back in stock", shown() instanceof ClaimFragment);
        // 80 minus the juice's 75 leaves 5.
        assertEquals(5L, read(member("points_balance")));
    }
}
