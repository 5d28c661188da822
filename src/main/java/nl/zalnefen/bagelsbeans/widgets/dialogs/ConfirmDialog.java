/*
 * Holds a one-button dialog whose title, body, icon, button text and listener are set through
 * chained setters. The setters only store values, and init copies them into the views once the
 * views are bound, so values set after that point do not reach the screen. Pressing the button and
 * cancelling the dialog both call the same listener. The listener therefore gets one callback
 * whichever way the user leaves.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(value = R.layout.dialog_home, forceLayoutInjection = true)
public class ConfirmDialog extends BaseDialog {

    @ViewById(R.id.dialog_home_txt)
    TextView mBodyView;
    @ViewById(R.id.btn_dialog_ok)
    Button mButton;
    @ViewById(R.id.title)
    TextView mTitleView;
    @ViewById(R.id.image_icon)
    ImageView mIconView;

    /**
     * Can be null. Both callers check for null before use, so a dialog with no listener just does
     * nothing on click or cancel.
     */
    private IOnClickListener clickListener;
    private String mTitle;
    private String mButtonText;
    private String mBodyText;

    private int mIconResource;

    public interface IOnClickListener {
        void onButtonClick(ConfirmDialog dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A cancel, for example from back or a touch outside, is reported through the same callback as
     * the button press. The listener cannot tell the two apart.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (clickListener != null) {
            clickListener.onButtonClick(this);
        }
    }

    public ConfirmDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ConfirmDialog setBody(String text) {
        mBodyText = text;
        return this;
    }

    public ConfirmDialog setIcon(int icon) {
        this.mIconResource = icon;
        return this;
    }

    public ConfirmDialog setButtonText(String text) {
        mButtonText = text;
        return this;
    }

    public ConfirmDialog setButtonListener(IOnClickListener listener) {
        clickListener = listener;
        return this;
    }

    /**
     * Does not dismiss the dialog itself, so closing it after a press is up to the listener.
     */
    @Click(R.id.btn_dialog_ok)
    void onButtonClick() {
        if (clickListener != null) {
            clickListener.onButtonClick(this);
        }
    }

    /**
     * Runs after the annotated views are assigned, which is why it can dereference them without
     * null checks.
     */
    @AfterViews
    public void init() {

        mTitleView.setText(mTitle);
        mButton.setText(mButtonText);
        mBodyView.setText(mBodyText);
        mIconView.setImageResource(mIconResource);
    }
}
