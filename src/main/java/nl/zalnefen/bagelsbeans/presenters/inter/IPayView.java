/*
 * Single callback delivering a balance as a Double to the view.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

public interface IPayView {
    void getBalanceSuccess(Double balance);
}
