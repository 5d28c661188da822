/*
 * View callbacks for a successful QR scan and for the outcome of a cancel.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

public interface IClaimView {
    void onQRCodeSuccessScan();
    void onQrCancelSuccess();
    void onQrCancelFailure();
}
