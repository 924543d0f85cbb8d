/*
 * Drives the pending second-password screen: the constructor takes the manager state and locale
 * strings, setView binds the view and links it back, and setActionListener stores the listener
 * that receives the final result. onSuccess and onFail forward the result to that listener and
 * then dismiss the view, so both setView and setActionListener must be called before either can
 * run. Resending the email goes through the second-password manager and reports the outcome in a
 * dialog built by showMessageBox. getEmailId prefers the manager's address and falls back to the
 * current session's.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.pending;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Map;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;
import kr.co.callalin.toy.listener.NPListener;

abstract class NXPSecondPasswordPendingPresenter implements NXPSecondPasswordPendingContract.Presenter {

    public Activity activity;
    public NXPSecondPasswordManager secondPasswordManager;
    public NXPSecondPasswordState status;
    public NXPSecondPasswordPendingContract.View pendingView;
    public NXToyLocaleManager localeManager;
    public NXPActionListener finishListener;

    /**
     * Status is read from the manager once, at construction, not on each use.
     */
    public NXPSecondPasswordPendingPresenter(Activity activity){
        this.activity = activity;
        secondPasswordManager = NXPSecondPasswordManager.getInstance();
        status = secondPasswordManager.getStatus();
        localeManager = NXToyLocaleManager.getInstance();
    }

    @Override
    public void setView(NXPSecondPasswordPendingContract.View view) {
        // The view is stored first and then given this presenter, so the two reference each other;
        // the CS button label is set here, at bind time.
        pendingView = view;
        pendingView.setPresenter(this);
        pendingView.setCSButtonText(localeManager.getString(R.string.npres_second_password_pending_view_cs_button_text));
    }

    @Override
    public void setActionListener(NXPActionListener listener) {
        finishListener = listener;
    }

    @Override
    public void onSuccess(NXToyResult nxToyResult) {
        // The cast throws ClassCastException unless the result is a NXToySecondPasswordResult; the
        // listener is told before the view is dismissed.
        NXToySecondPasswordResult secondPasswordResult = (NXToySecondPasswordResult)nxToyResult;
        finishListener.onSuccess(secondPasswordResult);
        pendingView.onDismiss();
    }

    @Override
    public void onFail(NXToyResult nxToyResult) {
        NXToySecondPasswordResult secondPasswordResult = (NXToySecondPasswordResult)nxToyResult;
        finishListener.onFail(secondPasswordResult);
        pendingView.onDismiss();
    }

    @Override
    public void showMessageBox(String message, final View.OnClickListener positiveListener, final View.OnClickListener negativeListener){
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveListener);
        // With no negative listener the dialog has only the positive button.
        if(negativeListener != null ){
            builder.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text), negativeListener);
        }
        // Cancelling the dialog runs the negative listener if there is one, otherwise the positive
        // one, otherwise nothing; either listener gets a null View.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if( negativeListener != null)
                    negativeListener.onClick(null);
                else{
                    if( positiveListener == null)
                        return;
                    positiveListener.onClick(null);
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void showCS() {
        NXBoardManager.getInstance(activity).showHelpCenter(activity, (Map) null);
    }

    @Override
    public void onResendEmail() {
        // The reset request is what resends the registration email.
        secondPasswordManager.resetSecondPassword(new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {
                    String message = localeManager.getString(R.string.npres_second_password_pending_view_resend_success_text);
                    // Any error code other than SUCCESS swaps in the failure text; the dialog is
                    // shown with both listeners null, so dismissing it does nothing further.
                    if(nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                        message = localeManager.getString(R.string.npres_second_password_error_message_register_resend_mail_fail);
                    }
                    showMessageBox(message, null, null);
            }
        });
    }

    @Override
    public String getEmailId() {
        // Falls back to the session's email when the manager has none, and returns an empty string
        // rather than null when neither has one.
        String email = secondPasswordManager.getEmailId();
        if ( NXStringUtil.isNull(email)){
            email = NXToySessionManager.getInstance().getSession().getEmailId();
        }
        if ( NXStringUtil.isNull(email))
            return "";

        return email;
    }
}
