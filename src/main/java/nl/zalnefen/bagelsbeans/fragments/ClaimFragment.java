package nl.zalnefen.bagelsbeans.fragments;

import android.view.View;
import android.widget.ImageView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.interfaces.fragmentBackPress;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.presenters.impl.ClaimPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IClaimView;
import nl.zalnefen.bagelsbeans.widgets.dialogs.ConfirmDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the QR code for one voucher, opened from either rewards or specials. Back presses go
 * through the MainActivity listener so that a reward voucher can be cancelled before the screen is
 * left.
 */
@EFragment(R.layout.fragment_claim)
public class ClaimFragment extends BaseFragment<ClaimPresenter> implements IClaimView, fragmentBackPress {

    private static final String TAG = ClaimFragment.class.getSimpleName();

    @FragmentArg
    protected SpecialsModel model;

    @FragmentArg
    protected CurrentFragment currentFragment;

    public enum CurrentFragment {rewardFragment, specialsFragment}

    @ViewById(R.id.qr_image)
    protected ImageView mQrImage;

    private boolean mOnPauseCalled;
    private boolean mIsCanceled;
    /**
     * This shadows BaseFragment.mPresenter. createPresenter fills both, with this field set inside
     * it and the base field set from its return value.
     */
    private ClaimPresenter mPresenter;
    private boolean interceptBackPress;

    @Override
    protected void OnViewsInitialized(){
    }

    @Override
    protected void handleToolbar(){
        // Set custom OnClickListener for back button
        setLeftToolbarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        // The option button is hidden here; only its drawable is set.
        setRightButtonDrawable(R.drawable.star_empty_drawable, true);
    }

    @Override
    ClaimPresenter createPresenter() {
        mPresenter = new ClaimPresenter(this);
        return mPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity)getActivity()).highlightNavMenu(TAG);
        ((MainActivity)getActivity()).lockNavigationDrawer();

        // Get QR image from presenter
        // Check from where the fragment was opened, show correct QR image. Rewards or Specials
        if(currentFragment == CurrentFragment.rewardFragment) {
            // mIsCanceled is true only after an earlier onPause. A reward claim that comes back to
            // the foreground therefore removes itself instead of showing the QR code again.
            if (!mIsCanceled) {
                mPresenter.attachQrScannedListener(model.getVoucherID());
                mPresenter.getQr(getActivity(), mQrImage, model.getQRUrl());
            } else {
                // When QR code is canceled, going back to previous fragment. Set intercept back press to true
                interceptBackPress = true;
                getBaseActivity().removeCurrentFragment();
            }
        }
        else if(currentFragment == CurrentFragment.specialsFragment) {
            mPresenter.attachQrScannedListener(model.getVoucherID());
            mPresenter.getQr(getActivity(), mQrImage, model.getQRUrl());

            // Set intercept back press boolean to false
            interceptBackPress = false;
        }
        // A special that was left by a pause goes back to the previous fragment; a reward claim
        // has already removed itself above.
        if(mIsCanceled && currentFragment == CurrentFragment.specialsFragment) {
            getBaseActivity().onBackPressed();
        }

    }

    @Click(R.id.cancel_btn)
    void onCancelClicked(){
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set interceptBackPress boolean to true
        interceptBackPress = true;
        // Attach current fragment to the Fragment interface
        ((MainActivity)getActivity()).setFragmentBackPressListener(this);
    }

    @Override
    public void onStop(){
        super.onStop();
        ((MainActivity)getActivity()).unLockNavigationDrawer();
        // A claim that is gone no longer takes the activity's back presses.
        ((MainActivity)getActivity()).setFragmentBackPressListener(null);
        mPresenter.detachQrScannedListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // If user clicks on back button before completing QR code or doesn't complete QR code,
        // Cancel the QR code
        if(!mIsCanceled) {
            // Only reward vouchers get a cancel request; specials are only flagged.
            if(currentFragment == CurrentFragment.rewardFragment) mPresenter.cancelQR(model.getVoucherID());
            mIsCanceled = true;
        }
        // This stops onQrCancelSuccess from pressing back a second time after the fragment has
        // already been left, also when the cancel came from a back press before the pause.
        mOnPauseCalled = true;
    }

    @Override
    public void onQRCodeSuccessScan() {
        // A redeemed voucher has nothing left to cancel when the screen is left.
        mIsCanceled = true;

        if(currentFragment == CurrentFragment.specialsFragment){

            showDialog(DialogFactory.createClaimCongratulationsDialog(getString(R.string.yellow_special_detail_congratulations_title),
                    getString(R.string.yellow_special_detail_congratulations_body),
                    getString(R.string.dialog_btn_oke),
                    R.drawable.yellow_dialog_luchtballonen, new ConfirmDialog.IOnClickListener() {
                        @Override
                        public void onButtonClick(ConfirmDialog dialog) {
                            dialog.dismiss();
                            // The back stack is cleared first and the list is opened without
                            // adding to it, so the list becomes the root screen.
                            clearBackStack(true);
                            gotoFragment(SpecialsFragment_.builder().build(), false);
                        }
                    }));


        }
        else if(currentFragment == CurrentFragment.rewardFragment){

            showDialog(DialogFactory.createClaimCongratulationsDialog(getString(R.string.yellow_special_detail_congratulations_title),
                    getString(R.string.yellow_special_detail_congratulations_body),
                    getString(R.string.dialog_btn_oke),
                    R.drawable.yellow_dialog_luchtballonen, new ConfirmDialog.IOnClickListener() {
                        @Override
                        public void onButtonClick(ConfirmDialog dialog) {
                            dialog.dismiss();
                            clearBackStack(true);
                            gotoFragment(RewardsFragment_.builder().build(), false);
                        }
                    }));
        }



    }

    @Override
    public void onQrCancelSuccess() {
        setLoading(false);
        // Back is pressed here (and on failure) only when the cancel came from
        // onBackPressedIntercepted. After a pause, onResume handles leaving.
        if (!mOnPauseCalled) {
            getBaseActivity().onBackPressed();
        }
    }

    @Override
    public void onQrCancelFailure() {
        setLoading(false);
        if (!mOnPauseCalled) {
            getBaseActivity().onBackPressed();
        }

    }

    @Override
    public void onBackPressedIntercepted() {
        // Check if back button should be intercepted or not
        if(!interceptBackPress) {
            getBaseActivity().onBackPressed();
        } else {
            // The flag is cleared first so that the back press made after the cancel response
            // passes trueBackPress.
            interceptBackPress = false;
            setLoading(true);
            // The guard ensures cancelQR is sent at most once per voucher, whether it comes from
            // here or from onPause.
            if (!mIsCanceled) {
                mPresenter.cancelQR(model.getVoucherID());
                mIsCanceled = true;
            }
        }
    }

    @Override
    public boolean trueBackPress() {
        // If interceptBackPress is false, then executeBackPress
        return !interceptBackPress;
    }
}
