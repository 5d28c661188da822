package nl.zalnefen.bagelsbeans.fragments;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.models.MemberDetails;
import nl.zalnefen.bagelsbeans.presenters.impl.PayPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IPayView;
import nl.zalnefen.bagelsbeans.utils.Formatter;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.widgets.FontableTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the user QR code and gift card balance.
 */

@EFragment(R.layout.fragment_pay)
public class PayFragment extends BaseFragment<PayPresenter> implements IPayView {
    @ViewById(R.id.balance_text_view) FontableTextView mBalanceTextView;
    @ViewById(R.id.users_name) FontableTextView mUserName;
    @ViewById(R.id.qr_image) ImageView mQrImage;
    @ViewById(R.id.qr_root) FrameLayout mQrRoot;

    private static final String TAG = "PayFragment";
    private double epsilon = 0.0000001;

    /**
     * Makes the QR container as wide as it is high once it has been laid out.
     */

    @Override
    protected void OnViewsInitialized() {
        mQrRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Pay can be replaced before its first layout, and then its views are gone.
                if (mQrRoot == null)
                    return;
                mQrRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mQrRoot.getLayoutParams().width = mQrRoot.getMeasuredHeight();
                mQrRoot.requestLayout();
            }
        });
    }

    @Override
    PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

    @Override
    protected void handleToolbar() {
        if (getFragmentManager().getBackStackEntryCount() != 0) {

            setLeftToolbarButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().onBackPressed();
                }
            });
        }

        setTitle(R.string.menu_pay);
        setRightButtonDrawable(R.drawable.toolbar_home, false);

        getRightButtonTooblar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearBackStack(true);
                gotoFragment(HomeFragment_.builder().build(), false);
            }
        });

    }

    /**
     * Sum the first, middle and last name together to display the name of the user.
     * <p>
     * Also ask the QR code and the gift card balance.
     */

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).highlightNavMenu(TAG);

        MemberDetails details = SharedPref.getInstance().getUserObject().getMemberDetails();
        String name = "";
        if (details != null) {
            if (details.getFirst_name() != null) {
                name += details.getFirst_name() + " ";
            }
            if (details.getMiddle_name() != null) {
                name += details.getMiddle_name() + " ";
            }
            if (details.getLast_name() != null) {
                name += details.getLast_name();
            }
        }
        mUserName.setText(name);

        mPresenter.getQr(getActivity(), mQrImage);
        mPresenter.getBalance();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume listens to the balance again.
        mPresenter.removeBalanceListener();
    }

    @Click(R.id.cancel_btn)
    void onCancelClicked() {
        getBaseActivity().onBackPressed();
    }

    @Click(R.id.information)
    void onInformationClicked() {
        gotoFragment(InformationFragment_.builder().build(), true);
    }

    @Click(R.id.btn_upgrade)
    void onUpgradeButtonClicked() {
        getBaseActivity().gotoFragment(UpgradeFragment_.builder().build(), true);
    }

    @Click(R.id.btn_gift_card)
    void onGiftCardButtonClicked() {
        getBaseActivity().gotoFragment(GiftCardFragment_.builder().build(), true);
    }

    /**
     * Sets the balance to the TextView.
     * If the total is 5,34 Euro's then show the cents (no the ,- at that point)
     * Otherwise show the ,- without cents.
     *
     * @param balance The users balance
     */
    @Override
    public void getBalanceSuccess(Double balance) {
        if (mBalanceTextView != null) {

            if (Math.abs(balance - ((int) balance.doubleValue())) > epsilon) {
                mBalanceTextView.setText(Formatter.formatDoubleToRequiredDecimals(balance, 2, getContext()));
            } else {
                mBalanceTextView.setText(Formatter.formatDoubleToRequiredDecimals(balance, 0, getContext()) + ",-");
            }
        }
    }
}
