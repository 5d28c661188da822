package nl.zalnefen.bagelsbeans.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.models.NewsFeedItem;

/**
 * Pager of news thumbnails, holding at most the first three items.
 */
public class NewsPagerAdapter extends PagerAdapter {

    private List<NewsFeedItem> mNewsItems = new ArrayList<>();

    private INewsListener mListener;

    public void setListener(INewsListener listener) {
        mListener = listener;
    }

    /**
     * Keeps at most the first three items, e.g. five items give three pages and two items give
     * two. Null leaves the pages unchanged.
     */
    public void setData(List<NewsFeedItem> newsItems) {
        if (newsItems != null) {
            mNewsItems.clear();
            if (newsItems.size() > 2) {
                mNewsItems.add(newsItems.get(0));
                mNewsItems.add(newsItems.get(1));
                mNewsItems.add(newsItems.get(2));
            } else {
                mNewsItems.addAll(newsItems);
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNewsItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its own view, as returned by instantiateItem.
        return object == view;
    }


    /**
     * Container: Container in which the view is added.
     * Position: Index of our specific page data.
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        NewsFeedItem newsItem = mNewsItems.get(position);
        // The item builds its own thumbnail view and is given its page position.
        View newRssItemView = newsItem.getThumbnailView(container.getContext(), position);

        newRssItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is also the item's index in the list given to setData, since the
                // pages keep that order.
                mListener.onNewsItemClick(position);
            }
        });

        container.addView(newRssItemView);
        return newRssItemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);

    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        // Forces the notifyDataSetChanged()-method to trigger an
        // update of the viewPager. This way, the object inside the
        // rss-item-view can be updated as well with the data or
        // object from the data set.
        return POSITION_NONE;
    }

    public interface INewsListener {
        void onNewsItemClick(int position);
    }
}
