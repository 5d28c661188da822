/*
 * Feeds news items into a RecyclerView laid out by a StaggeredGridLayoutManager, and sizes each
 * tile from its item's type. setData replaces the backing list and rebinds every row.
 * getItemViewType turns each item's type into one of three view-type ints. onCreateViewHolder uses
 * that int when the view is first about to draw, either spreading the tile across all columns or
 * doubling its height. onBindViewHolder fills in the title and loads the item's image with Glide.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.NewsFeedItem;

public class NewsFeedAdapter extends RecyclerView.Adapter<NewsFeedAdapter.FeedViewHolder> {

    /**
     * View-type ints returned by getItemViewType and switched on in the pre-draw listener. Only
     * FULL and HALF change the layout there; QUARTER keeps the inflated size.
     */
    private static final int VIEW_TYPE_FULL = 0;
    private static final int VIEW_TYPE_HALF = 1;
    private static final int VIEW_TYPE_QUARTER = 2;

    private ArrayList<NewsFeedItem> mNewsFeedItems;

    private NewsFeedItemListener mNewsFeedItemListener;

    public NewsFeedAdapter() {
        mNewsFeedItems = new ArrayList<>();
    }

    /**
     * A null argument is ignored and the current items stay. Otherwise the same ArrayList is
     * cleared and refilled, and every row is rebound, so an empty list empties the grid.
     */
    public void setData(List<NewsFeedItem> newsFeedItems) {
        if (newsFeedItems != null) {
            mNewsFeedItems.clear();
            mNewsFeedItems.addAll(newsFeedItems);
            notifyDataSetChanged();
        }
    }

    public void setNewsFeedItemListener (NewsFeedItemListener newsFeedItemListener) {
        mNewsFeedItemListener = newsFeedItemListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type without its own case falls back to the full-width tile, so a type added later
        // with no case here shows as FULL.
        switch (mNewsFeedItems.get(position).getType()) {
            case FULL:
                return VIEW_TYPE_FULL;

            case HALF:
                return VIEW_TYPE_HALF;

            case QUARTER:
                return VIEW_TYPE_QUARTER;

            default:
                return VIEW_TYPE_FULL;

        }
    }

    @Override
    public FeedViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.specials_item, null);
        // The StaggeredGridLayoutManager's layout params only exist once the view is attached and
        // measured, so the span and height change waits for the first pre-draw pass rather than
        // running during creation.
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ViewGroup.LayoutParams lp = view.getLayoutParams();
                        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                            StaggeredGridLayoutManager.LayoutParams sglp =
                                    (StaggeredGridLayoutManager.LayoutParams) lp;
                            switch (viewType) {
                                case VIEW_TYPE_FULL:
                                    sglp.setFullSpan(true);
                                    break;
                                case VIEW_TYPE_HALF:
                                    // Doubles the measured height, so a tile measured at 150 px
                                    // becomes 300 px. It reads getHeight, so it depends on the
                                    // view having been laid out before this pass.
                                    sglp.height = view.getHeight() * 2;
                                    break;
                            }
                            // Span assignments are computed during layout, so after the full span
                            // or height changes the manager is told to recompute them. The cast
                            // assumes the parent RecyclerView uses a StaggeredGridLayoutManager.
                            view.setLayoutParams(sglp);
                            ((StaggeredGridLayoutManager)
                                    ((RecyclerView) parent).getLayoutManager()
                            ).invalidateSpanAssignments();
                        }
                        // Removing the listener makes the resize run once per created view; left
                        // in place, the HALF branch would double the height again on every draw.
                        // Returning true lets the current frame draw.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;

                    }
                }
        );
        return new FeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeedViewHolder holder, int position) {
        final NewsFeedItem newsFeedItem = mNewsFeedItems.get(position);

        // Use saved layout params for this view, so it will keep its span
        if (holder.mLayoutParams != null)
            holder.itemView.setLayoutParams(holder.mLayoutParams);

        holder.mNewsFeedTitle.setText(newsFeedItem.getTitle());

        Glide.with(holder.itemView.getContext())
                .load(newsFeedItem.getImage())
                .into(holder.mNewsFeedBackground);
    }

    public void removeItem(int position) {
        mNewsFeedItems.remove(position);
    }

    public NewsFeedItem getItem(int position) {
        return mNewsFeedItems.get(position);
    }

    @Override
    public int getItemCount() {
        return mNewsFeedItems.size();
    }

    public interface NewsFeedItemListener {

        void onItemRemove(NewsFeedItem newsFeedItem, int position);

        void onReadClick(int position, View view);
    }

    class FeedViewHolder extends RecyclerView.ViewHolder {

        private TextView mNewsFeedTitle;
        private ImageView mNewsFeedBackground;
        private TextView mNewsFeedReadButton;
        private Button mNewsFeedRemoveButton;
        private RelativeLayout mNewsfeedItemContainer;
        /**
         * Holds the staggered-grid layout params if the view already had them when the holder was
         * built. onBindViewHolder puts them back on the item view each time it binds.
         */
        private StaggeredGridLayoutManager.LayoutParams mLayoutParams;

        FeedViewHolder(final View view) {
            super(view);
            mNewsFeedTitle = view.findViewById(R.id.newsfeed_title);
            mNewsFeedBackground = view.findViewById(R.id.newsfeed_image);
            mNewsFeedRemoveButton = view.findViewById(R.id.newsfeed_remove_button);
            mNewsfeedItemContainer = view.findViewById(R.id.newsfeed_item_container);

            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                mLayoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };

            mNewsFeedRemoveButton.setOnClickListener(onClickListener);
            mNewsfeedItemContainer.setOnClickListener(onClickListener);
        }
    }

}
