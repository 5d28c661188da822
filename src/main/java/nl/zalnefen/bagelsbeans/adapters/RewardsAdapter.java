/*
 * Lists rewards as cards, colours each card by its position and marks rewards the user cannot yet
 * afford. setRewards replaces the list contents and rebinds. onBindViewHolder fills in the header,
 * the price and a Glide image, then picks one of three colour schemes from the position modulo 3.
 * Each scheme has its own centre icon and wires the card's click to the OnRewardClickListener.
 * Affordability compares the reward's price with the points balance of the user object held by
 * SharedPref. The constructor does not set the listener, so setListener must be called before any
 * card is tapped.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.Rewards;
import nl.zalnefen.bagelsbeans.utils.SharedPref;

public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.HolderContent> {

    /**
     * Colour-scheme ids matched against position % 3 and passed back in onRewardClicked. They must
     * stay 0, 1 and 2 for the switch to cover every position.
     */
    private final int KHAKI = 0;
    private final int FAWN_TWO = 1;
    private final int BURNT_ORANGE = 2;

    private ArrayList<Rewards> mRewardsList;
    private Context mContext;

    private OnRewardClickListener mListener;



    /**
     * The Context is kept for Glide loads and for resolving colours and drawables while binding.
     */
    public RewardsAdapter(Context context) {
        mRewardsList = new ArrayList<>();
        mContext = context;
    }

    @Override
    public HolderContent onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new HolderContent(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.rv_savings_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HolderContent holderContent, final int position) {
        Rewards reward = mRewardsList.get(position);
        holderContent.mHeaderTextView.setText(reward.getHeaderText());
        holderContent.mPriceTextView.setText(String.valueOf(reward.getPrice()));
        // White covers the image view while loading and replaces the image if loading fails.
        Glide.with(mContext).load(reward.getImage()).placeholder(R.color.white).error(R.color.white).into(holderContent.mBackgroundImage);
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(mContext, R.drawable.rounded_shape_editable);

        // Cycles the schemes down the list: positions 0, 3 and 6 get KHAKI, 1, 4 and 7 get
        // FAWN_TWO, and 2, 5 and 8 get BURNT_ORANGE. Each branch shows one centre icon and hides
        // the other two, because a recycled holder may still show the icon from its previous
        // position.
        switch (position%3) {
            case KHAKI:
                holderContent.mCenterIconLieveheersbeestje.setVisibility(View.VISIBLE);
                holderContent.mCenterIconVlinder.setVisibility(View.GONE);
                holderContent.mCenterIconSlak.setVisibility(View.GONE);
                drawable.setColor(ContextCompat.getColor(mContext,R.color.khaki));
                holderContent.mBackgroundView.setBackground(ContextCompat.getDrawable(mContext, R.color.khaki));
                // The click reports the scheme constant together with the position captured when
                // the row was bound.
                holderContent.mCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onRewardClicked(KHAKI, position);
                    }
                });;
                break;

            case FAWN_TWO:
                holderContent.mCenterIconVlinder.setVisibility(View.VISIBLE);
                holderContent.mCenterIconLieveheersbeestje.setVisibility(View.GONE);
                holderContent.mCenterIconSlak.setVisibility(View.GONE);
                drawable.setColor(ContextCompat.getColor(mContext,R.color.fawn_two));
                holderContent.mBackgroundView.setBackground(ContextCompat.getDrawable(mContext, R.color.fawn_two));

                holderContent.mCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onRewardClicked(FAWN_TWO, position);
                    }
                });;
                break;

            case BURNT_ORANGE:
                holderContent.mCenterIconSlak.setVisibility(View.VISIBLE);;
                holderContent.mCenterIconLieveheersbeestje.setVisibility(View.GONE);
                holderContent.mCenterIconVlinder.setVisibility(View.GONE);;
                drawable.setColor(ContextCompat.getColor(mContext,R.color.burnt_orange));
                holderContent.mBackgroundView.setBackground(ContextCompat.getDrawable(mContext, R.color.burnt_orange));

                holderContent.mCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onRewardClicked(BURNT_ORANGE, position);
                    }
                });;
                break;
        }

        // The dots overlay shows when the balance is below the price, for example 40 points
        // against a price of 50. At a balance of 50 or more it is hidden.
        if (SharedPref.getInstance().getUserObject().getPoints_balance() < reward.getPrice()) {
            holderContent.mDots.setVisibility(View.VISIBLE);
        } else {
            holderContent.mDots.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return mRewardsList.size();
    }

    /**
     * A null argument leaves the current rewards in place. Otherwise the contents are replaced and
     * every row rebinds.
     */
    public void setRewards(List<Rewards> rewards) {
        if (rewards != null) {
            mRewardsList.clear();
            mRewardsList.addAll(rewards);
            notifyDataSetChanged();
        }
    }

    public void setListener(OnRewardClickListener listener) {
        mListener = listener;
    }

    public interface OnRewardClickListener {

        void onRewardClicked(int colorType, int position);
    }

    public class HolderContent extends RecyclerView.ViewHolder {

        private TextView mHeaderTextView;
        private TextView mPriceTextView;
        private ImageView mBackgroundImage;
        private ImageView mBackgroundView;
        private CardView mCardView;
        private FrameLayout mCenterIconLieveheersbeestje;
        private FrameLayout mCenterIconVlinder;
        private FrameLayout mCenterIconSlak;
        private FrameLayout mDots;

        public HolderContent(@NonNull View itemView) {
            super(itemView);

            mHeaderTextView = itemView.findViewById(R.id.header_text);
            mPriceTextView = itemView.findViewById(R.id.price_text);
            mBackgroundImage = itemView.findViewById(R.id.image);
            mBackgroundView = itemView.findViewById(R.id.background_view);
            mCardView = itemView.findViewById(R.id.frame_layout);
            mCenterIconLieveheersbeestje = itemView.findViewById(R.id.center_icon_lieveheersbeestje);
            mCenterIconVlinder = itemView.findViewById(R.id.center_icon_vlinder);
            mCenterIconSlak = itemView.findViewById(R.id.center_icon_slak);
            mDots = itemView.findViewById(R.id.dots);
        }
    }
}
