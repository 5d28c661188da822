/*
 * Runs the Facebook sign-in screen. As soon as its views are bound, it asks the presenter to sign
 * in, and the presenter reports back through onFacebookLogin, onErrorLogin, showMissingMailDialog
 * or cancel. After a successful sign-in it reads the member's EULA entries from the Firebase
 * Realtime Database and takes the highest numeric id. If that entry is accepted it goes straight
 * on; otherwise it shows the agreement layout. Accepting there writes the stored member details,
 * and the update listener then sends the EULA acceptance, loads the user, saves flags in
 * SharedPref and opens the main activity.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;
import nl.zalnefen.bagelsbeans.activities.SetupActivity;
import nl.zalnefen.bagelsbeans.models.MemberDetails;
import nl.zalnefen.bagelsbeans.models.MemberDetailsEula;
import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.presenters.impl.FacebookLoginPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IFacebookLoginView;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.utils.UserManager;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MySingleButtonDialog;

import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_facebook_sign_in)
public class FacebookLoginFragment extends BaseFragment<FacebookLoginPresenter> implements View.OnClickListener, IFacebookLoginView {

    /**
     * Agreement layout. It is shown when the latest EULA entry is not accepted, when no EULA node
     * exists, or when a database read is cancelled. The subclass sets it to null when the view is
     * destroyed, hence the null checks in the database callbacks.
     */
    @ViewById(R.id.avps_layout)
    protected LinearLayout mAVPSLayout;
    @ViewById(R.id.privacy_agreement)
    protected SwitchButton mPrivacyAgreementSwitch;
    @ViewById(R.id.keep_on_track)
    protected SwitchButton mKeepOnTrack;

    /**
     * Numeric keys of the member's EULA children, filled by checkEULA(). The list is replaced at
     * the start of each read so that keys from an earlier read are not counted again.
     */
    private List<Long> ids = new ArrayList<>();

    /**
     * True from the start of the sign-in until the presenter reports success or an error. While it
     * is true, accept() only shows a wait toast.
     */
    private boolean isLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void OnViewsInitialized() {
        showToolbar();
        // Set before the sign-in call, so a tap on accept during the sign-in round trip is turned
        // away.
        isLoading = true;
        mPresenter.signInWithFacebook(getActivity());

    }

    @Override
    FacebookLoginPresenter createPresenter() {
        return new FacebookLoginPresenter(getActivity(), this);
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

        setTitle(R.string.login_facebook);
        // The toolbar may have no back button, hence the check; tapping the button goes back
        // through the hosting activity.
        if (getBackButton() != null) {
            getBackButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().onBackPressed();
                }
            });
        }
    }

    @Click
    protected void accept() {

        // Three outcomes. While loading, a toast. With the privacy switch off, a dialog whose OK
        // button only dismisses it. With the switch on, the member details saved in SharedPref are
        // wrapped in a User built from their email and written to the database, and
        // mUpdateUserDetailsListener continues the flow.
        if(!(isLoading)) {
            if (!mPrivacyAgreementSwitch.isChecked()) {
                showDialog(DialogFactory.createFacebookAcceptanceAgreementDialog(getString(R.string.dialog_facebook_login_accept_agreement_title), getString(R.string.dialog_facebook_login_accept_agreement_body),
                        getString(R.string.dialog_btn_oke), new MySingleButtonDialog.ButtonClickListener() {
                            @Override
                            public void onLeftButtonClick(MySingleButtonDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onRightButtonClick() {

                            }
                        }));
            } else {
                MemberDetails memberDetails = SharedPref.getInstance().getMemberDetails();
                User user = new User(memberDetails.getEmail());
                user.setMemberDetails(memberDetails);
                UserManager.getInstance().updateDatabaseUserData(user, mUpdateUserDetailsListener);
            }
        } else {
            Toast.makeText(getContext(), "Loading... Please wait", Toast.LENGTH_SHORT).show();
        }
    }

    @Click(R.id.textView3)
    public void agreementClicked() {

        // Opens a fixed address in whatever app handles ACTION_VIEW.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://www.google.com"));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    @CheckedChange(R.id.privacy_agreement)
    void changePrivacyBackgroundColor() {

        // The switch background is khaki green while checked and white while unchecked; the
        // keep-on-track handler below applies the same rule to its own switch.
        if(mPrivacyAgreementSwitch.isChecked()) {
            mPrivacyAgreementSwitch.setBackColorRes(R.color.khaki_green);
        } else {
            mPrivacyAgreementSwitch.setBackColorRes(R.color.white);
        }
    }

    @CheckedChange(R.id.keep_on_track)
    void changeKeepOnTrackBackgroundColor() {
        if(mKeepOnTrack.isChecked()) {
            mKeepOnTrack.setBackColorRes(R.color.khaki_green);
        } else {
            mKeepOnTrack.setBackColorRes(R.color.white);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result of the sign-in activity, but only once a presenter exists.
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onFacebookLogin(MemberDetails pUser) {

        // pUser is not read here; checkEULA fetches the EULA data for the current Firebase user
        // from the database.
        isLoading = false;
        checkEULA();
    }

    @Override
    public void onErrorLogin(String pError) {

        isLoading = false;
        // Only an error text equal to this exact message gets a toast; any other error only clears
        // the loading flag.
        if(pError.equals("An account already exists with the same email address but different sign in credentials. Sign in using a provider associated with the same email address.")) {
            Toast.makeText(getContext(), getString(R.string.facebook_error_message), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void cancel() {
        getBaseActivity().onBackPressed();
    }

    @Override
    public void showMissingMailDialog() {

        showDialog(DialogFactory.createMissingMailDialog(getString(R.string.login_dialog_title), getString(R.string.facebook_missing_mail), getString(R.string.button_oke), new MySingleButtonDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClick(MySingleButtonDialog dialog) {
                dialog.dismiss();
                // Pressing the dialog button also swaps this screen for the welcome fragment, so
                // sign-in does not continue without an email.
                gotoFragment(WelcomeFragment_.builder().build(), false);
            }

            @Override
            public void onRightButtonClick() {

            }
        }));

    }

    /**
     * Callback for the database write started in accept(). Only success continues to
     * handleUserDetails; an error is logged and the screen stays as it is.
     */
    private final DataManager.UserListener mUpdateUserDetailsListener = new DataManager.UserListener() {
        @Override
        public void onUserAdjusted(DataSnapshot pDataSnapshot) {

            Log.e("User", "mUpdateUserDetailsListener");
            handleUserDetails();
        }

        @Override
        public void onError(DataSnapshot pDataSnapshot) {
            Log.e("onError", "pDataSnapshot: " + pDataSnapshot);
        }
    };

    /**
     * Reached on two paths: after accept() writes the user, and from checkLatestEULA when the
     * latest EULA entry is already accepted. It first sends the accept-EULA command without a
     * listener, then loads the current user's details. On success it saves the user and the
     * registered flag, sends the add-device command and sets the Facebook-login flag, in that
     * order, before leaving for the main activity.
     */
    private void handleUserDetails() {

        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().acceptEULA(), null);

        UserManager.getInstance().getUserDetails(UserManager.getInstance().getCurrentUser().getUid(), new UserManager.ResultListener() {
            @Override
            public void OnSuccess(Object pO) {
                User lUser = (User) pO;
                SharedPref.getInstance().setUserObject(lUser);
                SharedPref.getInstance().setRegistered(true);
                DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().addDeviceCommand(), null);
                SharedPref.getInstance().setFacebookLogin(true);

                // The user has left this screen: stay where they went.
                if (getActivity() == null) {
                    return;
                }

                // The cast holds only while this fragment is hosted by SetupActivity. A non-empty
                // deep link is handed to the main activity as the mDeepLink extra.
                String deeplink = ((SetupActivity) getActivity()).getDeepLink();

                if (!TextUtils.isEmpty(deeplink)) {
                    // launch mainActivity after loading all necessary data
                    MainActivity_.intent(getActivity()).extra("mDeepLink", deeplink).start();
                } else {
                    MainActivity_.intent(getActivity()).start();
                }

                // Finishing the host activity means the back button in the main activity does not
                // return to sign-in.
                getActivity().finish();
            }

            @Override
            public void OnError(Exception e) {
                // The error is only printed; the user stays on this screen.
                e.printStackTrace();
            }
        });
    }

    /**
     * Reads Members/<uid>/memberDetails/EULA once. Each child key must parse as a long, or
     * Long.valueOf throws. Example: children 3, 7 and 5 give ids [3, 7, 5], and checkLatestEULA(7)
     * follows. If there is no EULA node, or the read is cancelled, the agreement layout is shown.
     */
    private void checkEULA() {

        ids = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("memberDetails").child("EULA")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(final DataSnapshot dataSnapshot) {

                        if(dataSnapshot.getValue() != null) {
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                ids.add(Long.valueOf(ds.getKey()));
                            }

                            checkEULA(getLatestEulaID(ids));
                        } else {
                            if (mAVPSLayout != null) {
                                mAVPSLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        if (mAVPSLayout != null) {
                            mAVPSLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Reads the single child named by id and maps it to MemberDetailsEula. If it is accepted, the
     * flow goes on to handleUserDetails. If not, the agreement layout appears, so the user must
     * switch on the privacy agreement and tap accept.
     */
    private void checkLatestEULA(Long id) {
        FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("memberDetails").child("EULA").child(id.toString())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        MemberDetailsEula memberDetailsEula = null;

                        if(dataSnapshot.getValue() != null) {
                            memberDetailsEula = dataSnapshot.getValue(MemberDetailsEula.class);
                        }

                        if (memberDetailsEula != null) {

                            if (memberDetailsEula.isAccepted()) {
                                handleUserDetails();
                            } else if (mAVPSLayout != null) {
                                // show avps screen.
                                mAVPSLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                        if (mAVPSLayout != null) {
                            mAVPSLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });
    }

    /**
     * The newest EULA is taken to be the one with the largest key. The list must be non-empty,
     * because Collections.max throws NoSuchElementException on empty input.
     */
    private Long getLatestEulaID(List<Long> idList) {

        return Collections.max(idList);
    }

    /**
     * This overload is chosen by parameter type. The Long version only forwards the id, while the
     * no-argument version starts the database read.
     */
    private void checkEULA(Long eulaId) {

        checkLatestEULA(eulaId);
    }
}
