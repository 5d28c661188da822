/*
 * Two-button dialog fragment configured through chained setters before it is shown: each setter
 * only stores a value, and init, which runs once the views are bound, copies the stored values
 * into the views. Clicks on either button go to a single listener, which receives the dialog so it
 * can react to the click or dismiss it. Setters called after init has run do not change what is on
 * screen until the views are bound again.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * A dialog with two buttons that can be clicked.
 * Other functional elements are title, body and icon.
 */
@EFragment(forceLayoutInjection = true, value = R.layout.dialog_double_button)
public class DoubleButtonDialog extends BaseDialog {

    /**
     * These views are looked up by id from dialog_double_button and are null until binding has
     * run, so only init and the click handlers rely on them.
     */
    @ViewById(R.id.double_dialog_image_icon)
    ImageView mIconView;
    @ViewById(R.id.double_dialog_title)
    TextView mTitleView;
    @ViewById(R.id.double_dialog_body_txt)
    TextView mBodyView;
    @ViewById(R.id.btn_double_dialog_first)
    Button mButton1;
    @ViewById(R.id.btn_double_dialog_second)
    Button mButton2;

    private String mTitle;
    private int mIconResource;
    private String mBodyText;
    private String mButtonText1;
    private String mButtonText2;
    private boolean mHideTitle;
    private boolean mHideBody;
    /**
     * One listener serves both buttons; setFirstButtonListener and setSecondButtonListener both
     * write this field, so whichever is called last is used for both buttons.
     */
    private DoubleButtonDialogListener mDoubleButtonDialogListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public DoubleButtonDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public DoubleButtonDialog setBody(String body) {
        mBodyText = body;
        return this;
    }

    public DoubleButtonDialog setIcon(int icon) {
        mIconResource = icon;
        return this;
    }

    public DoubleButtonDialog setFirstButtonText(String buttonText) {
        mButtonText1 = buttonText;
        return this;
    }

    public DoubleButtonDialog setSecondButtonText(String buttonText) {
        mButtonText2 = buttonText;
        return this;
    }

    public DoubleButtonDialog setFirstButtonListener(DoubleButtonDialogListener listener) {
        mDoubleButtonDialogListener = listener;
        return this;
    }

    public DoubleButtonDialog setSecondButtonListener(DoubleButtonDialogListener listener) {
        mDoubleButtonDialogListener = listener;
        return this;
    }

    /**
     * One-way flag: nothing here sets it back to false, and init applies it by collapsing the
     * title view with GONE so it takes no space in the layout.
     */
    public DoubleButtonDialog hideTitle() {
        mHideTitle = true;
        return this;
    }

    public DoubleButtonDialog hideBody() {
        mHideBody = true;
        return this;
    }

    @Click(R.id.btn_double_dialog_first)
    void onFirstButtonClick() {
        // With no listener set, the click is ignored.
        if (mDoubleButtonDialogListener != null) {
            mDoubleButtonDialogListener.onFirstButtonClick(this);
        }
    }

    @Click(R.id.btn_double_dialog_second)
    void onSecondButtonClick() {
        if (mDoubleButtonDialogListener != null) {
            mDoubleButtonDialogListener.onSecondButtonClick(this);
        }
    }

    /**
     * Runs after view binding; text is still assigned to views that were hidden, and if setIcon
     * was never called the icon resource id passed here is 0.
     */
    @AfterViews
    public void init() {
        if (mHideTitle) mTitleView.setVisibility(View.GONE);
        if (mHideBody) mBodyView.setVisibility(View.GONE);
        mTitleView.setText(mTitle);
        mBodyView.setText(mBodyText);
        mButton1.setText(mButtonText1);
        mButton2.setText(mButtonText2);
        mIconView.setImageResource(mIconResource);

    }

    /**
     * Both callbacks receive the dialog itself, so the caller can dismiss it without keeping its
     * own reference.
     */
    public interface DoubleButtonDialogListener {
        void onFirstButtonClick(DoubleButtonDialog dialog);

        void onSecondButtonClick(DoubleButtonDialog dialog);
    }
}
