/*
 * View callbacks for login: success with MemberDetails, a missing-mail prompt, an error string, or
 * cancellation.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import nl.zalnefen.bagelsbeans.models.MemberDetails;

public interface IFacebookLoginView {
        void onFacebookLogin(MemberDetails memberDetails);
        void showMissingMailDialog();
        void onErrorLogin(String error);
        void cancel();
}
