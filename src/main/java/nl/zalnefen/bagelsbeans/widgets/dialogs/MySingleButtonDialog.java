/*
 * Shows a one-button dialog whose title and button label may each be given as a String or as a
 * string resource id; the String wins when both are set. Unlike the two-button dialogs, it writes
 * its texts into the saved state and reads them back in onCreate, so a recreated dialog shows the
 * same content. A tap goes to the listener's onLeftButtonClick with this dialog; without a
 * listener the dialog dismisses itself.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(value = R.layout.dialog_single_button, forceLayoutInjection = true)
public class MySingleButtonDialog extends BaseDialog {

    private ButtonClickListener mButtonClickListener;

    private String mTitle;
    /**
     * Resource id used only while mTitle is null. It is 0 when unset, and also after a restore
     * from a Bundle that lacks the key.
     */
    private int mTitleResource;
    private String mBody;
    private String mButtonText;
    private int mButtonTextResource;

    @ViewById(R.id.body)
    TextView mBodyView;
    @ViewById(R.id.title)
    TextView mTitleView;
    @ViewById(R.id.button)
    TextView mButton;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates gets its texts back from the saved state.
        if (savedInstanceState != null) {
            mTitle = savedInstanceState.getString("title");
            mTitleResource = savedInstanceState.getInt("titleResource");
            mBody = savedInstanceState.getString("body");
            mButtonText = savedInstanceState.getString("buttonText");
            mButtonTextResource = savedInstanceState.getInt("buttonTextResource");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onCreate. Null Strings are stored as null and come back as
        // null, which keeps the String-over-resource choice in init intact.
        outState.putString("title", mTitle);
        outState.putInt("titleResource", mTitleResource);
        outState.putString("body", mBody);
        outState.putString("buttonText", mButtonText);
        outState.putInt("buttonTextResource", mButtonTextResource);
    }

    public MySingleButtonDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public MySingleButtonDialog setTitle(int title) {
        this.mTitleResource = title;
        return this;
    }

    public MySingleButtonDialog setBody(String body) {
        this.mBody = body;
        return this;
    }

    /**
     * The single button's text is kept in mButtonText. Any non-null String here overrides a
     * resource id.
     */
    public MySingleButtonDialog setButtonText(String text) {
        this.mButtonText = text;
        return this;
    }

    public MySingleButtonDialog setButtonText(int textResourceId) {
        this.mButtonTextResource = textResourceId;
        return this;
    }

    public MySingleButtonDialog setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.mButtonClickListener = buttonClickListener;
        return this;
    }

    @Click(R.id.button)
    void onButtonClick() {
        if (mButtonClickListener != null) {
            mButtonClickListener.onLeftButtonClick(this);
        } else {
            // A recreated dialog has no listener any more; the button still closes it.
            dismiss();
        }
    }

    @AfterViews
    public void init() {
        // Example: setTitle("Menu") plus setTitle with some resource id shows "Menu". With neither
        // set, setText receives resource id 0, so one of the two title setters is needed before
        // the view binds.
        if (mTitle != null)
            mTitleView.setText(mTitle);
        else
            mTitleView.setText(mTitleResource);

        if (mButtonText != null)
            mButton.setText(mButtonText);
        else
            mButton.setText(mButtonTextResource);

        // The body has only a String form; null shows as empty.
        mBodyView.setText(mBody);
    }

    public interface ButtonClickListener {
        void onLeftButtonClick(MySingleButtonDialog Dialog);
        void onRightButtonClick();
    }
}
