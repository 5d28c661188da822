/*
 * Shows a result dialog with an optional image, a title, a message and one or two buttons, all
 * configured through chained setters before it is displayed. Text setters resolve string resources
 * at once through the application instance, so the fields hold final strings, and init copies them
 * into the views after binding. The second button's text and visibility are touched only if
 * setSecondButton was called. Each button forwards taps to its own listener, passing this dialog.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import nl.zalnefen.bagelsbeans.App;
import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(value = R.layout.dialog_qrcode_scanned, forceLayoutInjection = true)
public class QRCodeScannedDialog extends BaseDialog {

    @ViewById(R.id.dialog_image)
    ImageView mDialogImageView;
    @ViewById(R.id.title)
    TextView mTitleTextView;
    @ViewById(R.id.message)
    TextView mMessageTextView;
    @ViewById(R.id.first_button)
    Button mFirstButton;
    @ViewById(R.id.second_button)
    Button mSecondButton;

    /**
     * Meaningful only when isImage is true; otherwise init leaves the image view as the layout
     * defines it.
     */
    private int mImageRes;

    private boolean isImage = false;
    /**
     * Empty defaults mean any text never set shows as blank rather than null.
     */
    private String mTitle = "", mMessage = "", mFirstButtonText = "", mSecondButtonText = "";
    private boolean mShowSecondButton = false;
    private IOnClickListener mFirstButtonListener = null;
    private IOnClickListener mSecondButtonListener = null;

    public QRCodeScannedDialog setImage(@DrawableRes int drawableRes) {
        mImageRes = drawableRes;
        isImage = true;
        return this;
    }

    public QRCodeScannedDialog setTitle(@StringRes int titleRes) {
        mTitle = App.getInstance().getString(titleRes);
        return this;
    }

    public QRCodeScannedDialog setMessage(@StringRes int messageRes) {
        mMessage = App.getInstance().getString(messageRes);
        return this;
    }

    public QRCodeScannedDialog setMessage(String msg) {
        mMessage = msg;
        return this;
    }

    /**
     * Formats the resource with points as its argument. With a resource such as "You got %d
     * points" and 25, the message becomes "You got 25 points". This shares mMessage with both
     * setMessage methods, so the last of these calls wins.
     */
    public QRCodeScannedDialog setMessagePoints(@StringRes int messageRes, Long points) {
        mMessage = App.getInstance().getString(messageRes, points);
        return this;
    }

    public QRCodeScannedDialog setFirstButton(@StringRes int firstButtonRes, IOnClickListener onClickListener) {
        mFirstButtonText = App.getInstance().getString(firstButtonRes);
        mFirstButtonListener = onClickListener;
        return this;
    }

    public QRCodeScannedDialog setSecondButton(@StringRes int secondButtonRes, IOnClickListener onClickListener) {
        mSecondButtonText = App.getInstance().getString(secondButtonRes);
        mSecondButtonListener = onClickListener;
        mShowSecondButton = true;
        return this;
    }

    @AfterViews
    void init() {
        if (isImage) {
            mDialogImageView.setImageResource(mImageRes);
        }
        mTitleTextView.setText(mTitle);
        mMessageTextView.setText(mMessage);
        mFirstButton.setText(mFirstButtonText);
        // Without setSecondButton, the button keeps the text and visibility from the layout.
        if (mShowSecondButton) {
            mSecondButton.setText(mSecondButtonText);
            mSecondButton.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.first_button)
    void firstClick() {
        // A missing listener makes the tap a no-op; the dialog is not closed here.
        if (mFirstButtonListener != null) {
            mFirstButtonListener.onClick(this);
        }
    }

    @Click(R.id.second_button)
    void secondClick() {
        if (mSecondButtonListener != null) {
            mSecondButtonListener.onClick(this);
        }
    }

    public interface IOnClickListener {
        void onClick(QRCodeScannedDialog qrCodeScannedDialog);
    }
}
