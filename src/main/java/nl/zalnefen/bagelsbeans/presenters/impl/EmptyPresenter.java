/*
 * Stateless IPresenter with nothing beyond an empty constructor.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;

public class EmptyPresenter implements IPresenter {
    public EmptyPresenter() {
    }
}
