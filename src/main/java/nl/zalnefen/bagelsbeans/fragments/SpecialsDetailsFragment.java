/*
 * Shows one special: the expiration date, title, description, remaining count and header image
 * from the SpecialsModel argument, with colours chosen by the integer type argument. init does all
 * of this filling. It runs when the views are first bound and again whenever the presenter pushes
 * a newer model through onUpdateReceived. The presenter listens for changes to this voucher from
 * onResume to onPause, so updates arrive only while the screen is in front. The redeem button
 * opens the claim screen or an out-of-date dialog. The toolbar bin asks for confirmation before
 * the presenter deletes the voucher, and onSpecialDeleted or onError then ends the loading state.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import nl.zalnefen.bagelsbeans.App;
import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.presenters.impl.SpecialsDetailsPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.ISpecialsDetailsView;
import nl.zalnefen.bagelsbeans.widgets.FontableButton;
import nl.zalnefen.bagelsbeans.widgets.FontableTextView;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MyDoubleDialog;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MySingleButtonDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Fragment used to show the details of the specials, as header image, title, body and claim button.
 */
@EFragment(R.layout.fragment_specials_details)
public class SpecialsDetailsFragment extends BaseFragment<SpecialsDetailsPresenter> implements View.OnClickListener, ISpecialsDetailsView {

    /**
     * Together with the next two containers, this is painted in the type's colour by init so the
     * whole screen matches the logo and trail.
     */
    @ViewById(R.id.background_container)
    protected RelativeLayout backgroundContainer;
    @ViewById(R.id.background_container_2)
    protected FrameLayout backgroundContainer2;
    @ViewById(R.id.redeem_btn_container)
    protected FrameLayout redeemContainer;
    /**
     * Shows the formatted expiration date, or ∞ when the special has none.
     */
    @ViewById(R.id.date_text_view)
    protected FontableTextView mDateTextView;
    /**
     * Shows the remaining amount followed by a lowercase label.
     */
    @ViewById(R.id.specials_count)
    protected FontableTextView mSpecialsCount;
    /**
     * Header image loaded through Glide; it gains padding only once an image has actually arrived.
     */
    @ViewById(R.id.image)
    protected ImageView mImageView;
    @ViewById(R.id.specials_logo)
    protected ImageView mSpecialsLogo;
    @ViewById(R.id.trail)
    protected ImageView mTrailImageView;
    @ViewById(R.id.title)
    protected TextView mTitleView;
    @ViewById(R.id.body)
    protected TextView mBodyView;
    @ViewById(R.id.redeem_btn)
    FontableButton redeemButton;

