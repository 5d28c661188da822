/*
 * Shows a single news feed item with a header image, title, body, an optional action button and a
 * delete button in the toolbar. OnViewsInitialized fills the views from the mNewsFeedItem
 * argument. The action button reads the item's link to choose a target: a Firebase lookup for a
 * store, an offer or a pending bonus voucher, or else an e-mail or browser intent. Items that
 * carry a store title, such as the list screen's header cards, get a dimmed delete button that
 * does nothing. Other items ask for confirmation and are then deleted through the presenter.
 * handleToolbar, onResume and the click handlers read mNewsFeedItem without a null check, so the
 * fragment expects that argument.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.models.BonusModel;
import nl.zalnefen.bagelsbeans.models.NewsFeedItem;
import nl.zalnefen.bagelsbeans.models.Rewards;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.models.StoreModel;
import nl.zalnefen.bagelsbeans.presenters.impl.NewsFeedItemPresenter;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.ModelMapper;
import nl.zalnefen.bagelsbeans.utils.UserManager;
import nl.zalnefen.bagelsbeans.widgets.FontableButton;
import nl.zalnefen.bagelsbeans.widgets.dialogs.DialogFactory;
import nl.zalnefen.bagelsbeans.widgets.dialogs.MyDoubleDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_newsfeed_item)
public class NewsFeedItemFragment extends BaseFragment<NewsFeedItemPresenter> implements View.OnClickListener {

    private static final String TAG = NewsFeedItemFragment.class.getSimpleName();

    @ViewById(R.id.image)
    ImageView mHeaderImage;

    @ViewById(R.id.newsfeed_title)
    TextView mNewsfeedTitle;

    @ViewById(R.id.newsfeed_text)
    TextView mNewsfeedTextView;

    @ViewById(R.id.redeem_btn_container)
    FrameLayout mRedeemBtnContainer;

    @ViewById(R.id.newsfeed_button)
    FontableButton mNewsfeedButton;

    @ViewById(R.id.welcome_text)
    TextView mWelcomeText;

    @FragmentArg
    NewsFeedItem mNewsFeedItem;

    /**
     * Result of the most recent store lookup, used only to open the location details screen.
     */
    private StoreModel mStoreItem;

    /**
     * The title prefers the store title over the plain title. The action button shows only when
     * button text is set and the link is non-empty; otherwise its whole container is hidden.
     * Without an image, the bundled newsfeed drawable is set as the header background.
     */
    @Override
    protected void OnViewsInitialized() {
        if(mNewsFeedItem != null) {
            mNewsfeedTextView.setText(mNewsFeedItem.getBody());
            if (mNewsFeedItem.getStoreTitle()!=null) {
                mNewsfeedTitle.setText(mNewsFeedItem.getStoreTitle());
            } else {
                mNewsfeedTitle.setText(mNewsFeedItem.getTitle());
            }
            if(mNewsFeedItem.getButtonText() != null && !mNewsFeedItem.getLink().isEmpty()) {
                mNewsfeedButton.setText(mNewsFeedItem.getButtonText());
            } else {
                mRedeemBtnContainer.setVisibility(View.GONE);
            }
            if (mNewsFeedItem.getImage()!=null) {
                Glide.with(getContext())
                        .load(mNewsFeedItem.getImage())
                        .into(mHeaderImage);
            } else {
                mHeaderImage.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.newsfeed));
            }

            if (mNewsFeedItem.getStoreTitle() != null){
                mWelcomeText.setVisibility(View.VISIBLE);
                // The store title matches the text the list screen's placeholder card is built
                // with. In that case the default welcome line is shown and the body gets 25 pixels
                // of bottom padding.
                if (mNewsFeedItem.getStoreTitle().equals(getString(R.string.home_welcome_sub_text))) {
                    mWelcomeText.setText(R.string.home_welcome_text);
                    mNewsfeedTextView.setPadding(0, 0, 0, 25);
                }
            } else {
                // INVISIBLE keeps the welcome text's space in the layout, unlike GONE.
                mWelcomeText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    NewsFeedItemPresenter createPresenter() {
        return new NewsFeedItemPresenter();
    }

    /**
     * Both branches set the bin drawable. Items with a store title also get alpha 50 (out of 255)
     * so the button looks disabled, which matches onClick ignoring it for those items.
     */
    @Override
    protected void handleToolbar() {
        hideTitle(false);
        setTitle(R.string.news_feed_title);
        if (mNewsFeedItem.getStoreTitle() != null){
            setRightButtonDrawable(R.drawable.bin_transperant, false);
            getRightButtonTooblar().setImageAlpha(50);
        } else {
            setRightButtonDrawable(R.drawable.bin_transperant, false);
        }
        ((MainActivity) getActivity()).getToolbar().findViewById(R.id.button_left_back).setOnClickListener(this);
        ((MainActivity) getActivity()).getToolbar().findViewById(R.id.button_right).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the dim on every resume, because onPause resets the shared toolbar button's
        // alpha.
        if (mNewsFeedItem.getStoreTitle() != null)
            getRightButtonTooblar().setImageAlpha(50);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The toolbar is shared with other screens, so the alpha goes back to 200 before leaving,
        // so the next screen does not keep the dimmed button.
        getRightButtonTooblar().setImageAlpha(200);
    }

    /**
     * The link checks run in order and the first match wins. The database paths match only at the
     * start of the link, so a web link containing "stores/" still opens as a web page.
     */
    @Click(R.id.newsfeed_button)
    void onNewsfeedButtonClick() {
        // The link decides the target: a store, an offer, a pending bonus voucher, an e-mail address or a web page
        if (mNewsFeedItem.getLink().startsWith("stores/")) {
            // The link is used as the database path itself, so "stores/abc" reads the node
            // stores/abc. Navigation happens only when the snapshot parses into a StoreModel.
            FirebaseDatabase.getInstance().getReference().child(mNewsFeedItem.getLink()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        mStoreItem = dataSnapshot.getValue(StoreModel.class);
                    }
                    if (mStoreItem != null) {
                        getBaseActivity().gotoFragment(LocationDetailFragment_.builder().mStore(mStoreItem).build(), true);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.wtf(TAG, "onDataChange: " + databaseError);
                }
            });
        } else if (mNewsFeedItem.getLink().startsWith("Offers/")){
            // Offer links are looked up under VoucherTypes, so "Offers/x" reads
            // VoucherTypes/Offers/x. The result is copied into a Rewards object and opened on page
            // 0 of RewardFragment.
            FirebaseDatabase.getInstance().getReference().child("VoucherTypes").child(mNewsFeedItem.getLink()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot != null) {
                        BonusModel bonus = dataSnapshot.getValue(BonusModel.class);
                        if (bonus != null) {
                            Rewards reward = new Rewards(bonus.getTitle(), bonus.getPointsRequired(), bonus.getImage(), bonus.getDescription(), bonus.getVoucherType());
                            getBaseActivity().gotoFragment(RewardFragment_.builder().mReward(reward).currentPage(0).build(), true);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.wtf(TAG, "onDataChange: " + databaseError);
                }
            });
        } else if (mNewsFeedItem.getLink().startsWith("Bonuses/")) {
            // Searches the signed-in member's pending vouchers for one whose Template/VoucherType
            // equals the full link, and opens the first match. This requires a current user.
            FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("Vouchers").child("Pending")
                    .orderByChild("Template/VoucherType").equalTo(mNewsFeedItem.getLink()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // getValue is null when no pending voucher matches, and then nothing opens.
                    if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                        List<SpecialsModel> pendingModels = ModelMapper.parseVouchers(dataSnapshot);
                        if (!pendingModels.isEmpty() && pendingModels.get(0) != null)
                            getBaseActivity().gotoFragment(SpecialsDetailsFragment_.builder().mSpecial(pendingModels.get(0)).build(), true);
                        }
                    }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.wtf(TAG, "onDataChange: " + databaseError);
                }
            });
        } else if (mNewsFeedItem.getLink().contains("mailto://")) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + mNewsFeedItem.getLink().replace("mailto://", "")));
            startActivity(emailIntent);
        } else if (mNewsFeedItem.getLink().contains("http")) {
            // Any remaining link containing "http" opens unchanged in a browser; links that match
            // none of the checks do nothing.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mNewsFeedItem.getLink()));
            startActivity(browserIntent);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button pops this screen. The delete button acts only for items without a store
        // title; for items with one, the click is ignored.
        switch (v.getId()) {
            case R.id.button_left_back:
                popBackStack();
                break;
            case R.id.button_right:
                if (mNewsFeedItem.getStoreTitle() ==null) {
                    getBaseActivity().showDialog(DialogFactory.createNewsFeedFragmentDialog(getString(R.string.profile_dialog_title),
                            getString(R.string.delete_message), getString(R.string.delete), getString(R.string.button_cancel), new MyDoubleDialog.ButtonClickListener() {
                                @Override
                                public void onLeftButtonClick(MyDoubleDialog dialog) {
                                    // The loading state lasts until the presenter's callback. On
                                    // success the screen goes back; on failure a toast is shown
                                    // and the user stays here.
                                    setLoading(true);
                                    mPresenter.deleteNewsFeed(mNewsFeedItem.getMessageId(), new DataManager.FireBaseCommandListener() {
                                        @Override
                                        public void onSuccess(DataSnapshot dataSnapshot) {
                                            setLoading(false);
                                            getBaseActivity().onBackPressed();
                                        }

                                        @Override
                                        public void onError(DataSnapshot dataSnapshot) {
                                            setLoading(false);
                                            Toast.makeText(getContext(), "Something went wrong when we tried to delete this item, please try again later." ,Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    // The dialog closes immediately, while the delete request is
                                    // still pending.
                                    dialog.dismiss();
                                }
                                @Override
                                public void onRightButtonClick(MyDoubleDialog dialog) {
                                    dialog.dismiss();
                                }
                            }));
                }

                break;
        }
    }
}
