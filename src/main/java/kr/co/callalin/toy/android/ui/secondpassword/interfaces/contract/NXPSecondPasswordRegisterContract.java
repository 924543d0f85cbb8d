/*
 * Pairs the presenter and view of the second-password registration screen. The presenter supplies
 * the email id and state, opens the terms, and takes the entered email with both passwords. The
 * view exposes setters for titles, hints, terms and error messages. Inside this interface, View
 * means the nested view contract, not android.view.View.
 */
package kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.presenter.NXPBasePresenter;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.view.NXPBaseView;

public interface NXPSecondPasswordRegisterContract {

    interface Presenter extends NXPBasePresenter<View> {
        String getEmailId();
        NXPSecondPasswordState getStatus();
        void showTerms();
        /**
         * Receives the password and its confirmation as entered, side by side.
         */
        void onRegisterSecondPassword(String emailId, String password, String confirmPassword);
    }

    interface View extends NXPBaseView<Presenter> {
        void setTitle(String title);
        void setConfirmButtonText(String text);
        void setConfirmButtonEnabled(boolean enabled);
        void setTermsAgreementStatus(boolean status);
        void setEmailTextEditable(boolean isEditable);
        void setTermsLayoutVisibility(int visibility);
        void setTermsTitle(String termsTitle);
        void setEmailId(String emailId);
        void setEmailInputEditTextHint(String hint);
        void setPasswordInputEditTextHint(String hint);
        void setConfirmPasswordInputEditTextHint(String hint);
        void setEmailInvalidErrorMessage(String errorMessage);
        void setPasswordInvalidErrorMessage(String errorMessage);
    }
}
