/*
 * Turns the camera into a QR scanner and hands each read code to ScanPresenter. When the views are
 * bound, the camera permission is checked. If it is granted, a BarcodeView is built and
 * subscribed. Otherwise a dialog may request the permission, and the outcome arrives in
 * onRequestPermissionsResult. The presenter answers through onSuccessScan, onGiftCardScan or
 * onErrorScan, and each shows a dialog whose buttons retry or navigate away. onResume and onPause
 * pair the barcode subscription, the presenter's points and credits listeners, and MainActivity's
 * coins-dialog flag.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bobekos.bobek.scanner.BarcodeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.presenters.impl.ScanPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IScanView;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MyDoubleDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.QRCodeScannedDialog;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_qr_scan)public class ScanFragment
        extends BaseFragment<ScanPresenter>
        implements View.OnClickListener, IScanView {

    /**
     * Bound after view creation. The scanner view is inserted into it.
     */
    @ViewById(R.id.qr_reader_container) FrameLayout mQrCodeContainer;
    /**
     * Matched in onRequestPermissionsResult to recognise the camera request.
     */
    private final int CAMERA_PERMISSION_REQUEST_CODE = 101;
    /**
     * getClass is the runtime class, so an instance from ScanFragment_.builder gets
     * "ScanFragment_". This is the key passed to highlightNavMenu.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * isDialogShowing keeps result dialogs from stacking. The retry buttons of the error dialogs
     * and the success dialog's button clear it.
     */
    private boolean isCameraPermissionDialogShowing = false, isDialogShowing = false;
    /**
     * Gates the resubscribe in onResume, since mScannerView exists only after initBarCode has run.
     */
    private boolean mCameraPermissionGranted;
    private BarcodeView mScannerView;
    /**
     * Once a code is sent, further barcodes are ignored until resumeCamera clears this, from the
     * error dialogs' retry path or the success dialog's button.
     */
    private boolean isScanResultSend = false;
    /**
     * Starts as an empty disposable, so the first dispose in initDisposable has an object to act
     * on.
     */
    private Disposable mDisposable = new CompositeDisposable();

    @Override
    protected void OnViewsInitialized() {
        // Loading shows while permission is checked. initPermissionChecks turns it off in both
        // branches.
        setLoading(true);

        initPermissionChecks();

        handleToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mCameraPermissionGranted)
            initDisposable();

        // Suppressed while this screen is in front. onPause turns it back on.
        MainActivity.setShouldShowCoinsDialog(false);
        // Attached on each resume and removed in onPause, so the listeners are never registered
        // twice.
        mPresenter.attachListenerPointsHistory();
        mPresenter.attachCreditsHistoryListener();
        ((MainActivity) getActivity()).highlightNavMenu(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops barcode delivery while paused. onResume subscribes again if permission is granted.
        if (mDisposable != null)
            mDisposable.dispose();

        MainActivity.setShouldShowCoinsDialog(true);
        mPresenter.getPointsDbr().removeEventListener(mPresenter.getPointsListener());
        mPresenter.getCreditsDbr().removeEventListener(mPresenter.getCreditsListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) getActivity()).getToolbar().setBackgroundColor(Color.TRANSPARENT);
    }

    private void initBarCode() {
        mScannerView = new BarcodeView(getContext());
        mScannerView.setBeepSound(false);
        initDisposable();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The top margin is half the toolbar height, e.g. 112px gives 56px. A toolbar not yet laid
        // out reports 0.
        params.topMargin = getBaseActivity().findViewById(R.id.toolbar).getHeight() / 2;

        mScannerView.setLayoutParams(params);

        // Index 0 draws the scanner beneath the container's other children.
        mQrCodeContainer.addView(mScannerView, 0);
    }

    private void resumeCamera() {
        // Only the flag is cleared. The subscription stays live, so the next barcode is sent to
        // the presenter.
        isScanResultSend = false;
    }

    private void initDisposable() {
        // A subscription made earlier (initBarCode, then onResume) is ended first, so only one
        // receives barcodes and onPause stops it.
        mDisposable.dispose();
        // Barcodes are handled on the main thread because the callback updates loading UI. Under
        // RxJava an error ends the subscription, so scanning stops until initDisposable runs
        // again.
        mDisposable = mScannerView.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(barcode -> {
            // A code seen on consecutive frames is sent only once. Later reads are dropped until
            // resumeCamera.
            if(!isScanResultSend) {
                setLoading(true);
                mPresenter.onQRCodeRead(barcode.rawValue);
                isScanResultSend = true;
            }
        }, Throwable::printStackTrace);
    }

    @Override
    ScanPresenter createPresenter() {
        return new ScanPresenter(this);
    }

    private void initPermissionChecks() {
        // Granted: the scanner is built at once. Denied: the explanation dialog is shown.
        if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mCameraPermissionGranted = true;
            initBarCode();
        } else {
            //else we show the dialog for the camera permission request.
            showRequestCameraPermissionDialog();
            mCameraPermissionGranted = false;
        }
        setLoading(false);
    }

    @Override
    protected void handleToolbar() {
        setTitle(R.string.menu_scan_earn);
        setRightButtonDrawable(R.drawable.toolbar_home, false);
        ((MainActivity) getActivity())
                .getToolbar()
                .findViewById(R.id.button_right)
                .setOnClickListener(this);
        // The back button and the right toolbar button both lead to onClick.
        getBackButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored. Every click clears the back stack and opens HomeFragment.
        clearBackStack(true);
        gotoFragment(HomeFragment_.builder().build(), false);
    }


    private void showRequestCameraPermissionDialog() {
        // Prevents a second permission dialog while one is open.
        if(!isCameraPermissionDialogShowing) {
            isCameraPermissionDialogShowing = true;
            showDialog(DialogFactory.createCameraRequestDialog(getString(R.string.camera_dialog_title), getString(R.string.camera_dialog_scan_body), getString(R.string.home_dialog_left_button), getString(R.string.home_dialog_right_button), new MyDoubleDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClick(MyDoubleDialog dialog) {
                    dialog.dismiss();
                    isCameraPermissionDialogShowing = false;
                    // Declining leaves the scanner for HomeFragment.
                    clearBackStack(true);
                    gotoFragment(HomeFragment_.builder().build(), false);
                }

                @Override
                public void onRightButtonClick(MyDoubleDialog dialog) {
                    // The answer arrives in onRequestPermissionsResult with code 101. SharedPref
                    // records that the permission was asked.
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                    SharedPref.getInstance().setCameraPermissionAsked(true);
                    dialog.dismiss();
                    isCameraPermissionDialogShowing = false;
                }
            }));
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE: {
                // An empty grantResults array, as with a cancelled request, counts as denied and
                // opens the drawer instead.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mCameraPermissionGranted = true;
                    initBarCode();
                } else {
                    ((MainActivity) getActivity()).getDuoDrawerLayout().openDrawer(Gravity.START); //Opens drawer.
                }
            }
        }
    }

    @Override public void onSuccessScan(Long value) {
        setLoading(false);
        // If a dialog is already open, loading is still cleared but no second dialog stacks.
        if(!isDialogShowing) {
            isDialogShowing = true;
            showDialog(DialogFactory.createHeartCongratulationDialog(new QRCodeScannedDialog.IOnClickListener() {
                @Override
                public void onClick(QRCodeScannedDialog dialog) {
                    // The dialog button opens the rewards screen, then reopens scanning through
                    // resumeCamera.
                    getBaseActivity().gotoFragment(RewardsFragment_.builder().build(), true);
                    dialog.dismiss();
                    isDialogShowing = false;
                    resumeCamera();
                }
            }, value));
        }
    }


    @Override public void onGiftCardScan() {
        Log.d("Gift card scan", "SUCCESS " + hashCode());
        setLoading(false);
        // This dialog's only button clears the back stack and opens PayFragment.
        showDialog(DialogFactory.createGiftReceivedCardSuccessDialog(new QRCodeScannedDialog.IOnClickListener() {
            @Override public void onClick(QRCodeScannedDialog dialog) {
                dialog.dismiss();
                clearBackStack(true);
                gotoFragment(PayFragment_.builder().build(), false);
            }
        }));
    }

    @Override public void onErrorScan(ScanPresenter.ScanResult result) {
        Log.d("Gift card scan", "ERROR " + hashCode());
        setLoading(false);
        if(!isDialogShowing) {
            isDialogShowing = true;
            // Both already-scanned results share one dialog. An invalid code gets its own.
            switch (result) {
                case BonusAlreadyScanned: createCodeAlreadyScannedDialog(); break;
                case InvalidCodeScanned: createCodeNotValidDialog(); break;
                case GiftCardAlreadyScanned: createCodeAlreadyScannedDialog(); break;
            }
        }
    }

    private void createCodeAlreadyScannedDialog() {
        // The first listener retries by clearing isDialogShowing and resuming the scan. The second
        // clears the back stack and goes home.
        showDialog(DialogFactory.createCodeAlreadyScanned(new QRCodeScannedDialog.IOnClickListener() {
            @Override public void onClick(QRCodeScannedDialog dialog) {
                dialog.dismiss();
                isDialogShowing = false;
                resumeCamera();
            }
        }, new QRCodeScannedDialog.IOnClickListener() {
            @Override public void onClick(QRCodeScannedDialog dialog) {
                dialog.dismiss();
                clearBackStack(true);
                getBaseActivity().gotoFragment(HomeFragment_.builder().build(), false);
            }
        }));
    }


    private void createCodeNotValidDialog() {
        // Same two-button shape as the already-scanned dialog: retry, or go home.
        showDialog(DialogFactory.createCodeNotValid(new QRCodeScannedDialog.IOnClickListener() {
            @Override public void onClick(QRCodeScannedDialog dialog) {
                dialog.dismiss();
                isDialogShowing = false;
                resumeCamera();
            }
        }, new QRCodeScannedDialog.IOnClickListener() {
            @Override public void onClick(QRCodeScannedDialog dialog) {
                dialog.dismiss();
                clearBackStack(true);
                getBaseActivity().gotoFragment(HomeFragment_.builder().build(), false);
            }
        }));
    }
}
