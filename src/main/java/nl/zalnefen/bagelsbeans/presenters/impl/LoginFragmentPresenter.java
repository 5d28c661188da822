/*
 * Stateless presenter with no members; it only implements IPresenter.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;

public class LoginFragmentPresenter implements IPresenter {

}
