/*
 * Extends RewardFragment with view binding, argument injection and a builder. The builder stores
 * the page index and the reward in the arguments bundle under the two key constants. onCreate
 * reads them back into currentPage and mReward before calling the parent, and registers this
 * object with its own notifier. After onViewCreated the notifier calls onViewChanged, which binds
 * the seven views, wires the redeem button, then runs OnViewsInitialized and handleToolbar.
 * onDestroyView nulls the root view and the bound fields.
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
import nl.zalnefen.bagelsbeans.models.Rewards;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RewardFragment_ extends RewardFragment
	implements HasViews, OnViewChangedListener
{

	/**
	 * Bundle keys shared by the builder setters and injectFragmentArguments_; the reward key
	 * equals its field name, while the page key differs from the currentPage field.
	 */
	public final static String CURRENT_PAGE_ARG = "currentlyClicked";
	public final static String M_REWARD_ARG = "mReward";
	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration in init_ reaches this instance's notifier only while it is swapped in; the
		// previous notifier is restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Arguments are injected before super.onCreate, so mReward and currentPage are already set
		// while the parent's onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		if (contentView_ == null) {
			return null;
		}
		return (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			// The same layout that the parent's @EFragment names; it is inflated only when the
			// parent returns no view.
			contentView_ = inflater.inflate(R.layout.fragment_reward, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		mBackground = null;
		mHeaderImage = null;
		mSubIcon = null;
		mRewardTitle = null;
		mRewardPoints = null;
		mRedeemBtn = null;
		mBodyView = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mBackground = ((RelativeLayout) hasViews.internalFindViewById(R.id.background));
		mHeaderImage = ((ImageView) hasViews.internalFindViewById(R.id.header_image));
		mSubIcon = ((ImageView) hasViews.internalFindViewById(R.id.sub_icon));
		mRewardTitle = ((TextView) hasViews.internalFindViewById(R.id.reward_title));
		mRewardPoints = ((TextView) hasViews.internalFindViewById(R.id.header_points));
		mRedeemBtn = ((Button) hasViews.internalFindViewById(R.id.redeem_btn));
		mBodyView = ((TextView) hasViews.internalFindViewById(R.id.body));
		// Only the redeem button gets a listener; the other views only display data.
		if (mRedeemBtn != null) {
			mRedeemBtn.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					RewardFragment_.this.onRedeemClicked();
				}

			});
		}
		// Called after all views are bound, since OnViewsInitialized uses them without null
		// checks.
		OnViewsInitialized();
		handleToolbar();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		// With no bundle or a missing key the fields keep their earlier values, which on a new
		// instance are null.
		if (args_!= null) {
			if (args_.containsKey(CURRENT_PAGE_ARG)) {
				// The builder stores both values with putSerializable, so they are read back with
				// getSerializable and cast to their field types.
				currentPage = ((Integer) args_.getSerializable(CURRENT_PAGE_ARG));
			}
			if (args_.containsKey(M_REWARD_ARG)) {
				mReward = ((Rewards) args_.getSerializable(M_REWARD_ARG));
			}
		}
	}

	public static class FragmentBuilder_
		extends FragmentBuilder<FragmentBuilder_, RewardFragment>
	{


		@Override
		public RewardFragment build() {
			RewardFragment_ fragment_ = new RewardFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		/**
		 * Each setter returns this for chaining, for example
		 * builder().currentPage(1).mReward(r).build().
		 */
		public FragmentBuilder_ currentPage(Integer currentPage) {
			args.putSerializable(CURRENT_PAGE_ARG, currentPage);
			return this;
		}

		public FragmentBuilder_ mReward(Rewards mReward) {
			args.putSerializable(M_REWARD_ARG, mReward);
			return this;
		}

	}

}
