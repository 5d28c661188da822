/*
 * Tests ModelMapper's voucher parsing on snapshots of the member's Vouchers/Pending node, before
 * and after a voucher is bought through DataManager. The snapshot helper turns the database's
 * callback read into a plain return value.
 */
package nl.zalnefen.bagelsbeans.utils;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelMapperTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    /**
     * Registers a one-time listener and flushes with idle() so its callback has run before
     * returning; a cancelled read returns null.
     */
    private static DataSnapshot snapshot(DatabaseReference reference) {
        final DataSnapshot[] read = new DataSnapshot[1];
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                read[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return read[0];
    }

    @Test
    public void aBoughtVoucherIsReadWithItsTemplateAndAnAbsentNodeGivesNone() {
        TestSupport.registerMember("Anna", "Bakker", "anna@example.com", "secret1");
        // Before any purchase the node does not exist, and parseVouchers gives an empty list for
        // it.
        assertTrue(ModelMapper.parseVouchers(snapshot(member("Vouchers/Pending"))).isEmpty());
        // 60 points cover the 50-point coffee offer, so the purchase leaves exactly one pending
        // voucher.
        member("points_balance").setValue(60L);
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().buyVoucherCommand("Offers/offer-coffee"), null);
        idle();

        List<SpecialsModel> vouchers = ModelMapper.parseVouchers(snapshot(member("Vouchers/Pending")));

        assertEquals(1, vouchers.size());
        SpecialsModel voucher = vouchers.get(0);
        assertEquals(Long.valueOf(50), voucher.getPointsRequired());
        assertEquals("Offers/offer-coffee", voucher.getVoucherType());
        // The voucher ID from the list reading addresses its own child node, so the list and
        // single parsers must agree on the QR url.
        SpecialsModel single = ModelMapper.parseSingleVoucher(snapshot(member("Vouchers/Pending/" + voucher.getVoucherID())));
        assertEquals(voucher.getQRUrl(), single.getQRUrl());
    }
}
