/*
 * A presenter that holds no state and defines no behaviour beyond being an IPresenter.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;

public class LocationDetailPresenter implements IPresenter {

    public LocationDetailPresenter() {
    }

}
