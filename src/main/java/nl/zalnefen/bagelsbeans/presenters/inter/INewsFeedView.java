/*
 * View callbacks that receive news feed items and a StoreModel and build a dummy item; IHomeView
 * repeats all three.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import java.util.List;

import nl.zalnefen.bagelsbeans.models.NewsFeedItem;
import nl.zalnefen.bagelsbeans.models.StoreModel;

public interface INewsFeedView {
    void setNewsFeedItems(List<NewsFeedItem> newsFeedItems);
    void setStoreItem(StoreModel storeModel);
    void makeDummyItem();
}
