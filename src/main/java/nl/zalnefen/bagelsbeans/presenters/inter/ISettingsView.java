/*
 * View contract where callbacks report an int update code or a ProfileSettingsFragment.ErrorType.
 * Getters expose the form's EditText fields so input can be read directly.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import android.widget.EditText;

import nl.zalnefen.bagelsbeans.fragments.ProfileSettingsFragment;

public interface ISettingsView {
    void onSettingsUpdated(int updated);

    void onSettingsError(ProfileSettingsFragment.ErrorType errorType);

    EditText getConfirmEmail();

    EditText getEmail();

    EditText getFirstName();

    EditText getSurname();

    EditText getNewPassword();

    EditText getConfirmPassword();

    EditText getOldPassword();
}
