/*
 * A dialog fragment that shows a title, a body text and three stacked buttons, with the texts and
 * a click listener set through chained setters before its views exist. Each setter only stores its
 * value, and init copies the stored strings into the views once they are bound. Each button click
 * is passed to the matching listener callback together with the dialog itself, and nothing happens
 * when no listener has been set.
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

@EFragment(value = R.layout.dialog_rating_triple_button, forceLayoutInjection = true)
public class RatingTripleButtonDialog extends BaseDialog {

    @ViewById(R.id.title)
    TextView mTitleView;
    @ViewById(R.id.body)
    TextView mBodyView;
    @ViewById(R.id.button1)
    TextView mButton1;
    @ViewById(R.id.button2)
    TextView mButton2;
    @ViewById(R.id.button3)
    TextView mButton3;

    /**
     * These values reach the screen only in init, so a setter called after the views are bound
     * shows nothing until the view is created again.
     */
    private String mTitle;
    private String mBody;
    private String mTopButtonText;
    private String mMiddleButtonText;
    private String mBottomButtonText;
    /**
     * May stay null, and each click handler checks it before calling.
     */
    private ButtonClickListener mButtonClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public RatingTripleButtonDialog setTitle(final String title) {
        mTitle = title;
        return this;
    }

    public RatingTripleButtonDialog setBody(final String body) {
        mBody = body;
        return this;
    }

    public RatingTripleButtonDialog setTopButtonText(final String topButtonText) {
        mTopButtonText = topButtonText;
        return this;
    }

    public RatingTripleButtonDialog setMiddleButtonText(final String MiddleButtonText) {
        mMiddleButtonText = MiddleButtonText;
        return this;
    }

    public RatingTripleButtonDialog setBottomButtonText(final String bottomButtonText) {
        mBottomButtonText = bottomButtonText;
        return this;
    }

    public RatingTripleButtonDialog setButtonClickListener(final ButtonClickListener buttonClickListener) {
        mButtonClickListener = buttonClickListener;
        return this;
    }

    /**
     * button1 is the top button, button2 the middle one and button3 the bottom one, which matches
     * the setter names and the listener methods.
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
            mButtonClickListener.onMiddleButtonClicked(this);
        }
    }

    @Click(R.id.button3)
    void onButton3Click() {
        if (mButtonClickListener != null) {
            mButtonClickListener.onBottomButtonClicked(this);
        }
    }

    /**
     * Runs each time the views are bound, so a recreated view shows the same stored texts again;
     * any text never set is passed to setText as null.
     */
    @AfterViews
    public void init() {

        mTitleView.setText(mTitle);
        mBodyView.setText(mBody);

        mButton1.setText(mTopButtonText);
        mButton2.setText(mMiddleButtonText);
        mButton3.setText(mBottomButtonText);
    }

    /**
     * Every callback gets the dialog that fired it, so one listener can serve several dialogs.
     */
    public interface ButtonClickListener {
        void onBottomButtonClicked(RatingTripleButtonDialog dialog);

        void onMiddleButtonClicked(RatingTripleButtonDialog dialog);

        void onTopButtonClicked(RatingTripleButtonDialog dialog);
    }
}
