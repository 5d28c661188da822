/*
 * Collects a gift card order: one of eight fixed amounts in a grid, the recipient's name and
 * email, the sender's name and an optional message with a live count out of 300 characters.
 * Tapping an amount stores it through the adapter callback. The pay button validates the fields
 * and hands them to GiftCardPresenter.createPaymentRequest. The view callbacks startLoading,
 * onUpgradeSuccess and onUpgradeFailed each post their UI change on a Handler after a delay.
 * mSelectedAmount stays null until an amount is tapped, and validation treats that as a missing
 * field.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Handler;
import android.text.Editable;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.adapters.GiftCardAdapter;
import nl.zalnefen.bagelsbeans.models.LocalPaymentItem;
import nl.zalnefen.bagelsbeans.presenters.impl.GiftCardPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IGiftCardView;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MySingleButtonDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.QRCodeScannedDialog;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_giftcard)
public class GiftCardFragment extends BaseFragment<GiftCardPresenter> implements IGiftCardView,
        GiftCardAdapter.GiftCardAdapterListener {
    /**
     * Delay in milliseconds for the result callbacks. startLoading uses half of it, so loading
     * turns on 500 ms after that call, and the success or failure dialog appears 1000 ms after its
     * call.
     */
    private final long DELAY = 1000;

    private GiftCardAdapter mAdapter;

    @ViewById(R.id.recipient_name)
    TextView mRecipientName;

    @ViewById(R.id.recipient_email)
    TextView mRecipientEmail;

    @ViewById(R.id.sender_name)
    TextView mSenderName;

    @ViewById(R.id.character_count)
    TextView mCharacterCountText;

    @ViewById(R.id.additional_message)
    EditText mAdditionalMessageText;

    @ViewById(R.id.giftcard_rv)
    RecyclerView mRecyclerView;

    /**
     * Set only by onAmountClick; null means no amount has been tapped yet.
     */
    private Double mSelectedAmount;
    
    @Override
    GiftCardPresenter createPresenter() {
        return new GiftCardPresenter(this, getContext());
    }

    @Override
    protected void OnViewsInitialized() {
        initAmountGrid();
    }

    @Override
    protected void handleToolbar() {

    }

    /**
     * The list order is the order in the grid, and each item is created with false as its second
     * argument.
     */
    private List<LocalPaymentItem> createAmountValues() {
        List<LocalPaymentItem> amounts = new ArrayList<>();
        amounts.add(new LocalPaymentItem(5D, false));
        amounts.add(new LocalPaymentItem(7.5D, false));
        amounts.add(new LocalPaymentItem(10D, false));
        amounts.add(new LocalPaymentItem(12.5D, false));
        amounts.add(new LocalPaymentItem(15D, false));
        amounts.add(new LocalPaymentItem(20D, false));
        amounts.add(new LocalPaymentItem(25D, false));
        amounts.add(new LocalPaymentItem(50D, false));
        return amounts;
    }

    private void initAmountGrid() {
        mAdapter = new GiftCardAdapter(createAmountValues(), this);
        // Four columns put the eight amounts in two rows: 5 to 12.5 in the first, and 15 to 50 in
        // the second.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Click(R.id.additional_message_root)
    void onAdditionalMessageClicked() {
        // Makes the whole message row tappable. Focus moves to the text field before the keyboard
        // opens, so typed text lands there.
        mAdditionalMessageText.requestFocus();
        showSoftKeyboard();
    }

    @Click(R.id.pay_btn)
    void onPayButtonClicked() {
        // On failure validateFields has already shown its own error dialog, so nothing more
        // happens here.
        if (validateFields()) {
            // All texts are read at click time. The message is passed even when empty, since
            // validation does not check it.
            mPresenter.createPaymentRequest(mSelectedAmount, mRecipientName.getText().toString(),
                    mRecipientEmail.getText().toString(), mSenderName.getText().toString(), mAdditionalMessageText
                            .getText().toString());
        }
    }

    private void showFieldsMissingErrorDialog() {
        showDialog(DialogFactory.createPaymentErrorDialog(getString(R.string.gift_card_did_not_fill_all_fields_error),
                new MySingleButtonDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(MySingleButtonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick() {

                    }
                }));
    }

    private void showEmailInvalidErrorDialog() {
        showDialog(DialogFactory.createPaymentErrorDialog(getString(R.string.gift_card_email_not_valid),
                new MySingleButtonDialog.ButtonClickListener() {
                    @Override
                    public void onLeftButtonClick(MySingleButtonDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightButtonClick() {

                    }
                }));
    }

    private boolean isEmailValid(CharSequence target) {
        // Uses the Android framework's email pattern. matches() needs the whole text to fit the
        // pattern, so extra text after an address makes it fail.
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Checks in two stages, and only the first failing stage shows its dialog. First an amount
     * must be chosen and the email, recipient name and sender name must be non-empty, then the
     * email format is checked. Example: an empty sender name together with a malformed email shows
     * only the missing-fields dialog.
     */
    private boolean validateFields() {
        if (mSelectedAmount == null || mRecipientEmail.getText().toString().isEmpty() || mRecipientName.getText().toString().isEmpty() || mSenderName.getText().toString().isEmpty()) {
            showFieldsMissingErrorDialog();
            return false;
        }

        if (!isEmailValid(mRecipientEmail.getText())) {
            showEmailInvalidErrorDialog();
            return false;
        }

        return true;
    }

    @AfterTextChange(R.id.additional_message)
    void updateCharacterCount(Editable editable) {
        // Shows the current length against 300, for example 42 typed characters display as 42/300.
        mCharacterCountText.setText(String.format("%s/300", editable.length()));
        // The keyboard is hidden at the moment the length reaches exactly 300.
        if (editable.length() == 300) {
            hideSoftKeyboard();
        }
    }

    @Override
    public void onAmountClick(Double amount) {
        mSelectedAmount = amount;
    }

    @Override
    public void onUpgradeSuccess() {
        // new Handler() binds to the calling thread's looper. After DELAY it clears loading first
        // and then shows the success dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
                showGiftCardSendSuccessDialog();
            }
        }, DELAY);
    }

    @Override
    public void startLoading() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoading(true);
            }
        }, DELAY / 2);
    }

    private void showGiftCardSendSuccessDialog() {
        showDialog(DialogFactory.createGiftSendCardSuccessDialog(new QRCodeScannedDialog.IOnClickListener() {
            @Override
            public void onClick(QRCodeScannedDialog dialog) {
                dialog.dismiss();
                // Closing the success dialog also pops this fragment off the back stack, so the
                // user returns to the previous screen.
                popBackStack();
            }
        }));
    }

    @Override
    public void onUpgradeFailed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
                showGiftCardFailedDialog();
            }
        }, DELAY);
    }

    private void showGiftCardFailedDialog() {
        showDialog(DialogFactory.createUpgradeFailedDialog(
                new QRCodeScannedDialog.IOnClickListener() {
                    @Override
                    public void onClick(final QRCodeScannedDialog dialog) {
                        // The first button only dismisses, and the form keeps what was entered.
                        dialog.dismiss();
                    }
                },

                new QRCodeScannedDialog.IOnClickListener() {
                    @Override
                    public void onClick(final QRCodeScannedDialog dialog) {
                        // The second button leaves the flow: it clears the back stack, opens a new
                        // HomeFragment, and only then dismisses the dialog.
                        clearBackStack(true);
                        gotoFragment(HomeFragment_.builder().build(), false);
                        dialog.dismiss();
                    }
                }));
    }
}
