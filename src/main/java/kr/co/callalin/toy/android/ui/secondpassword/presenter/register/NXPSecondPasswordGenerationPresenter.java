/*
 * Presenter for the second-password registration screen. When the view is attached it sets the
 * title and either shows the terms row or hides it. Cancelling asks for confirmation first.
 * Registering checks the input locally, then asks the user to confirm the email, then calls the
 * second-password manager. The server's answer goes to a field error, a message box or the success
 * path.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.register;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordGenerationPresenter extends NXPSecondPasswordRegisterPresenter {


    public NXPSecondPasswordGenerationPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void setView(NXPSecondPasswordRegisterContract.View view) {
        // registerView is read right after this call, so the parent setup must run first.
        super.setView(view);
        registerView.setTitle(localeManager.getString(R.string.npres_second_password_register_view_title_text));

        NXToyTerm term = secondPasswordManager.getTerms();
        // If there are no terms, or termID is not positive (for example 0), the terms row is
        // hidden and marked as agreed, so missing terms cannot block registration.
        if (term == null || !(term.termID > 0)) {
            registerView.setTermsLayoutVisibility(View.GONE);
            registerView.setTermsAgreementStatus(true);
        } else {
            registerView.setTermsTitle(term.title);
        }
    }

    @Override
    public void onCancel() {
        // The cancel result uses the same localized text for both messages. It is built now but
        // only delivered if the user confirms the dialog.
        final NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_REGISTER_CANCELLLED.getCode()
                , localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel)
                , localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        // Unregistered tells the caller that no second password exists after a cancel.
        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Unregistered.getValue();

        View.OnClickListener positiveButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the result before the view is dismissed.
                finishListener.onCancel(secondPasswordResult);
                registerView.onDismiss();
            }
        };
        // The negative button does nothing, which leaves the user on the form.
        View.OnClickListener negativeButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        String message = localeManager.getString(R.string.npres_second_password_register_cancel_msg);
        showMessageBox(message, positiveButtonClickListener, negativeButtonClickListener);
    }

    @Override
    public void onRegisterSecondPassword(final String emailId, final String password, String confirmPassword) {

        // If either local check fails, the method returns before any confirmation dialog or server
        // call.
        if (isInvalidEmailId(emailId))
            return;

        if (isInvalidPassword(password, confirmPassword))
            return;

        showConfirmMessage(emailId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This runs only after the user accepts the confirmation that shows the email.
                secondPasswordManager.registerSecondPassword(emailId, password, new NPListener() {
                    @Override
                    public void onResult(NXToyResult nxToyResult) {
                        // Email and password server errors become field messages and keep the form
                        // open. Any other non-success code shows the server's errorText in a
                        // message box with no listeners.
                        if (nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVLIAD_EMAIL.getCode()) {
                            registerView.setEmailInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_email_invaild));
                            return;
                        }
                        if (nxToyResult.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD.getCode()) {
                            registerView.setPasswordInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_password_invalid));
                            return;
                        }
                        if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            showMessageBox(nxToyResult.errorText, null, null);
                            return;
                        }
                        NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode()
                                , ""
                                , "");
                        // On success the reported status is Processing, not a completed state.
                        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Processing.getValue();
                        onSuccess(secondPasswordResult);
                    }
                });
            }
        });
    }
}
