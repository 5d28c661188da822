/*
 * Shows the fragment_information layout with the navigation drawer locked and one button that goes
 * back. createPresenter supplies a ForgotPasswordPresenter to BaseFragment. onResume locks the
 * MainActivity drawer and onPause unlocks it, so the two calls stay paired across each visible
 * period. handleToolbar hides the right toolbar button and makes the back button pop the back
 * stack, the reset button runs the activity's back handling, and a tap on the parent layout hides
 * the soft keyboard.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.presenters.impl.ForgotPasswordPresenter;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MySingleButtonDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_information)
public class InformationFragment extends BaseFragment<ForgotPasswordPresenter>{

    @ViewById(R.id.reset_btn)
    Button mButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void OnViewsInitialized() {

    }

    @Override
    ForgotPasswordPresenter createPresenter() {
        // The presenter receives both the base activity and the context.
        return new ForgotPasswordPresenter(getBaseActivity(), getContext());
    }

    @Override
    public void onResume() {
        // Casts the host to MainActivity, so this fragment needs that activity as its host or it
        // throws ClassCastException here.
        super.onResume();
        ((MainActivity)getActivity()).lockNavigationDrawer();

    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)getActivity()).unLockNavigationDrawer();

    }

    @Override
    protected void handleToolbar() {
        // The right toolbar button is set to GONE each time handleToolbar runs.
        getRightButtonTooblar().setVisibility(View.GONE);
        getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }


    @Click(R.id.reset_btn)
    void onButtonOkClick(){
        // Sends the button through the activity's back handling, the same path as the system back
        // key.
        getBaseActivity().onBackPressed();
    }

    @Click(R.id.parent)
    void onParentClicked(){
        // A tap on the background closes any open soft keyboard.
        hideSoftKeyboard();
    }

    /**
     * Creates, configures (databinds) & shows the dialog
     * @param title The dialog title
     * @param message The dialog message
     * @param rightButtonText the dialog button text
     */
    private void showErrorDialog(String title, String message, String rightButtonText) {
        // Builds the dialog through DialogFactory: the left button dismisses it, and the
        // right-button callback does nothing.
        showDialog(DialogFactory.createRegistrationDialog(title, message, rightButtonText, new MySingleButtonDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClick(MySingleButtonDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
            }
        }));
    }
}
