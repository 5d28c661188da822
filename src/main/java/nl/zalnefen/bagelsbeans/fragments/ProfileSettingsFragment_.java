/*
 * Wraps ProfileSettingsFragment so that its view fields and click handlers get wired up once its
 * view exists. onCreate makes this instance's own notifier current while init_ registers the
 * fragment as a listener. onCreateView keeps the root view in contentView_. onViewCreated then
 * fires the notifier, and onViewChanged looks up each view by id through internalFindViewById and
 * attaches the click handlers. onDestroyView clears the root and every bound field, so lookups
 * return null until the next onCreateView. Instances are made through builder(), which passes the
 * builder's argument Bundle to the new fragment.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.widgets.DinRegularEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileSettingsFragment_
    extends ProfileSettingsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the fragment's layout. It is null before onCreateView and after onDestroyView, and
     * internalFindViewById depends on it.
     */
    private View contentView_;

    /**
     * Each instance has its own notifier, so view-change callbacks reach only listeners registered
     * while this instance was creating itself.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made during init_ and super.onCreate go to whichever notifier is current,
        // so this instance's notifier is swapped in first. Restoring the previous one at the end
        // leaves the global current notifier as it was before this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before the view exists or after it is destroyed give null, and the null
        // checks in onViewChanged then skip wiring those views.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked here, so a view of the wrong type only fails at the caller's cast,
        // with a ClassCastException.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply the view itself. The fragment_profile_settings layout is
        // inflated only when it returns null, with attachToRoot false because the fragment manager
        // adds the view to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_profile_settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps the fragment from holding views of a destroyed hierarchy
        // once the fragment itself outlives its view.
        contentView_ = null;
        mDate = null;
        mFirstName = null;
        mSurname = null;
        mEmail = null;
        mConfirmEmail = null;
        mPassword = null;
        mConfirmPassword = null;
        mConfirmOldPassword = null;
    }

    private void init_(Bundle savedInstanceState) {
        // This only takes effect while onViewChangedNotifier_ is the current notifier, which is
        // why it is called from inside the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base class handles the new view first. Then the notifier calls onViewChanged on this
        // fragment, which is where fields are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups gives null when the id is absent from the layout, and such a field
        // then stays null.
        mDate = ((TextView) hasViews.internalFindViewById(R.id.profile_settings_date));
        mFirstName = ((DinRegularEditText) hasViews.internalFindViewById(R.id.profile_settings_first_name));
        mSurname = ((DinRegularEditText) hasViews.internalFindViewById(R.id.profile_settings_surname));
        mEmail = ((DinRegularEditText) hasViews.internalFindViewById(R.id.profile_settings_email));
        mConfirmEmail = ((DinRegularEditText) hasViews.internalFindViewById(R.id.profile_settings_confirm_email));
        mPassword = ((DinRegularEditText) hasViews.internalFindViewById(R.id.profile_settings_password));
        mConfirmPassword = ((DinRegularEditText) hasViews.internalFindViewById(R.id.profile_settings_confirm_password));
        mConfirmOldPassword = ((DinRegularEditText) hasViews.internalFindViewById(R.id.profile_settings_confirm_old_password));
        // These three views are kept only as locals because the fragment needs nothing from them
        // beyond their click handlers.
        View view_confirm;
        view_confirm = hasViews.internalFindViewById(R.id.confirm);
        View view_deleteAccount;
        view_deleteAccount = hasViews.internalFindViewById(R.id.profile_settings_delete_account);
        View view_btn_cancel;
        view_btn_cancel = hasViews.internalFindViewById(R.id.profile_setting_btn_cancel);
        if (view_confirm!= null) {
            view_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileSettingsFragment_.this.onConfirmClicked();
                }
            });
        }
        // All seven text fields send clicks to the same onEditTextClick handler, while the date
        // view goes to onDatePickClick further down.
        if (mFirstName!= null) {
            mFirstName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileSettingsFragment_.this.onEditTextClick();
                }
            });
        }
        if (mSurname!= null) {
            mSurname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileSettingsFragment_.this.onEditTextClick();
                }
            });
        }
        if (mEmail!= null) {
            mEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileSettingsFragment_.this.onEditTextClick();
                }
            });
        }
        if (mConfirmEmail!= null) {
            mConfirmEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileSettingsFragment_.this.onEditTextClick();
                }
            });
        }
        if (mConfirmOldPassword!= null) {
            mConfirmOldPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileSettingsFragment_.this.onEditTextClick();
                }
            });
        }
        if (mPassword!= null) {
            mPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileSettingsFragment_.this.onEditTextClick();
                }
            });
        }
        if (mConfirmPassword!= null) {
            mConfirmPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileSettingsFragment_.this.onEditTextClick();
                }
            });
        }
        if (mDate!= null) {
            mDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileSettingsFragment_.this.onDatePickClick();
                }
            });
        }
        if (view_deleteAccount!= null) {
            view_deleteAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileSettingsFragment_.this.onDeleteAccountClicked();
                }
            });
        }
        if (view_btn_cancel!= null) {
            view_btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileSettingsFragment_.this.onCancel();
                }
            });
        }
        // These hooks run only after every field is assigned and every listener attached, so
        // overrides can rely on the bound views.
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ProfileSettingsFragment>
    {


        @Override
        public ProfileSettingsFragment build() {
            ProfileSettingsFragment_ fragment_ = new ProfileSettingsFragment_();
            // args is the Bundle the builder collected. The returned object is this wrapper class,
            // typed as its base class.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
