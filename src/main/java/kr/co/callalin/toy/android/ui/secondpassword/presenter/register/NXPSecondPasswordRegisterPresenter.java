/*
 * Shared presenter base for the second-password register screens, binding a contract View to the
 * singleton second-password manager and locale strings. Subclasses call setView first to fill the
 * form, then drive user actions through the dialog helpers showMessageBox and showConfirmMessage
 * and the validators. onSuccess and onFail forward results to finishListener and then dismiss the
 * view, so setActionListener must also be called before any result is delivered. The email shown
 * comes from the manager, falling back to the session and finally to an empty string.
 */
package kr.co.callalin.toy.android.ui.secondpassword.presenter.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import kr.co.callalin.npaccount.secondpassword.constants.NXPSecondPasswordState;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.NXPActionListener;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;

abstract class NXPSecondPasswordRegisterPresenter implements NXPSecondPasswordRegisterContract.Presenter {

    /**
     * Set only by setView; null until then, and every other method that touches it requires
     * setView to have run.
     */
    public NXPSecondPasswordRegisterContract.View registerView;
    public NXPSecondPasswordManager secondPasswordManager;
    public Activity activity;
    /**
     * Captured once in the constructor; getStatus returns this snapshot, so later changes in the
     * manager are not seen.
     */
    public NXPSecondPasswordState status;
    public NXPActionListener finishListener;

    public NXToyLocaleManager localeManager;

    public NXPSecondPasswordRegisterPresenter(Activity activity) {
        this.activity = activity;
        secondPasswordManager = NXPSecondPasswordManager.getInstance();
        status = secondPasswordManager.getStatus();
        localeManager = NXToyLocaleManager.getInstance();
    }

    @Override
    public void setView(NXPSecondPasswordRegisterContract.View view) {
        registerView = view;
        // Links the view back to this presenter so its input events reach the methods below.
        registerView.setPresenter(this);
        registerView.setEmailId(getEmailId());
        registerView.setEmailInputEditTextHint(localeManager.getString(R.string.npres_second_password_register_view_input_email_hint));
        registerView.setPasswordInputEditTextHint(localeManager.getString(R.string.npres_second_password_register_view_input_password_hint));
        registerView.setConfirmPasswordInputEditTextHint(localeManager.getString(R.string.npres_second_password_register_view_input_confirm_password_hint));
        registerView.setConfirmButtonText(localeManager.getString(R.string.npres_second_password_register_view_register_button_text));
    }

    @Override
    public String getEmailId() {
        // Fallback chain: a null manager email takes the session's email, and if that is null too
        // the result is "", so the view never gets null. Example: manager null, session null gives
        // "".
        String secondPasswordEmailId = secondPasswordManager.getEmailId();

        if(NXStringUtil.isNull(secondPasswordEmailId)){
            secondPasswordEmailId = NXToySessionManager.getInstance().getSession().getEmailId();
        }
        if(NXStringUtil.isNull(secondPasswordEmailId)){
            secondPasswordEmailId = "";
        }
        return secondPasswordEmailId;
    }

    @Override
    public NXPSecondPasswordState getStatus() {
        return status;
    }

    @Override
    public void setActionListener(NXPActionListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public void onSuccess(NXToyResult result) {
        // The listener is told first and the view is dismissed after, the same order as in onFail.
        finishListener.onSuccess(result);
        registerView.onDismiss();
    }

    @Override
    public void onFail(NXToyResult result) {
        finishListener.onFail(result);
        registerView.onDismiss();
    }

    @Override
    public void showTerms() {

        NXToyTerm nxToyTerm = secondPasswordManager.getTerms();
        // A null term only logs and returns, so the terms detail is opened only when the manager
        // supplies a term.
        if (nxToyTerm == null) {
            ToyLog.d("There are no terms set in the second password of Toy Console");
            return;
        }
        NXPTermsManager.getInstance().showTermsDetail(activity, nxToyTerm.termID);
    }

    @Override
    public void showMessageBox(String message, final View.OnClickListener positiveClickListener, final View.OnClickListener negativeClickListener) {

        final NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(activity);
        builder.setMessage(message)
                .setPositiveButton(localeManager.getString(R.string.npres_second_password_dialog_positive_button_text), positiveClickListener);

        // With a null negative listener the dialog has just one button.
        if (negativeClickListener != null)
            builder.setNegativeButton(localeManager.getString(R.string.npres_second_password_dialog_negative_button_text), negativeClickListener);
        // Back or cancel reuses the button listeners: the negative one if present, else the
        // positive one, else nothing. Each is called with a null View, so listeners must not read
        // their argument.
        builder.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (negativeClickListener != null) {
                            negativeClickListener.onClick(null);
                        } else if (positiveClickListener != null) {
                            positiveClickListener.onClick(null);
                        }
                    }
                });
        builder.create().show();
    }

    protected void showConfirmMessage(final String emailId, final View.OnClickListener onConfirmClickListener) {
        // Posted to the UI thread because callers may run off it; creating and showing the dialog
        // must happen on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.nxp_second_password_confirm_register_dialog, null);

                final Button confirmButton = (Button) dialogView.findViewById(R.id.nxp_second_password_register_confirm_confirm_button);
                final Button resetButton = (Button) dialogView.findViewById(R.id.nxp_second_password_register_confirm_reset_button);
                TextView title = (TextView) dialogView.findViewById(R.id.nxp_second_password_register_confirm_title_text);
                TextView description = (TextView) dialogView.findViewById(R.id.nxp_second_password_register_confirm_description_text);
                TextView tv_emailId = (TextView) dialogView.findViewById(R.id.nxp_second_password_register_confirm_email_id);

                title.setText(localeManager.getString(R.string.npres_second_password_register_confirm_dialog_title_text));
                description.setText(localeManager.getString(R.string.npres_second_password_register_confirm_dialog_description));
                tv_emailId.setText(emailId);

                confirmButton.setText(localeManager.getString(R.string.confirm));
                resetButton.setText(localeManager.getString(R.string.npres_second_password_register_confirm_dialog_reset_button_text));


                builder.setView(dialogView).create();
                final AlertDialog alertDialog = builder.show();
                // Outside taps cannot close the dialog; only back, confirm or reset can.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        alertDialog.dismiss();
                    }
                });
                confirmButton.setOnClickListener(new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View view) {
                        // The caller's action runs before the dialog closes; back and the reset
                        // button only dismiss it, so the action never runs on those paths.
                        onConfirmClickListener.onClick(view);
                        alertDialog.dismiss();
                    }
                });
                resetButton.setOnClickListener(new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        });
    }

    protected boolean isInvalidEmailId(String emailId) {
        // Puts the error on the email field as a side effect; a true result means the caller
        // should stop.
        if (!NXStringUtil.isValidEmail(emailId)) {
            registerView.setEmailInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_email_invaild));
            return true;
        }

        return false;
    }

    protected boolean isInvalidPassword(String password, String confirmPassword) {
        // password must not be null, since equals is called on it. Example: "1234" and "1243" set
        // the field error and return true.
        if (!password.equals(confirmPassword)) {
            registerView.setPasswordInvalidErrorMessage(localeManager.getString(R.string.npres_second_password_register_view_error_msg_password_invalid));
            return true;
        }

        return false;
    }
}
