/*
 * Presenter for changing an existing second password, reusing the register screen and dialogs of
 * its parent presenter. setView relabels the title, locks the email field and hides the terms row.
 * onRegisterSecondPassword runs a chain: check that both password entries match, show a confirm
 * dialog with the email, send only the new password to the manager, then route the server result
 * to field errors, an error box or a success box. onCancel asks before reporting a cancelled
 * result with a Reset status. setView and setActionListener must be called before any user action,
 * since every path uses registerView and finishListener.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.register;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordChangePasswordPresenter extends NXPSecondPasswordRegisterPresenter {


    public NXPSecondPasswordChangePasswordPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void setView(NXPSecondPasswordRegisterContract.View view) {
        // The parent must run first because it assigns registerView, which the calls below rely
        // on.
        super.setView(view);
        registerView.setTitle(localeManager.getString(R.string.npres_second_password_register_view_change_password_title_text));
        registerView.setEmailTextEditable(false);
        registerView.setTermsLayoutVisibility(View.GONE);
        // The terms row is hidden, so agreement is marked as given here; the user has no control
        // to tick it on this screen.
        registerView.setTermsAgreementStatus(true);
    }


    @Override
    public void onCancel() {
        // The result is only built here; it reaches finishListener only if the user picks the
        // positive button.
        final NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_SET_CANCELLED.getCode()
                , localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel)
                , localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        secondPasswordResult.result.authStatus = NXPSecondPasswordState.Reset.getValue();

        View.OnClickListener positiveButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishListener.onCancel(secondPasswordResult);
                registerView.onDismiss();
            }
        };
        // Left empty so that choosing "no", or cancelling the dialog (the parent's cancel handler
        // calls the negative listener first), just closes the box and leaves the form open.
        View.OnClickListener negativeButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };

        String message = localeManager.getString(R.string.npres_second_password_register_cancel_msg);
        showMessageBox(message, positiveButtonClickListener, negativeButtonClickListener);

    }

    @Override
    public void onRegisterSecondPassword(String emailId, final String password, String confirmPassword) {
        // A mismatch has already put an error on the password field inside isInvalidPassword, so
        // nothing more is shown.
        if (isInvalidPassword(password, confirmPassword))
            return;
        // emailId is only displayed in the confirm dialog; it is not validated here or sent with
        // the password.
        showConfirmMessage(emailId, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                secondPasswordManager.setSecondPassword(password, new NPListener() {
                    @Override
                    public void onResult(NXToyResult nxToyResult) {
                        // Server errors are checked from the most specific to the most general:
                        // the two field-level codes mark a field, and any other non-success code
                        // shows the server's errorText in a box with no callbacks.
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

                        // The negative listener passed below is null, so both the positive button
                        // and a dialog cancel run this and finish with success.
                        View.OnClickListener positiveButtonClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Success is reported with empty message texts and a Registered
                                // authStatus, unlike the parent's generic onFail path.
                                NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode()
                                        , ""
                                        , "");
                                secondPasswordResult.result.authStatus = NXPSecondPasswordState.Registered.getValue();
                                onSuccess(secondPasswordResult);
                            }
                        };
                        showMessageBox(localeManager.getString(R.string.npres_second_password_register_successed_change_password_confirm_message), positiveButtonClickListener, null);
                    }
                });
            }
        });
    }
}
