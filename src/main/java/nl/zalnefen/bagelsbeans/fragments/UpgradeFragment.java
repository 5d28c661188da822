/*
 * Lets the user choose an amount to add, either from a grid of preset values or by typing one, and
 * asks the presenter to create a payment for it. The grid click callback and the text filter both
 * write the single field mSelectedAmount, and each clears the other input, so the most recent
 * choice wins. The pay button checks that an amount exists and is at least 5 before calling the
 * presenter. The presenter's callbacks then show a delayed loading state, followed by a success or
 * failure dialog.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.adapters.UpgradeAdapter;
import nl.zalnefen.bagelsbeans.models.LocalPaymentItem;
import nl.zalnefen.bagelsbeans.presenters.impl.UpgradePresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IUpgradeView;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MySingleButtonDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.QRCodeScannedDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_upgrade)
public class UpgradeFragment extends BaseFragment<UpgradePresenter> implements IUpgradeView, UpgradeAdapter.UpgradeAdapterListener {

    @ViewById(R.id.upgrade_rv)
    RecyclerView mRecyclerView;

    @ViewById(R.id.custom_amount)
    EditText mCustomAmountEditText;

    /**
     * Milliseconds; result dialogs appear this long after the presenter reports, and the loading
     * state appears half as long after startLoading.
     */
    private final long DELAY = 1000;
    private UpgradeAdapter mAdapter;
    /**
     * Null until a grid item is picked or a non-empty custom amount is typed; validateFields
     * treats null as nothing chosen.
     */
    private Double mSelectedAmount;

    @Override
    UpgradePresenter createPresenter() {
        return new UpgradePresenter(this, getContext());
    }

    @Override
    protected void handleToolbar() {
        // Overrides the base hook with no action, so the toolbar step in onViewChanged changes
        // nothing on this screen.
        return;
    }

    @Override
    protected void OnViewsInitialized() {
        // The text filter refers to mAdapter, which initAmountGrid assigns here.
        initAmountGrid();
        setCustomAmountEditTextFilters();
    }

    private List<LocalPaymentItem> createAmountValues(){
        final List<LocalPaymentItem> values = new ArrayList<>();
        // Every preset is at least 5.00, so picking one passes the minimum check in
        // validateFields; all start unselected.
        values.add(new LocalPaymentItem(5.00, false));
        values.add(new LocalPaymentItem(7.50, false));
        values.add(new LocalPaymentItem(10.00, false));
        values.add(new LocalPaymentItem(12.50, false));
        values.add(new LocalPaymentItem(15.00, false));
        values.add(new LocalPaymentItem(20.00, false));
        values.add(new LocalPaymentItem(25.00, false));
        values.add(new LocalPaymentItem(50.00, false));
        return values;
    }

    private void initAmountGrid() {
        mAdapter = new UpgradeAdapter(createAmountValues(), this);
        // Four columns, so the eight presets form two rows.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showNoAmountSelectedErrorDialog(){
        showDialog(DialogFactory.createPaymentErrorDialog(getString(R.string.upgrade_select_default_amount_error), new MySingleButtonDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClick(MySingleButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {

            }
        }));
    }

    private void showMinimumAmountRequiredErrorDialog(){
        showDialog(DialogFactory.createPaymentErrorDialog(getString(R.string.upgrade_minimum_required_error), new MySingleButtonDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClick(MySingleButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {

            }
        }));
    }

    private boolean validateFields(){
        if(mSelectedAmount == null){
            showNoAmountSelectedErrorDialog();
            return false;
        }
        // Applies to typed amounts too, e.g. 4.99 is rejected while 5 passes.
        if(mSelectedAmount < 5){
            showMinimumAmountRequiredErrorDialog();
            return false;
        }
        return true;
    }

    private void setCustomAmountEditTextFilters(){
        // DigitsKeyListener with sign off and decimal on limits input to digits and a decimal
        // point; the override adds length limits first and updates the selected amount.
        mCustomAmountEditText.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {

            // At most 5 digits before and 2 after the decimal point, e.g. up to 99999.99.
            int beforeDecimal = 5, afterDecimal = 2;

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // text as it would read after this edit
                StringBuilder builder = new StringBuilder(dest);
                // dstart to dend is the span of dest being replaced, so pasting over a selection
                // is measured correctly too.
                builder.replace(dstart, dend, source.toString());
                String temp = builder.toString();

                if (temp.equals(".")) {
                    // A lone decimal point becomes 0.; this path returns before the amount update,
                    // so mSelectedAmount keeps its previous value.
                    return "0.";
                }
                else if (temp.indexOf('.') == -1) {
                    // no decimal point placed yet
                    if (temp.length() > beforeDecimal) {
                        // Returning an empty string drops the new input, e.g. a sixth digit typed
                        // after 12345 is refused.
                        return "";
                    }
                } else if (temp.substring(0, temp.indexOf('.')).length() > beforeDecimal
                        || temp.substring(temp.indexOf('.') + 1).length() > afterDecimal) {
                    // Each side of the point is checked separately: typing 5 after 12.34 gives
                    // 12.345, whose three decimals exceed the limit, so it is refused.
                    return "";
                }

                // Empty text, as when onAmountClick clears the field or the user deletes
                // everything, skips this block, so the existing amount is kept and no empty string
                // is parsed.
                if(!temp.isEmpty()) {
                    mAdapter.clearSelection();
                    // Parsed from the text after the edit, e.g. 12. gives 12.0.
                    mSelectedAmount = Double.valueOf(temp);
                }
                // Reached only when the length checks pass; the parent filter may still strip
                // characters that are not digits or a point.
                return super.filter(source, start, end, dest, dstart ,dend);
            }
        }});
    }

    private void showUpgradeSuccessDialog(){
        showDialog(DialogFactory.createUpgradeSuccessDialog(new QRCodeScannedDialog.IOnClickListener() {
            @Override
            public void onClick(QRCodeScannedDialog qrCodeScannedDialog) {
                qrCodeScannedDialog.dismiss();
                // After a successful upgrade, the screen leaves itself by popping the back stack.
                popBackStack();
            }
        }));
    }

    private void showUpgradeFailedDialog(){
        showDialog(DialogFactory.createUpgradeFailedDialog(new QRCodeScannedDialog.IOnClickListener() {
            @Override
            public void onClick(QRCodeScannedDialog qrCodeScannedDialog) {
                qrCodeScannedDialog.dismiss();
            }
        }, new QRCodeScannedDialog.IOnClickListener() {
            @Override
            public void onClick(QRCodeScannedDialog qrCodeScannedDialog) {
                // This second listener resets navigation to a fresh home screen, clearing the back
                // stack first so the upgrade screen is not left behind it; the first listener only
                // dismisses.
                clearBackStack(true);
                gotoFragment(HomeFragment_.builder().build(), false);
                qrCodeScannedDialog.dismiss();
            }
        }));
    }

    /*
        Functions
    */

    @Click(R.id.pay_btn)
    void onPayButtonClicked(){
        if(validateFields()){
            // Reached only when validateFields passes, so the presenter never gets null or an
            // amount below 5 from here.
            mPresenter.createPaymentRequest(mSelectedAmount);
        }
    }

    /*
        Callbacks
    */

    @Override
    public void onAmountClick(Double amount) {
        mSelectedAmount = amount;
        // Clears any typed amount so the field and the grid selection do not disagree; the filter
        // leaves mSelectedAmount alone for empty text.
        mCustomAmountEditText.setText("");
    }

    @Override
    public void onUpgradeSuccess() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loading state is turned off only when this delayed task runs, one DELAY
                // after the callback.
                setLoading(false);
                showUpgradeSuccessDialog();
            }
        }, DELAY);
    }

    @Override
    public void onUpgradeFailed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoading(false);
                showUpgradeFailedDialog();
            }
        }, DELAY);
    }

    @Override
    public void startLoading() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With DELAY at 1000 ms, this runs 500 ms after startLoading is called.
                setLoading(true);
            }
        }, DELAY / 2);
    }
}
