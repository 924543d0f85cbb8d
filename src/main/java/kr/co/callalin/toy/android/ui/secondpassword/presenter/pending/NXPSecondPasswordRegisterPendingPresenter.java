/*
 * Drives the pending screen after a second password registration, where the texts and the cancel
 * outcome depend on whether the manager reports the second password as required. setView fills in
 * the title, the description, the full email address and a resend hint. onCancel reports either a
 * cancellation or a success, both tagged with the Processing state. onResendEmail asks the manager
 * to send the registration mail again and shows the outcome in a message box.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordRegisterPendingPresenter extends NXPSecondPasswordPendingPresenter {

    public NXPSecondPasswordRegisterPendingPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void setView(NXPSecondPasswordPendingContract.View view) {
        super.setView(view);

        pendingView.setTitle(localeManager.getString(R.string.npres_second_password_pending_view_title_text_register));
        pendingView.setTopDescription(localeManager.getString(R.string.npres_second_password_pending_view_top_description_register));
        // Unlike the lock and reset screens, the address is shown without masking.
        pendingView.setEmailId(getEmailId());

        String resendLinkText = localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text);
        String time = "";
        // Required mode uses the day wording for the mail's validity period and optional mode the
        // hour wording. The chosen text fills the format argument of the resend description.
        if ( secondPasswordManager.isRequired() )
            time = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_day_text);
        else
            time = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_hour_text);
        String description = String.format(localeManager.getString(R.string.npres_second_password_pending_view_resend_description), time);
        pendingView.setResendRegisteredEmailDescription(description, resendLinkText);
    }

    @Override
    public void onCancel() {
        // When the second password is required, leaving this screen is reported to onCancel as a
        // cancelled verification with its own error code.
        if ( secondPasswordManager.isRequired() ) {
            NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(
                    NXToyErrorCode.SECOND_PASSWORD_VERIFY_PROCESSING_CANCELLED.getCode(),
                    localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                    localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel)
            );
            secondPasswordResult.result.authStatus = NXPSecondPasswordState.Processing.getValue();
            finishListener.onCancel(secondPasswordResult);
            pendingView.onDismiss();
        }else{
            // When it is optional, leaving the screen is reported to onSuccess with the SUCCESS
            // code and empty messages, so the caller does not receive a cancellation.
            NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(
                    NXToyErrorCode.SUCCESS.getCode(), "", ""
            );
            // Both branches report the Processing state, whichever listener method is called.
            secondPasswordResult.result.authStatus = NXPSecondPasswordState.Processing.getValue();
            finishListener.onSuccess(secondPasswordResult);
            pendingView.onDismiss();
        }
    }

    @Override
    public void onResendEmail() {
        secondPasswordManager.sendSecondPasswordRegisteredEmail(new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                // The success text is the default, and any error code other than SUCCESS replaces
                // it with the failure text. Either way the text is shown in a message box.
                String message = localeManager.getString(R.string.npres_second_password_pending_view_resend_success_text);
                if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    message = localeManager.getString(R.string.npres_second_password_error_message_register_resend_mail_fail);
                }
                showMessageBox(message, null, null);
            }
        });
    }
}
