/*
 * Shows payment amounts as cards, with at most one amount selected at a time. Each item's selected
 * flag decides its card background when it is bound. Tapping a card clears every flag, sets the
 * tapped item's flag, rebinds all rows and then passes the amount to the UpgradeAdapterListener.
 * clearSelection removes the selection without notifying the listener.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.LocalPaymentItem;
import nl.zalnefen.bagelsbeans.utils.Formatter;

public class UpgradeAdapter extends RecyclerView.Adapter<UpgradeAdapter.HolderContent> {

    /**
     * The caller's list is used as it is, not copied, so the selection flags are written into the
     * caller's own objects.
     */
    private final List<LocalPaymentItem> mLocalPaymentItems;
    private UpgradeAdapterListener mListener;


    public UpgradeAdapter(List<LocalPaymentItem> localPaymentItems, UpgradeAdapterListener listener) {
        mLocalPaymentItems = localPaymentItems;
        mListener = listener;
    }

    @Override
    public HolderContent onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new HolderContent(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_default_amount, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HolderContent holderContent, int i) {
        final LocalPaymentItem item = mLocalPaymentItems.get(holderContent.getAdapterPosition());
        if (item.isSelected()) {
            holderContent.mBackgroundColor.setImageResource(R.color.fawn_two);
        } else {
            holderContent.mBackgroundColor.setImageResource(R.color.camo_green);
        }
        // Puts the euro sign and a space in front of the text that Formatter.formatUpgradeDouble
        // returns for the amount.
        holderContent.mAmountText.setText(String.format("\u20AC %s", Formatter.formatUpgradeDouble(item.getAmount())));
        holderContent.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection changes before the listener runs, so a listener that reads the
                // items finds only the tapped one selected.
                handleSelection(item);
                mListener.onAmountClick(item.getAmount());
            }
        });
    }

    /**
     * Sets every flag to false, then the given item's flag to true, then rebinds every row so the
     * card backgrounds repaint.
     */
    private void handleSelection(LocalPaymentItem localPaymentItem) {
        for (LocalPaymentItem item: mLocalPaymentItems
             ) {
            item.setSelected(false);
        }
        localPaymentItem.setSelected(true);
        this.notifyDataSetChanged();

    }

    public void clearSelection() {
        for (LocalPaymentItem item: mLocalPaymentItems
        ) {
            item.setSelected(false);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mLocalPaymentItems.size();
    }

    public interface UpgradeAdapterListener {

        void onAmountClick(Double amount);
    }

    public class HolderContent extends RecyclerView.ViewHolder {

        private ImageView mBackgroundColor;
        private TextView mAmountText;
        private CardView mCardView;

        public HolderContent(View view) {
            super(view);
            mBackgroundColor = view.findViewById(R.id.background_color);
            mAmountText = view.findViewById(R.id.amount);
            mCardView = view.findViewById(R.id.item_root);
        }
    }
}
