/*
 * Base presenter for second-password verification screens; a subclass sets viewType and supplies
 * cancel and verify behaviour. It keeps the activity, both manager singletons, the view and the
 * finish listener in public fields that subclasses read directly. Successes and locked failures
 * end through onSuccess or onFail, which notify the listener, clear the input, hide the keyboard
 * and dismiss the view. Recoverable verification errors instead stay on the view through
 * doProcessErrorResult, and showChangePasswordView resets the password through the manager,
 * reporting Reset on success.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.verification;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.secondpassword.result.NXToySecondPasswordResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;
import kr.co.callalin.toy.listener.NPListener;

public abstract class NXPSecondPasswordVerifyPresenter implements NXPSecondPasswordVerifyContract.Presenter {
    /**
     * Passed to the view's layout setup; a subclass assigns one of these to viewType in its
     * constructor.
     */
    protected static final int VIEW_TYPE_JOIN = 0;
    protected static final int VIEW_TYPE_UNREGISTER = 1;

    public Activity activity;

    public NXToyLocaleManager localeManager;
    public NXPSecondPasswordManager secondPasswordManager;

    public NXPSecondPasswordVerifyContract.View verifyView;

    public NXPActionListener finishListener;

    /**
     * Snapshot of the manager's status at construction; getStatus returns this value, while
     * doProcessErrorResult asks the manager again.
     */
    public NXPSecondPasswordState status;
    public int viewType;

    public NXPSecondPasswordVerifyPresenter(final Activity activity) {
        this.activity = activity;

        secondPasswordManager = NXPSecondPasswordManager.getInstance();
        localeManager = NXToyLocaleManager.getInstance();
        status = secondPasswordManager.getStatus();
    }

    @Override
    public void setView(NXPSecondPasswordVerifyContract.View view) {
        verifyView = view;
        verifyView.setPresenter(this);
    }

    @Override
    public void onSuccess(NXToyResult result) {
        // The listener is notified before the input is cleared and the view dismissed;
        // finishListener must have been set through setActionListener first, or this call throws
        // NullPointerException.
        finishListener.onSuccess(result);
        verifyView.resetInputPassword();
        verifyView.hideSoftKeyboard();
        verifyView.onDismiss();
    }

    @Override
    public void onFail(NXToyResult result) {
        finishListener.onFail(result);
        verifyView.resetInputPassword();
        verifyView.hideSoftKeyboard();
        verifyView.onDismiss();
    }

    @Override
    public void showMessageBox(final String message, final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener) {
        NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
        builder
                .setMessage(message)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);
        // As on the settings screen, the negative button appears only with a listener, and
        // cancelling runs the negative action, else the positive one, else nothing.
        if (negativeClickListener != null) {
            builder.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text), negativeClickListener);
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (negativeClickListener != null) {
                    negativeClickListener.onClick(null);
                } else if (positiveClickListener != null){
                    positiveClickListener.onClick(null);
                }
            }
        });

        builder.create().show();
    }

    @Override
    public void showChangePasswordView() {
        secondPasswordManager.resetSecondPassword(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                // On a failed reset the view is not dismissed: a message appears whose positive
                // button shows the soft keyboard again so input can resume.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    String message = localeManager.getString(R.string.npres_second_password_verify_view_change_password_fail_message);
                    showMessageBox(message, new NXClickListener() {
                        @Override
                        protected void onSwallowClick(View v) {
                            verifyView.showSoftKeyboard();
                        }
                    }, null);
                    return ;
                }

                NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(NXToyErrorCode.SUCCESS.getCode(), "", "");
                secondPasswordResult.result.authStatus = NXPSecondPasswordState.Reset.getValue();
                onSuccess(secondPasswordResult);
            }
        });
    }

    @Override
    public void setActionListener(NXPActionListener listener) {
        finishListener = listener;
    }

    @Override
    public String getEmailId() {
        // Prefers the manager's email, falls back to the current session's, and returns an empty
        // string when neither has one, so callers never get null.
        String emailId = secondPasswordManager.getEmailId();
        if(NXStringUtil.isNull(emailId)) {
            emailId = NXToySessionManager.getInstance().getSession().getEmailId();
        }
        return NXStringUtil.isNull(emailId)?"":emailId;
    }

    @Override
    public NXPSecondPasswordState getStatus() {
        return status;
    }

    // A locked state ends the flow; other failures stay on the view with an error text.
    protected void doProcessErrorResult(final NXToyResult result) {
        // Both the manager's live status and the server's locked code are checked, so a lock the
        // manager already knows about ends the flow even if this response carries another code.
        if (secondPasswordManager.getStatus() == NXPSecondPasswordState.Locked ||
                result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_LOCKED.getCode()) {

            // Keeps the server's code, text and detail but forces authStatus to Locked.
            NXToySecondPasswordResult secondPasswordResult = new NXToySecondPasswordResult(result.errorCode, result.errorText, result.errorDetail);
            secondPasswordResult.result.authStatus = NXPSecondPasswordState.Locked.getValue();
            onFail(secondPasswordResult);
        } else if (result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_PASSWORD_NOT_FOUDN.getCode() || result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_EMAIL_NOT_FOUDN.getCode()) {

            String errorMessage = localeManager.getString(R.string.npres_second_password_error_message_password_not_found);
            verifyView.setErrorText(errorMessage);
            verifyView.resetInputPassword();

        } else if(result.errorCode == NXToyErrorCode.SECOND_PASSWORD_SERVER_ERROR_INVALID_PASSWORD.getCode()) {

            String message = localeManager.getString(R.string.npres_second_password_verify_view_error_msg_verfiy_fail);
            // The localized format receives the manager's remaining attempt count, so with 3 left
            // its placeholder is filled with 3.
            String errorMessage = String.format(message, secondPasswordManager.getRemainedCount());
            verifyView.setErrorText(errorMessage);
            verifyView.resetInputPassword();

        } else if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()){

            String errorMessage = localeManager.getString(R.string.npres_second_password_error_message_verify_fail_etc);
            verifyView.setErrorText(errorMessage);
            verifyView.resetInputPassword();

        }
    }


}
