/*
 * Callbacks that UpgradePresenter drives: loading start, then upgrade success or failure.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

public interface IUpgradeView {
    void onUpgradeSuccess();

    void onUpgradeFailed();

    void startLoading();
}
