/*
 * Shows newsfeed items as a list of rows, each with an image, a title and the date the item was
 * sent, and reports a tapped row to an ItemClickListener. setContext stores the Context that Glide
 * loads through, together with the listener. setNewsFeedItems copies the items into a new list and
 * rebinds. Both setters must run before the list is bound, because the list, the context and the
 * listener all start out null.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.NewsFeedItem;

/*
* Shows items in the newsfeed list fragment.
* */
public class NewsFeedItemAdapter extends RecyclerView.Adapter<NewsFeedItemAdapter.HolderContent> {

    // List of all the items in the newsfeed that are displayed.
    private List<NewsFeedItem> mNewsFeedItems;

    // Notified when an item is clicked.
    private ItemClickListener mListener;

    private Context mContext;


    // Sets the context and the click listener.
    public void setContext(Context context, ItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Builds a new list instead of clearing the old one, so later changes to the caller's list do
     * not reach the adapter. A null argument gives an empty list.
     */
    public void setNewsFeedItems(List<NewsFeedItem> newsFeedItems) {
        mNewsFeedItems = new ArrayList<>();
        if(null != newsFeedItems)
            mNewsFeedItems.addAll(newsFeedItems);
        notifyDataSetChanged();
    }


    @Override
    public HolderContent onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.newsfeed_list_item, viewGroup, false);
        return  new HolderContent(itemView);
    }

    @Override
    public void onBindViewHolder(HolderContent holderContent, int i) {
        final NewsFeedItem item = mNewsFeedItems.get(i);

        // The first item in the list shows the boat image.
        if (i == 0) {
            holderContent.boatImage.setVisibility(View.VISIBLE);
            holderContent.boatImage.setImageResource(R.drawable.schip);
        } else {
            holderContent.boatImage.setVisibility(View.GONE);
        }
        Glide.with(mContext).load(item.getImage()).into(holderContent.itemImage);
        holderContent.itemTitle.setText(item.getTitle());
        // Reads getSentAt as epoch milliseconds and formats it as full weekday name, day of month,
        // full month name and four-digit year, in the device's default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE d MMMM yyyy");
        String stringDate = simpleDateFormat.format(new Date(item.getSentAt()));

        holderContent.itemDate.setText(stringDate);

        // A new listener is set on every bind and captures this position's item, so a recycled row
        // reports the item it currently shows.
        holderContent.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onItemRootClicked(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNewsFeedItems.size();
    }

    class HolderContent extends RecyclerView.ViewHolder {

        ImageView itemImage;
        TextView itemTitle;
        TextView itemDate;
        ImageView boatImage;
        LinearLayout itemRoot;

        HolderContent(@NonNull View itemView) {
            super(itemView);

            itemImage = itemView.findViewById(R.id.newsfeed_image);
            itemTitle = itemView.findViewById(R.id.newsfeed_title);
            itemDate = itemView.findViewById(R.id.newsfeed_date);
            boatImage = itemView.findViewById(R.id.boat_image);
            itemRoot = itemView.findViewById(R.id.item_root);
        }
    }


    public interface ItemClickListener {
        void onItemRootClicked(NewsFeedItem item);
    }
}
