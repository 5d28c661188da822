/*
 * Shows a rating prompt with a title, a body and two stacked buttons whose labels come from
 * chained setters. The views are filled by init after binding, so values set later take effect
 * only on the next binding. button1 maps to the top-button callback and button2 to the bottom one;
 * both pass this dialog, and with no listener a tap does nothing. No value is kept in saved state.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(value = R.layout.dialog_rating_double_button, forceLayoutInjection = true)
public class RatingDoubleButtonDialog extends BaseDialog {

    /**
     * Not saved; after recreation this is null and both buttons ignore taps.
     */
    private ButtonClickListener mButtonClickListener;

    private String mTitle;
    private String mBody;
    private String mTopButtonText;
    private String mBottomButtonText;

    @ViewById(R.id.body)
    TextView mBodyView;
    @ViewById(R.id.title)
    TextView mTitleView;
    @ViewById(R.id.button1)
    TextView mButton1;
    @ViewById(R.id.button2)
    TextView mButton2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public RatingDoubleButtonDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public RatingDoubleButtonDialog setBody(String body) {
        this.mBody = body;
        return this;
    }

    public RatingDoubleButtonDialog setTopButtonText(String text) {
        this.mTopButtonText = text;
        return this;
    }

    public RatingDoubleButtonDialog setBottomButtonText(String text) {
        this.mBottomButtonText = text;
        return this;
    }

    public RatingDoubleButtonDialog setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.mButtonClickListener = buttonClickListener;
        return this;
    }

    /**
     * The listener is read at tap time, so setting it after the dialog is shown still takes
     * effect.
     */
    @Click(R.id.button1)
    void onButton1Click() {
        if (mButtonClickListener != null) {
            mButtonClickListener.onTopButtonClicked(this);
        }
    }

    @Click(R.id.button2)
    void onButton2Click() {
        if (mButtonClickListener != null) {
            mButtonClickListener.onBottomButtonClicked(this);
        }
    }

    /**
     * Each unset String stays null and shows as empty. There is no resource-id variant here,
     * unlike the single-button dialog.
     */
    @AfterViews
    public void init() {
        mTitleView.setText(mTitle);
        mBodyView.setText(mBody);
        mButton1.setText(mTopButtonText);
        mButton2.setText(mBottomButtonText);
    }

    public interface ButtonClickListener {
        void onTopButtonClicked (RatingDoubleButtonDialog Dialog);
        void onBottomButtonClicked(RatingDoubleButtonDialog Dialog);
    }
}
