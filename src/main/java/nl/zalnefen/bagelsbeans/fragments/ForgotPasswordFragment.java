/*
 * Password-reset screen. Tapping the reset button sends the trimmed email to the presenter, or
 * shakes the field when it is empty. Tapping the parent layout hides the keyboard, and the toolbar
 * back button pops the back stack.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.presenters.impl.ForgotPasswordPresenter;
import nl.zalnefen.bagelsbeans.widgets.DinRegularEditText;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_forgot_password)
public class ForgotPasswordFragment extends BaseFragment<ForgotPasswordPresenter> {


    @ViewById(R.id.reset_btn)
    Button mButton;
    @ViewById(R.id.view_email)
    DinRegularEditText mEmailView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void OnViewsInitialized() {
    }

    @Override
    ForgotPasswordPresenter createPresenter() {
        return new ForgotPasswordPresenter(getBaseActivity(), getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void handleToolbar() {
        // getBackButton() is called without a null check, so the toolbar on this screen must
        // supply a back button.
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    @Click(R.id.reset_btn)
    void onButtonOkClick() {
        // The emptiness test runs on the trimmed text, so input of only spaces counts as empty.
        if (!mEmailView.getText().toString().trim().isEmpty()) {
            mPresenter.resetPassword(mEmailView.getText().toString().trim());
        } else {
            // A 1025 ms shake marks the empty field, and no reset request is sent.
            YoYo.with(Techniques.Shake)
                    .duration(1025)
                    .playOn(mEmailView);
        }
    }

    @Click(R.id.parent)
    void onParentClicked() {
        hideSoftKeyboard();
    }

}
