/*
 * View callbacks for a scan: success with an amount, an error as ScanPresenter.ScanResult, or a
 * gift card.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import nl.zalnefen.bagelsbeans.presenters.impl.ScanPresenter;

public interface IScanView {
    void onSuccessScan(Long amount);

    void onErrorScan(ScanPresenter.ScanResult result);

    void onGiftCardScan();
}
