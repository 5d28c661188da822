/*
 * Stateless IPresenter with no behaviour of its own.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;

public class CreditsPresenter implements IPresenter {
    public CreditsPresenter() {
    }
}
