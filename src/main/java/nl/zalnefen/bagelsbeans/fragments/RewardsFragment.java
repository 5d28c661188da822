/*
 * Lists the available rewards in a RecyclerView and shows the user's points. RewardsPresenter
 * delivers voucher models through setVouchers, which converts them into rewardsList and hands that
 * list to the adapter. A points listener, added in onResume and removed in onPause, delivers
 * balance snapshots to onPointChanged, which updates the user stored in SharedPref and redraws the
 * list. Tapping a reward opens RewardFragment with that item and its page index, and the toolbar
 * buttons either go back or open the home screen.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.adapters.RewardsAdapter;
import nl.zalnefen.bagelsbeans.models.Rewards;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.models.User;
import nl.zalnefen.bagelsbeans.presenters.impl.RewardsPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IRewardsView;
import nl.zalnefen.bagelsbeans.utils.SharedPref;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_rewards)
public class RewardsFragment extends BaseFragment<RewardsPresenter> implements View.OnClickListener, IRewardsView, MainActivity.OnDataChangedListener, RewardsAdapter.OnRewardClickListener
{
	private static final String TAG = "RewardsFragment";

	@ViewById(R.id.rv)
	protected RecyclerView mRecyclerView;

	@ViewById(R.id.points)
	protected TextView mPointsView;

	private RewardsAdapter mRewardsAdapter;

	/**
	 * One list shared by setVouchers, onRewardClicked and the adapter; it is cleared and refilled
	 * rather than replaced, so adapter positions index straight into it.
	 */
	private List<Rewards> rewardsList = new ArrayList<>();

	/**
	 * Last points value read from a snapshot.
	 */
	private Long value;

	@Override
	protected void handleToolbar()
	{
		setTitle(R.string.menu_rewards);
		setRightButtonDrawable(R.drawable.toolbar_home, false);
		// Both buttons live in the activity's toolbar, so the lookups go through MainActivity.
		ImageButton rightButton = ((MainActivity) getActivity()).getToolbar().findViewById(R.id.button_right);
		ImageButton leftButton = ((MainActivity) getActivity()).getToolbar().findViewById(R.id.button_left_back);
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	@Override
	protected void OnViewsInitialized()
	{
		((MainActivity) getActivity()).setOnDataChangedListener(this);
	}

	@Override
	RewardsPresenter createPresenter()
	{
		return new RewardsPresenter(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.button_left_back: {
				// Each case block is followed by a break outside its braces, so neither case falls
				// through.
				popBackStack();
			}
			break;
			case R.id.button_right: {
				clearBackStack(true);
				gotoFragment(HomeFragment_.builder().build(), false);
			}
			break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		((MainActivity) getActivity()).highlightNavMenu(TAG);
		mPresenter.addPointsListener();
		// A new adapter is built on every resume and filled from rewardsList, so rewards collected
		// before a pause are shown again at once.
		initAdapter(rewardsList);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// onResume attaches the listeners again.
		mPresenter.removePointsListener();
	}

	private void initAdapter(List<Rewards> dataList)
	{

		mRewardsAdapter = new RewardsAdapter(getActivity());
		// Without the RecyclerView the adapter is created but neither attached nor filled.
		if (mRecyclerView != null) {
			mRewardsAdapter.setListener(this);
			mRecyclerView.setAdapter(mRewardsAdapter);
			mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			mRewardsAdapter.setRewards(dataList);
		}

	}

	@Override
	public void setVouchers(List<SpecialsModel> vouchers)
	{
		// A null points view means the views are not bound; results arriving then are dropped and
		// rewardsList stays unchanged.
		if (mPointsView == null) {
			return;
		}

		rewardsList.clear();

		for (SpecialsModel model : vouchers) {
			// Each voucher maps field by field: title, cost as price, image, description and key.
			rewardsList.add(new Rewards(model.getTitle(), model.getCost(), model.getImage(), model.getDescription(), model.getKey()));
		}

		mRewardsAdapter.setRewards(rewardsList);
	}

	@Override
	public void onPointChanged(DataSnapshot dataSnapshot)
	{
		// The snapshot value is cast to Long below; null values are ignored.
		if (mPointsView == null || dataSnapshot.getValue() == null) {
			return;
		}

		User currentUser = SharedPref.getInstance().getUserObject();
		// Writing the balance into the SharedPref user lets screens that read it, such as
		// RewardFragment's price check, see the new value.
		value = (Long) dataSnapshot.getValue();
		currentUser.setPoints_balance(value);
		SharedPref.getInstance().setUserObject(currentUser);


		mPointsView.setText(String.valueOf(SharedPref.getInstance().getUserObject().getPoints_balance()));

		// Redraws the rows without new data so they can reflect the balance just stored.
		mRewardsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRewardClicked(int page, int position)
	{
		// position indexes rewardsList, the same list handed to the adapter in setVouchers.
		getBaseActivity().gotoFragment(RewardFragment_.builder().currentPage(page).mReward(rewardsList.get(position)).build(), true);
	}

	@Override
	public void dataChanged()
	{

	}

	@Override
	public void onStop()
	{
		// The drawer is unlocked when this fragment stops; RewardFragment locks it in onResume and
		// unlocks it in onPause.
		super.onStop();

		((MainActivity) getActivity()).unLockNavigationDrawer();
	}
}
