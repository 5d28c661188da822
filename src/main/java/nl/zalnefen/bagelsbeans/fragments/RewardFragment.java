/*
 * Shows one reward (image, title, price and body) coloured by the page index passed in, and lets
 * the user redeem it through RewardPresenter. OnViewsInitialized fills the bound views and dims
 * the redeem button when the cached points balance is below the price. onPointsChanged repeats
 * that check whenever the presenter reports a new balance between onResume and onPause. A tap on
 * redeem either shows a not-enough-points dialog or starts one purchase, guarded by isPurchasing.
 * The presenter answers through onRewardPurchaseSuccess, which opens the claim screen, or through
 * onRewardPurchaseFailed, which allows another attempt.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.models.Rewards;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.presenters.impl.RewardPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IRewardView;
import nl.zalnefen.bagelsbeans.utils.SharedPref;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MySingleButtonDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_reward)
public class RewardFragment extends BaseFragment<RewardPresenter>implements IRewardView
{

	private static final String TAG = "RewardFragment";

	@ViewById(R.id.background)
	protected RelativeLayout mBackground;

	@ViewById(R.id.header_image)
	protected ImageView mHeaderImage;

	@ViewById(R.id.sub_icon)
	protected ImageView mSubIcon;

	@ViewById(R.id.reward_title)
	protected TextView mRewardTitle;

	@ViewById(R.id.header_points)
	protected TextView mRewardPoints;

	@ViewById(R.id.redeem_btn)
	protected Button mRedeemBtn;

	@ViewById(R.id.body)
	protected TextView mBodyView;

	/**
	 * Supplied through the builder; every displayed text and the price check read it.
	 */
	@FragmentArg
	protected Rewards mReward;
	/**
	 * Index matched against the RewardTypes ordinals to choose colour and trail icon; it is bound
	 * under the key "currentlyClicked".
	 */
	@FragmentArg("currentlyClicked")
	protected Integer currentPage;

	/**
	 * Blocks repeated buyVoucher calls from extra taps. It is reset when a purchase fails and
	 * when the view is initialized again.
	 */
	private boolean isPurchasing;

	/**
	 * Tracks whether the balance covers the price. The button stays clickable when this is false;
	 * a tap then shows a dialog instead of buying.
	 */
	boolean mRedeemBtnEnabled = true;

	/**
	 * Only each constant's ordinal is used, compared with currentPage: 0 khaki, 1 fawn, 2 burnt
	 * orange.
	 */
	enum RewardTypes
	{
		KHAKI,
		FAWN_TWO,
		BURNT_ORANGE
	}

	@Override
	RewardPresenter createPresenter()
	{
		return new RewardPresenter(this, mReward);
	}

	@Override
	protected void handleToolbar()
	{
		hideOptionButton();
		setRightButtonDrawable(R.drawable.bin_transperant, true);
		// The back arrow in the shared toolbar pops this fragment off the back stack.
		getBackButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popBackStack();
			}
		});
	}

	@Override
	protected void OnViewsInitialized()
	{
		// Stays 0 when currentPage matches none of the three ordinals; backgrounds and text
		// colours are then set to colour 0, which is fully transparent, and the sub icon keeps its
		// layout image.
		int colorToUse = 0;

		isPurchasing = false;

		((MainActivity) getActivity()).highlightNavMenu(TAG);

		// currentPage is an Integer unboxed for the int comparison; for example, page 1 selects
		// fawn_two and boat_trail.
		if (currentPage == RewardTypes.KHAKI.ordinal()) {
			colorToUse = ContextCompat.getColor(getContext(), R.color.khaki_green);
			mSubIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.snail_trail));
		} else if (currentPage == RewardTypes.FAWN_TWO.ordinal()) {
			colorToUse = ContextCompat.getColor(getContext(), R.color.fawn_two);
			mSubIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.boat_trail));
		} else if (currentPage == RewardTypes.BURNT_ORANGE.ordinal()) {
			colorToUse = ContextCompat.getColor(getContext(), R.color.burnt_orange);
			mSubIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.spoor_trail));
		}

		// Both listener callbacks start the postponed enter transition, so it runs whether the
		// image loads or fails. Returning false lets Glide still place the loaded image, or the
		// white error drawable, into mHeaderImage.
		Glide.with(getContext()).load(mReward.getImage()).error(ContextCompat.getDrawable(getContext(), R.color.white)).listener(new RequestListener<String, GlideDrawable>()
		{
			@Override
			public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource)
			{
				startPostponedEnterTransition();
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource)
			{
				startPostponedEnterTransition();
				return false;
			}
		}).into(mHeaderImage);

		mSubIcon.setBackgroundColor(colorToUse);
		mBackground.setBackgroundColor(colorToUse);
		mRedeemBtn.setTextColor(colorToUse);
		mRewardPoints.setTextColor(colorToUse);

		mRewardTitle.setText(mReward.getHeaderText());

		mRewardPoints.setText(String.valueOf(mReward.getPrice()));

		mBodyView.setText(mReward.getBody());

		//Disable redeemBtn if user doesn't have the enough money (points).
		if (mReward.getPrice() > SharedPref.getInstance().getUserObject().getPoints_balance()) {
			// Alpha 64 of 255 leaves the background about a quarter opaque; for example, price 150
			// against a balance of 100 dims the button and clears the flag. The balance is read
			// from the user object cached in SharedPref.
			mRedeemBtn.getBackground().setAlpha(64);
			mRedeemBtnEnabled = false;
		}

	}

	/**
	 * Single-button dialog whose left button only dismisses it; the right-button callback does
	 * nothing.
	 */
	private void displaySpecialsMorePointDialog() {
		showDialog(DialogFactory.specialsMorePointDialog(getString(R.string.warning), getString(R.string.no_hearts), getString(R.string.button_oke), new MySingleButtonDialog.ButtonClickListener()
		{
			@Override
			public void onLeftButtonClick(MySingleButtonDialog dialog)
			{
				dialog.dismiss();
			}

			@Override
			public void onRightButtonClick()
			{

			}
		}));
	}

	@Click(R.id.redeem_btn)
	protected void onRedeemClicked()
	{
		// Checked first, so with too few points the dialog appears even while a purchase is
		// running.
		if(!mRedeemBtnEnabled){
			displaySpecialsMorePointDialog();
			return;
		}
		// The flag stays true after a success, so further taps do nothing until
		// onRewardPurchaseFailed or OnViewsInitialized resets it.
		if(!isPurchasing) {
			setLoading(true);
			mPresenter.buyVoucher();
			isPurchasing = true;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The points listener is registered only between onResume and onPause, where onPause
		// removes it again.
		mPresenter.startPointsListener();
		((MainActivity) getActivity()).lockNavigationDrawer();
		// Clears any loading indicator left over from before the pause.
		setLoading(false);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mPresenter.removePointsListener();
		((MainActivity) getActivity()).unLockNavigationDrawer();
	}

	@Override
	public void onRewardPurchaseSuccess(SpecialsModel model)
	{
		setLoading(false);
		// Hands the purchased model to the claim screen and marks this reward screen as the one it
		// came from.
		getBaseActivity().gotoFragment(ClaimFragment_.builder().model(model).currentFragment(ClaimFragment.CurrentFragment.rewardFragment).build(), true);
	}

	@Override
	public void onRewardPurchaseFailed()
	{
		setLoading(false);
		// Both flags are reset so the next tap on redeem starts a new purchase.
		mRedeemBtnEnabled = true;
		isPurchasing = false;
		Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPointsChanged(@NonNull Long points)
	{
		// Unlike OnViewsInitialized, this also restores the button when points rise to cover the
		// price, giving it back the rounded_shape background at full opacity; for example, price
		// 150 with 150 points enables it, because only a strictly higher price disables it.
		if (mReward.getPrice() > points) {
			mRedeemBtn.getBackground().setAlpha(64);
			mRedeemBtnEnabled = false;
		}
		else {
			mRedeemBtn.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_shape));
			mRedeemBtnEnabled = true;
		}
	}
}
