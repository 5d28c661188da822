/*
 * A ProfileFragment subclass that supplies the fragment_profile layout, binds its view fields,
 * wires four click handlers and keeps two camera-photo fields across state saves. onCreate briefly
 * installs this instance's own OnViewChangedNotifier so that init_ registers the fragment as a
 * listener on it, then puts the previous notifier back. When the view exists, onViewCreated fires
 * that notifier, which calls onViewChanged; onViewChanged looks views up through
 * internalFindViewById on contentView_, attaches listeners, and then calls OnViewsInitialized and
 * handleToolbar. onDestroyView drops every cached view so that the next onViewChanged fills them
 * again.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFragment_
    extends ProfileFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate already sees the restored
        // photo path and URI.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView this returns null, so lookups made at those
        // times give null views.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent may build its own view. Only when it returns null is the layout inflated,
        // with attachToRoot false because the fragment manager attaches it.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after super so the parent's teardown can still use them. Dropping
        // them lets the old view tree be freed while the fragment stays on the back stack.
        super.onDestroyView();
        contentView_ = null;
        mTopImageView = null;
        mLikesImageView = null;
        mAvatarImageView = null;
        mButtonEditSettings = null;
        mUserNameView = null;
        mLikesView = null;
        mLogoutButton = null;
        mEmailView = null;
        mDateView = null;
        mProfileHolder = null;
        mCreditsView = null;
    }

    private void init_(Bundle savedInstanceState) {
        restoreSavedInstanceState_(savedInstanceState);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // The camera photo's location outlives the fragment while the camera app is in front.
        bundle_.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        // The keys must match those read in restoreSavedInstanceState_.
        bundle_.putParcelable("mPhotoUri", mPhotoUri);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // The bundle is null on first creation, so the photo fields keep their defaults.
        if (savedInstanceState == null) {
            return;
        }
        mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        mPhotoUri = savedInstanceState.getParcelable("mPhotoUri");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This must follow super.onViewCreated. It triggers onViewChanged on this fragment, which
        // needs contentView_ already set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTopImageView = ((ImageView) hasViews.internalFindViewById(R.id.top_image_view));
        mLikesImageView = ((ImageView) hasViews.internalFindViewById(R.id.image_likes));
        mAvatarImageView = ((ImageView) hasViews.internalFindViewById(R.id.user_image));
        mButtonEditSettings = ((Button) hasViews.internalFindViewById(R.id.button_edit_settings));
        mUserNameView = ((TextView) hasViews.internalFindViewById(R.id.user_name_view));
        mLikesView = ((TextView) hasViews.internalFindViewById(R.id.likes_view));
        mLogoutButton = ((TextView) hasViews.internalFindViewById(R.id.logout_button));
        mEmailView = ((TextView) hasViews.internalFindViewById(R.id.text_view_email_adress));
        mDateView = ((TextView) hasViews.internalFindViewById(R.id.text_view_member_since_date));
        mProfileHolder = ((RelativeLayout) hasViews.internalFindViewById(R.id.profile_holder));
        mCreditsView = ((TextView) hasViews.internalFindViewById(R.id.credit_view));
        // These two views get click handlers but are not kept in fields.
        View view_temp_avatar_image = hasViews.internalFindViewById(R.id.fragment_home_camera_avatar_image);
        View view_temp_agreement_policy = hasViews.internalFindViewById(R.id.profile_agreement_policy);
        // A missing id yields null, and its listener is then skipped.
        if (mButtonEditSettings!= null) {
            mButtonEditSettings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.onChangeSettingsClick();
                }

            });
        }
        if (mLogoutButton!= null) {
            mLogoutButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.onLogoutButtonClick();
                }

            });
        }
        if (view_temp_avatar_image!= null) {
            view_temp_avatar_image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.onChangeProfilePictureButtonClick();
                }

            });
        }
        if (view_temp_agreement_policy!= null) {
            view_temp_agreement_policy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.onProfileSettingsAgreementPolicyClicked();
                }

            });
        }
        // Called last, so the parent's setup sees every field bound and every listener attached.
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ProfileFragment>
    {


        @Override
        public ProfileFragment build() {
            ProfileFragment_ fragment_ = new ProfileFragment_();
            // args is collected by FragmentBuilder. build hands back this subclass, typed as
            // ProfileFragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
