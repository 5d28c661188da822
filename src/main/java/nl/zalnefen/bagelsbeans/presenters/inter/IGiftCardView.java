/*
 * View callbacks for loading start and upgrade success or failure; the same methods as
 * IUpgradeView.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

public interface IGiftCardView {
    void onUpgradeSuccess();
    void onUpgradeFailed();
    void startLoading();
}
