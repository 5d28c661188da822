package nl.zalnefen.bagelsbeans.presenters.impl;

import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;

/**
 * Presenter for the splash screen.
 */
public class SplashPresenter implements IPresenter {
}
