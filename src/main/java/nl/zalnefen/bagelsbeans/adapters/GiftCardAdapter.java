/*
 * Shows payment amounts as tappable cards and tracks which one is selected through each
 * LocalPaymentItem's own flag. onBindViewHolder paints each card from that flag. A tap marks the
 * tapped item as the only selected one, redraws every row and then passes the amount to the
 * listener.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.LocalPaymentItem;
import nl.zalnefen.bagelsbeans.utils.Formatter;

public class GiftCardAdapter extends RecyclerView.Adapter<GiftCardAdapter.HolderContent> {

    private final List<LocalPaymentItem> mLocalPaymentItems;
    private GiftCardAdapterListener mListener;

    public GiftCardAdapter(List<LocalPaymentItem> localPaymentItems, GiftCardAdapterListener listener) {
        mLocalPaymentItems = localPaymentItems;
        mListener = listener;
    }

    public interface GiftCardAdapterListener {
        void onAmountClick(Double amount);
    }

    @Override
    public HolderContent onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HolderContent(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_default_amount, parent, false));
    }

    @Override
    public void onBindViewHolder(HolderContent holder, int position) {
        // The item is read through the holder's adapter position and kept final, so the click
        // listener below acts on the same item that this row shows.
        final LocalPaymentItem item = mLocalPaymentItems.get(holder.getAdapterPosition());

        // The selected item gets fawn_two and every other item gets khaki. Both branches set the
        // colour because a recycled holder may still show the colour of an earlier row.
        if (item.isSelected()) {
            holder.mBackgroundColor.setImageResource(R.color.fawn_two);
        } else {
            holder.mBackgroundColor.setImageResource(R.color.khaki);
        }

        // Formatter.formatUpgradeDouble turns the amount into text, and the euro sign with a space
        // is placed in front of it.
        holder.mAmountText.setText(String.format("€ %s", Formatter.formatUpgradeDouble(item.getAmount())));
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is updated before the listener runs, so the listener already sees
                // the tapped item as the selected one.
                handleSelection(item);
                mListener.onAmountClick(item.getAmount());
            }
        });
    }

    /**
     * Every flag is cleared first, so no earlier selection stays highlighted. notifyDataSetChanged
     * then rebinds all rows, not just the tapped one, so each background follows the new flags.
     */
    private void handleSelection(LocalPaymentItem item) {
        for (LocalPaymentItem i : mLocalPaymentItems) {
            i.setSelected(false);
        }
        item.setSelected(true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mLocalPaymentItems.size();
    }

    public class HolderContent extends RecyclerView.ViewHolder {
        private ImageView mBackgroundColor;
        private TextView mAmountText;
        private CardView mCardView;

        public HolderContent(View itemView) {
            super(itemView);

            mBackgroundColor = itemView.findViewById(R.id.background_color);
            mAmountText = itemView.findViewById(R.id.amount);
            mCardView = itemView.findViewById(R.id.item_root);
        }
    }

}
