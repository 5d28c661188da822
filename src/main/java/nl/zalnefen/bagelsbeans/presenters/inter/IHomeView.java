/*
 * View callbacks that receive news feed items and a StoreModel, build a dummy item, handle a news
 * item or voucher intent, and report a gift card's outcome. The first three match INewsFeedView.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import java.util.List;

import nl.zalnefen.bagelsbeans.models.NewsFeedItem;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.models.StoreModel;

public interface IHomeView {
    void setNewsFeedItems(List<NewsFeedItem> newsFeedItems);
    void setStoreItem(StoreModel storeModel);
    void makeDummyItem();
    void handleNewsfeedIntent(NewsFeedItem newsFeedItem);
    void handleVoucherIntent(SpecialsModel specialsModel);
    void onGiftCardReceived();
    void onGiftCardFailed();
}
