/*
 * Shows a two-button dialog whose title, body and two button labels are stored by chained setters.
 * These values are pushed into the views only when init runs after the layout is bound. Taps on
 * either button go to one ButtonClickListener, which receives this dialog so it can act on it;
 * with no listener a tap does nothing. None of these values is written to saved state, so they
 * last only as long as this instance.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(value = R.layout.dialog_double_buttons, forceLayoutInjection = true)
public class MyDoubleDialog extends BaseDialog {

    /**
     * Held only in this field; a dialog rebuilt by the system starts with it null, and then both
     * buttons ignore taps.
     */
    private ButtonClickListener mButtonClickListener;

    /**
     * Only ever set to true; once set, every later init run colors the left button.
     */
    private boolean mLeftButtonTextRed;

    private String mTitle;
    private String mBody;
    private String mRightButtonText;
    private String mLeftButtonText;

    @ViewById(R.id.body)
    TextView mBodyView;
    @ViewById(R.id.title)
    TextView mTitleView;
    @ViewById(R.id.right_button)
    TextView mRightButton;
    @ViewById(R.id.left_button)
    TextView mLeftButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public MyDoubleDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public MyDoubleDialog setBody(String body) {
        this.mBody = body;
        return this;
    }

    public MyDoubleDialog setLeftButtonText(String text) {
        this.mLeftButtonText = text;
        return this;
    }

    public MyDoubleDialog setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.mButtonClickListener = buttonClickListener;
        return this;
    }

    public MyDoubleDialog setRightButtonText(String text) {
        this.mRightButtonText = text;
        return this;
    }

    public MyDoubleDialog setLeftButtonTextColorRed() {
        mLeftButtonTextRed = true;
        return this;
    }

    @Click(R.id.right_button)
    void onRightButtonClick() {
        if (mButtonClickListener != null) {
            mButtonClickListener.onRightButtonClick(this);
        }
    }

    @Click(R.id.left_button)
    void onLeftButtonClick() {
        if (mButtonClickListener != null) {
            mButtonClickListener.onLeftButtonClick(this);
        }
    }

    /**
     * Runs each time the view is bound, so setters called after that take effect only on the next
     * binding. A setter never called leaves null, which a TextView shows as empty.
     */
    @AfterViews
    public void init() {
        mTitleView.setText(mTitle);
        mBodyView.setText(mBody);
        mRightButton.setText(mRightButtonText);
        mLeftButton.setText(mLeftButtonText);

        if (mLeftButtonTextRed) {
            mLeftButton.setTextColor(Color.parseColor("#fe3824"));
        }
    }

    public interface ButtonClickListener {
        void onLeftButtonClick(MyDoubleDialog Dialog);
        void onRightButtonClick(MyDoubleDialog Dialog);
    }
}
