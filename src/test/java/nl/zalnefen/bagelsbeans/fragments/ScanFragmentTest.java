/*
 * Tests the scan screen: the camera permission flow, store codes that add points, gift codes that
 * add credit, a paused scanner, and used or unknown codes. openScannerWithCamera opens the scan
 * menu entry, accepts the explanation dialog and delivers a granted permission result. scan puts a
 * code in the barcode view, idles and returns the scanned-code dialog. Asserts compare dialog
 * messages with string resources and read balances and histories from the member's data.
 */
package nl.zalnefen.bagelsbeans.fragments;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static nl.zalnefen.bagelsbeans.TestSupport.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.bobekos.bobek.scanner.BarcodeView;

import java.util.Map;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MyDoubleDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.QRCodeScannedDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest extends MainScreenTest {

    /** Opens Scan, reads the camera explanation, allows the camera. */
    private void openScannerWithCamera() {
        openMenu(2);
        MyDoubleDialog ask = fragment(MyDoubleDialog.class);
        assertEquals(mActivity.getString(R.string.camera_dialog_scan_body), text(ask, R.id.body));
        click(ask, R.id.right_button);
        // The permission request is made only after the dialog's right button is tapped.
        assertEquals(Manifest.permission.CAMERA, shadowOf(mActivity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is recorded on the application and the result is handed to the activity by
        // hand, using the request code of the recorded request.
        mActivity.onRequestPermissionsResult(shadowOf(mActivity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
    }

    private QRCodeScannedDialog scan(String code) {
        // Puts the code in front of the scanner; idle lets the read and the backend update
        // complete before the dialog is looked up.
        BarcodeView.setCodeInView(code);
        idle();
        return fragment(QRCodeScannedDialog.class);
    }

    /** Each store code adds its points and shows the heart dialog, then Rewards; back there scans on. */
    @Test
    public void storeCodesAddPointsAndShowTheHeartDialogThenRewardsAndBackScansOn() {
        openScannerWithCamera();
        long total = 0;
        for (String code : new String[]{"STORE-UTRECHT-5", "STORE-AMSTERDAM-10", "STORE-ROTTERDAM-25", "STORE-ZWOLLE-60"}) {
            // Points are the number after the last dash, so "STORE-ZWOLLE-60" gives 60, and the
            // four codes sum to 100.
            long points = Long.parseLong(code.substring(code.lastIndexOf('-') + 1));
            QRCodeScannedDialog heart = scan(code);
            assertEquals(mActivity.getString(R.string.yellow_dialog_earned_hearts, points), text(heart, R.id.message));
            total += points;
            // The balance builds up by each code's points: 5, 15, 40, then 100.
            assertEquals(total, read(member("points_balance")));
            click(heart, R.id.first_button);
            assertTrue(shown() instanceof RewardsFragment);
            // Back from Rewards returns to the scanner, which must read the next code of the loop.
            mActivity.onBackPressed();
            idle();
            assertTrue(shown() instanceof ScanFragment);
        }
        // Each scanned code leaves one entry in the point history.
        assertEquals(4, ((Map<?, ?>) read(member("pointHistory"))).size());
        assertTrue("the seed's store codes buy a reward of 100 points", total >= 100);
    }

    @Test
    public void aGiftCardCodeAddsCreditAndLeadsToPay() {
        openScannerWithCamera();
        QRCodeScannedDialog gift = scan("GIFT-25-A");
        assertEquals(mActivity.getString(R.string.yellow_special_detail_gift_card_received_success_body), text(gift, R.id.message));
        // The gift code adds 25 to the credit balance.
        assertEquals(25.0, ((Number) read(member("credit/balance"))).doubleValue(), 0);
        assertEquals(1, ((Map<?, ?>) read(member("creditHistory"))).size());
        click(gift, R.id.first_button);
        assertTrue(shown() instanceof PayFragment);
    }

    /** With the camera already allowed, a paused scanner reads nothing; resumed, it reads the code. */
    @Test
    public void aPausedScannerReadsNoCodeUntilResumed() {
        // The camera is allowed before the menu opens, so no explanation dialog appears and none
        // is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openMenu(2);
        mController.pause();
        BarcodeView.setCodeInView("STORE-UTRECHT-5");
        idle();
        // While paused, the code in view adds no points.
        assertEquals(0L, read(member("points_balance")));
        mController.resume();
        idle();
        // After resume, the code still in view is read once and adds its 5 points.
        assertEquals(5L, read(member("points_balance")));
        assertEquals(mActivity.getString(R.string.yellow_dialog_earned_hearts, 5L), text(fragment(QRCodeScannedDialog.class), R.id.message));
    }

    @Test
    public void usedAndUnknownCodesShowTheirErrorAndTryAgainScansOn() {
        openScannerWithCamera();
        // The first scan adds 10 points; its first button leaves the scanner, so the menu is
        // opened again.
        click(scan("STORE-AMSTERDAM-10"), R.id.first_button);
        openMenu(2);
        QRCodeScannedDialog again = scan("STORE-AMSTERDAM-10");
        assertEquals(mActivity.getString(R.string.yellow_dialog_code_already_scanned), text(again, R.id.message));
        click(again, R.id.first_button);
        // After pause and resume, the code from the dismissed dialog is not reported again.
        mController.pause().resume();
        idle();
        assertNull("an old history entry is no new scan", fragment(QRCodeScannedDialog.class));

        // A gift code marked used gets the same already-scanned message as a repeated store code.
        QRCodeScannedDialog used = scan("GIFT-15-USED");
        assertEquals(mActivity.getString(R.string.yellow_dialog_code_already_scanned), text(used, R.id.message));
        click(used, R.id.first_button);
        QRCodeScannedDialog unknown = scan("NO-SUCH-CODE");
        assertEquals(mActivity.getString(R.string.yellow_dialog_code_no_valid), text(unknown, R.id.message));
        // The unknown code's second button goes to the home screen.
        click(unknown, R.id.second_button);
        assertTrue(shown() instanceof HomeFragment);
        // Only the first Amsterdam scan counted, and no gift credit was added.
        assertEquals(10L, read(member("points_balance")));
        assertEquals(0.0, ((Number) read(member("credit/balance"))).doubleValue(), 0);
    }
}