    /**
     * The special shown. onUpdateReceived replaces it as a whole, so no view keeps values from an
     * older model after init reruns.
     */
    @FragmentArg
    protected SpecialsModel mSpecial;
    /**
     * Picks the colour scheme: 0 is green, 1 is fawn, and any other value is orange. It stays 0
     * when the fragment was built without a type.
     */
    @FragmentArg
    protected int type;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Locks the drawer while the details screen is showing. The cast requires the host
        // activity to be MainActivity.
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).lockNavigationDrawer();
    }

    @Override
    public void onStop() {
        // Unlocking here frees the drawer whenever this screen leaves the foreground, including
        // when another fragment replaces it.
        super.onStop();
        ((MainActivity) getActivity()).unLockNavigationDrawer();
    }

    @Override
    protected void OnViewsInitialized() {
        // Called only after every view field is bound, so init can touch all of them.
        init();
    }

    /**
     * Setup the view
     */
    private void init() {
        // Checked first because formatDate takes a primitive long, and unboxing a null date would
        // throw; a missing date means the special has no end.
        if (mSpecial.getExpirationDate() != null) {
            mDateTextView.setText(formatDate(mSpecial.getExpirationDate()));
        } else {
            mDateTextView.setText("∞");
        }

        mTitleView.setText(mSpecial.getTitle());
        mBodyView.setText(mSpecial.getDescription());

        // Both branches set the alpha because init runs again on every update and must be able to
        // restore full opacity. The dimmed button stays clickable; onRedeemClicked decides what a tap
        // does. A special opened from a news link is dimmed until the presenter has worked out
        // canRedeem.
        if (!Boolean.TRUE.equals(mSpecial.canRedeem())) {
            redeemButton.setAlpha(0.5f);
        } else {
            redeemButton.setAlpha(1f);
        }

        loadBackgroundImage(mSpecial.getImage(), mImageView);

        // Each branch sets the logo, the trail, the button text colour and all three container
        // backgrounds, so no view keeps an old style. For example, type 1 gives the khaki logo,
        // the boat trail and fawn colours, while 2 and -1 both land in the last branch.
        if (type == 0) {
            mSpecialsLogo.setImageResource(R.drawable.green_button);
            mTrailImageView.setImageResource(R.drawable.snail_trail);
            redeemButton.setTextColor(ContextCompat.getColor(getContext(), R.color.khaki_green));
            backgroundContainer.setBackground(ContextCompat.getDrawable(getContext(), R.color.khaki_green));
            backgroundContainer2.setBackground(ContextCompat.getDrawable(getContext(), R.color.khaki_green));
            redeemContainer.setBackground(ContextCompat.getDrawable(getContext(), R.color.khaki_green));
        } else if (type == 1) {
            mSpecialsLogo.setImageResource(R.drawable.khaki_button);
            mTrailImageView.setImageResource(R.drawable.boat_trail);
            redeemButton.setTextColor(ContextCompat.getColor(getContext(), R.color.fawn_two));
            backgroundContainer.setBackground(ContextCompat.getDrawable(getContext(), R.color.fawn_two));
            backgroundContainer2.setBackground(ContextCompat.getDrawable(getContext(), R.color.fawn_two));
            redeemContainer.setBackground(ContextCompat.getDrawable(getContext(), R.color.fawn_two));
        } else {
            mSpecialsLogo.setImageResource(R.drawable.red_button);
            mTrailImageView.setImageResource(R.drawable.spoor_trail);
            redeemButton.setTextColor(ContextCompat.getColor(getContext(), R.color.burnt_orange));
            backgroundContainer.setBackground(ContextCompat.getDrawable(getContext(), R.color.burnt_orange));
            backgroundContainer2.setBackground(ContextCompat.getDrawable(getContext(), R.color.burnt_orange));
            redeemContainer.setBackground(ContextCompat.getDrawable(getContext(), R.color.burnt_orange));
        }

        // For example, an amount of 3 shows "3" followed by the label; a null amount shows ∞ in
        // its place.
        if (mSpecial.getAmountLeft() != null) {
            mSpecialsCount.setText(String.format("%s %s", String.valueOf(mSpecial.getAmountLeft()), getString(R.string.menu_specials_all_lower)));
        } else {
            mSpecialsCount.setText(String.format("∞ %s", getString(R.string.menu_specials_all_lower)));
        }
    }

    @Override
    SpecialsDetailsPresenter createPresenter() {
        // The presenter gets this fragment as its ISpecialsDetailsView, which is how
        // onSpecialDeleted, onError and onUpdateReceived are reached.
        return new SpecialsDetailsPresenter(this);
    }

    /**
     * Formats the timestamp.
     *
     * @param time The epoch time in ms.
     * @return A human readable String containing the expiration date.
     */
    private String formatDate(long time) {
        // Calendar uses the default time zone, so the day shown follows the device's zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        Locale locale;
        // From API 24 the configuration holds a locale list instead of a single locale; its first
        // entry is the user's top preference.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = App.getInstance().getResources().getConfiguration().getLocales().get(0);
        } else {
            //noinspection deprecation
            locale = App.getInstance().getResources().getConfiguration().locale;
        }
        // The pattern gives the day without a leading zero, the month's short name in that locale
        // and a four-digit year.
        SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy", locale);
        return formatter.format(cal.getTime());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribes to changes of this voucher by its ID; the new data comes back through
        // onUpdateReceived.
        mPresenter.addSpecialEventListener(mSpecial.getVoucherID());
        // onStop unlocks the drawer, so a return to this screen locks it again.
        ((MainActivity) getActivity()).lockNavigationDrawer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the listener on every pause keeps updates from reaching init while the screen
        // is in the background; onResume adds it again.
        mPresenter.removeEventListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also dropped on destroy, so no listener outlives the fragment.
        mPresenter.removeEventListener();
    }

    @Override
    protected void handleToolbar() {
        setTitle(R.string.menu_specials);
        // The left toolbar button behaves like the system back button.
        setLeftToolbarButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
        // The right toolbar button shows a bin and opens the delete confirmation.
        setRightButtonDrawable(R.drawable.bin_transperant, false);
        getRightButtonTooblar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteSpecialDialog();
            }
        });
    }

    /**
     * Show the confirmation dialog to delete a special.
     */
    private void showDeleteSpecialDialog() {
        getBaseActivity().showDialog(DialogFactory.createDeleteSpecialDialog(getString(R.string.delete_special), getString(R.string.are_you_sure_special), getString(R.string.delete), getString(R.string.button_cancel), new MyDoubleDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClick(MyDoubleDialog dialogFragment) {
                // Loading stays on until the presenter answers through onSpecialDeleted or
                // onError. canRedeem is cleared first, so until mSpecial is replaced, a redeem tap
                // shows the out-of-date dialog instead of opening the claim screen.
                setLoading(true);
                mSpecial.setCanRedeem(false);
                dialogFragment.dismiss();
                mPresenter.deleteSpecial(mSpecial.getVoucherID());
            }

            @Override
            public void onRightButtonClick(MyDoubleDialog dialogFragment) {
                dialogFragment.dismiss();
            }
        }));
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Redeem the special, and start the {@link ClaimFragment}.
     */
    @Click(R.id.redeem_btn)
    void onRedeemClicked() {
        // Only a redeemable special opens ClaimFragment, with the model and the specials screen as
        // its origin; otherwise the out-of-date dialog appears, and its OK button just closes it.
        if (mSpecial.canRedeem()) {
            getBaseActivity().gotoFragment(ClaimFragment_.builder().model(mSpecial).currentFragment(ClaimFragment.CurrentFragment.specialsFragment).build(), true);
        }else{
            showDialog(DialogFactory.createSpecialOutDatedDialog(getString(R.string.special_out_dated_title), getString(R.string.special_out_dated_body), getString(R.string.dialog_btn_oke), new MySingleButtonDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClick(MySingleButtonDialog dialogFragment) {
                    dialogFragment.dismiss();
                }

                @Override
                public void onRightButtonClick() {
                }
            }));
        }
    }

    /**
     * Load the background image into the given view.
     *
     * @param path      The location of the image you want to load.
     * @param imageView The {@link ImageView} in which the image should be shown.
     */
    private void loadBackgroundImage(String path, final ImageView imageView) {
        // The request is tied to the fragment's context and asks for a 1000 by 1000 pixel target
        // size instead of the view's measured size.
        Glide.with(getContext())
                .load(path)
                .override(1000,1000)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure in its usual way; no
                        // padding is added.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The load can finish after the fragment is detached, when getContext()
                        // returns null; the padding is then skipped.
                        if(getContext() != null) {
                            int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.qr_code_padding);
                            imageView.setPadding(padding, padding, padding, padding);
                        }
                        // Returning false lets Glide still put the drawable into the view.
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void onSpecialDeleted() {
        // Ends loading and leaves the screen once the voucher has been deleted.
        setLoading(false);
        getBaseActivity().onBackPressed();
    }

    @Override
    public void onError() {
        setLoading(false);
    }

    @Override
    public void onUpdateReceived(SpecialsModel specialsModel) {
        // Swaps in the new model and reruns init, so every view, including the redeem alpha, shows
        // the new data.
        this.mSpecial = specialsModel;
        init();
    }

}
