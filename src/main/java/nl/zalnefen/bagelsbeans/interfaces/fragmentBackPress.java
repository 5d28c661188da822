/*
 * Two-method contract: a boolean back-press query and an intercept callback.
 */
package nl.zalnefen.bagelsbeans.interfaces;

public interface fragmentBackPress {
    boolean trueBackPress();
    void onBackPressedIntercepted();
}
