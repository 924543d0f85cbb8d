/*
 * Fills the shared pending screen with texts for a reset and a masked email address. When the user
 * backs out, it reports a reset cancellation to the finish listener. Unlike the lock and register
 * variants, the cancel result carries the manager's current status instead of a fixed state.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;

public class NXPSecondPasswordResetPendingPresenter extends NXPSecondPasswordPendingPresenter {
    public NXPSecondPasswordResetPendingPresenter(Activity activity) {
        super(activity);
    }

    @Override
    public void setView(NXPSecondPasswordPendingContract.View view) {
        super.setView(view);

        pendingView.setTitle(localeManager.getString(R.string.npres_second_password_pending_view_title_text_reset));
        pendingView.setTopDescription(localeManager.getString(R.string.npres_second_password_pending_view_top_description_reset));
        // The address is masked before display, as on the lock screen.
        pendingView.setEmailId(NXStringUtil.getMaskedEmail(getEmailId()));

        String resendLinkText = localeManager.getString(R.string.npres_second_password_pending_view_resend_link_text);
        String day = localeManager.getString(R.string.npres_second_password_pending_view_email_valid_time_day_text);
        // Always uses the day wording as the validity period in the resend description.
        String description = String.format(localeManager.getString(R.string.npres_second_password_pending_view_resend_description), day);
        pendingView.setResendRegisteredEmailDescription(description, resendLinkText);
    }

    @Override
    public void onCancel() {
        // Cancellation uses the reset-cancel code, with the same localized text in both message
        // fields.
        NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(
                NXToyErrorCode.SECOND_PASSWORD_VERIFY_RESET_CANCELLED.getCode(),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel)
        );
        // The state is read from the manager at cancel time, so the reported status is whatever
        // the manager holds at that moment.
        secondPasswordResult.result.authStatus = secondPasswordManager.getStatus().getValue();
        // The listener is notified first, and the view is dismissed afterwards.
        finishListener.onCancel(secondPasswordResult);
        pendingView.onDismiss();
    }

}
