/*
 * Verifies the second password during the join flow, as the VIEW_TYPE_JOIN variant of the shared
 * verify presenter. It adds join-specific title and layout, asks for confirmation before
 * cancelling, and sends the typed password to the manager, passing failures to the base class's
 * error handling.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.verification;

import android.app.Activity;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.listener.NPListener;

public class NXPSecondPasswordVerifyForJoinPresenter extends NXPSecondPasswordVerifyPresenter {


    public NXPSecondPasswordVerifyForJoinPresenter(final Activity activity) {
        super(activity);
        // Set after the super constructor so that setView, called later, hands the join type to
        // the view's layout setup.
        viewType = VIEW_TYPE_JOIN;
    }

    @Override
    public void setView(NXPSecondPasswordVerifyContract.View view) {
        super.setView(view);

        // The default layout depends on the current screen orientation as well as the view type.
        verifyView.setDefaultDisplayUI(activity.getResources().getConfiguration().orientation, viewType);

        verifyView.setTitle(localeManager.getString(R.string.npres_second_password_verify_view_title_text));
        verifyView.setChangePasswordButtonText(localeManager.getString(R.string.npres_second_password_verify_view_change_password_button_text));
    }

    @Override
    public void onCancel() {
        // Built before the dialog so its click listener can capture it; it uses the
        // verify-cancelled code with the localized cancel text as both text and detail, and
        // authStatus Registered.
        final NXToySecondPasswordResult result = new NXToySecondPasswordResult(NXToyErrorCode.SECOND_PASSWORD_VERIFY_CANCELLED.getCode(),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel),
                localeManager.getString(R.string.npres_second_password_error_message_Verify_cancel));
        result.result.authStatus = NXPSecondPasswordState.Registered.getValue();

        String message = localeManager.getString(R.string.npres_second_password_verify_view_close_message);
        // Only a positive listener is passed, so the dialog has one button, and cancelling the
        // dialog also runs this listener, which completes the cancellation instead of returning to
        // input.
        showMessageBox(message, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishListener.onCancel(result);
                verifyView.hideSoftKeyboard();
                verifyView.onDismiss();
            }
        }, null);
    }


    @Override
    public void onVerifySecondPassword(String password) {
        secondPasswordManager.verifySecondPassword(password, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToySecondPasswordResult verifyResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                    // authStatus comes from the status captured when the presenter was built, not
                    // from a fresh manager query.
                    verifyResult.result.authStatus = getStatus().getValue();
                    onSuccess(verifyResult);
                } else {
                    doProcessErrorResult(result);
                }
            }
        });
    }

}
