/*
 * Single callback handing the view an EULA message as a String.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

public interface IProfileView {
    void onEulaReceived(String message);
}
