/*
 * Deletes one news feed item by key: it builds a delete command for that in-app message and sends
 * it through DataManager, which reports the outcome to the supplied callback.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.utils.DataManager;
import nl.zalnefen.bagelsbeans.utils.FireBaseCommandManager;

public class NewsFeedItemPresenter implements IPresenter{


    public void deleteNewsFeed(String newsFeedKey, DataManager.FireBaseCommandListener callback){
        DataManager.getInstance().sendFireBaseCommand(FireBaseCommandManager.getInstance().sendInAppMessageCommand(newsFeedKey, FireBaseCommandManager.InAppMessageActions.delete), callback);

    }
}
