/*
 * A sign-up flow hands this dialog an email address and a session JSON through the arguments, and
 * the dialog shows the address and lets the user request a password reset for it. The reset button
 * posts a reset-password request for that address. On SUCCESS the dialog opens
 * NPEmailResetPasswordSuccessDialog, passing it the same listener and the session re-serialized to
 * JSON, and then dismisses itself. Any other result shows the server's error text as a toast and
 * leaves the dialog open. Close reports a user-cancel result, and back reports CODE_BACK_CLICK.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.NPEmail;
import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginResetPasswordView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyRequestResetPasswordNPAARequest;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * Create instances with newInstance so the email and session JSON travel in the arguments bundle.
 * The listener is not part of the arguments, so it has to be set with setResultListener after
 * creation.
 */
public class NPEmailResetPasswordDialog extends NPDialogBase {

    public static final String TAG = "NPEmailResetPasswordDialog";
    public static final String KEY_EMAIL_ID = "emailId";
    public static final String KEY_SESSION = "session";

    /**
     * Parsed from the KEY_SESSION argument in createView, and never null after that.
     * moveToSuccessPage serializes it again for the next dialog.
     */
    private NXToySession session;
    private NPEmailListener resultListener;
    private NPLocalizedStringWrapper stringWrapper;
    /**
     * The reset request always uses this value from the arguments, set in createView.
     */
    private String emailId;

    public static NPEmailResetPasswordDialog newInstance(Activity activity, String emailId, String session){
        NPEmailResetPasswordDialog dialog = new NPEmailResetPasswordDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_EMAIL_ID , emailId);
        bundle.putString(KEY_SESSION, session);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView() {
            // All argument reads happen here. So setSession and the emailId assignment must run
            // before any click can reach onResetPassword or moveToSuccessPage.
            NXPEmailLoginResetPasswordView resetPasswordView = (NXPEmailLoginResetPasswordView) View.inflate(applicationContext, R.layout.nxp_email_login_reset_passwd_view, null);
            setSession(getArguments().getString(KEY_SESSION));
            emailId = getArguments().getString(KEY_EMAIL_ID);
            stringWrapper = new NPLocalizedStringWrapper(applicationContext);
            resetPasswordView.setTitle(stringWrapper.getString(R.string.np_email_reset_password_title));
            // The button starts disabled and is enabled only when the arguments carry a non-null
            // address, because the request has no other source for it.
            resetPasswordView.setResetPasswordButtonEnabled(false);
            if(NXStringUtil.isNotNull(emailId)) {
                resetPasswordView.setEmail(emailId);
                resetPasswordView.setResetPasswordButtonEnabled(true);
            }
            resetPasswordView.setResetPasswordButton(stringWrapper.getString(R.string.np_btn_reset_password), new NXClickListener() {
                @Override
                public void onSwallowClick(View v) {
                    onResetPassword();
                }
            });

            resetPasswordView.setOnCloseButtonClickListener(new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    onCloseBtnClick(v);
                }
            });
            resetPasswordView.setOnBackButtonClickListener(new NXClickListener() {
                @Override
                protected void onSwallowClick(View view) {
                    onBackBtnClick(view);
                }
            });

        return resetPasswordView;
    }

    public void onBackBtnClick(View view) {
        onBackPressed();
    }

    public void onCloseBtnClick(View view) {
        // With no listener set, close still dismisses the dialog but reports nothing.
        if (resultListener != null) {
            Bundle dataBundle = new Bundle();
            // The cancel result is tagged with the email login type and sent as JSON under
            // "toyresult", the same key the sign-up dialog uses for its results.
            NXToyResult endResult = new NXToyResult(NPAuthPlugin.CODE_USER_CANCEL, "user cancel", "user cancel");
            endResult.requestTag = NXToyLoginType.LoginTypeEmail.getValue();
            dataBundle.putString("toyresult", NXJsonUtil.toJsonString(endResult));
            resultListener.onComplete(endResult.errorCode, endResult.errorText, dataBundle);
        }
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the reset request's progress dialog is showing, so no cancel is
        // reported while a request is in flight.
        if( progressDialog.isShowing() ) return;
        // Unlike close, back reports CODE_BACK_CLICK with a null bundle. This line calls the
        // listener directly, so setResultListener must have been called first.
        resultListener.onComplete(NPEmail.CODE_BACK_CLICK, "user cancel(onClickBackButton)", null);
        super.onBackPressed();
    }

    public void setResultListener(NPEmailListener resultListener){
        this.resultListener = resultListener;
    }

    private void onResetPassword() {
        // Shown before posting and dismissed in the callback on both outcomes, which also blocks
        // back in the meantime.
        progressDialog.show();
        NXToyRequestResetPasswordNPAARequest nxToyRequestResetPasswordNPAARequest = new NXToyRequestResetPasswordNPAARequest(emailId);
        NXToyRequestPostman.getInstance().postRequest(nxToyRequestResetPasswordNPAARequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult toyResult) {
                progressDialog.dismiss();
                // Only SUCCESS moves on. Any other code leaves this dialog open with a toast, so
                // the user can press the button again.
                if (toyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()){
                    moveToSuccessPage(emailId);
                }else{
                    showToastMessage(toyResult.errorText);
                }
            }
        });
    }

    private void moveToSuccessPage(String emailId) {
        // The session goes out through Gson rather than NXJsonUtil. It then travels as a string in
        // the success dialog's arguments.
        String session = new Gson().toJson(this.session, NXToySession.class);
        NPEmailResetPasswordSuccessDialog dialog = NPEmailResetPasswordSuccessDialog.newInstance(getActivity(), emailId, session);
        // The original listener is handed on, so the success dialog reports the final outcome to
        // the same caller. This dialog is dismissed only after the next one is shown.
        dialog.setResultListener(resultListener);
        dialog.showDialog(getActivity(), "NPEmailResetPasswordSuccessDialog");
        dismiss();
    }

    private void showToastMessage(final String message) {
        Activity activity = getActivity();
        // If the fragment is detached there is no activity, and the message is dropped silently.
        if( activity == null) return;
        // The toast is posted to the UI thread so it is shown there whatever thread calls this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * A null or empty JSON string gives a fresh empty NXToySession instead of null.
     */
    private void setSession(String sessionJSONStr){
        if(NXStringUtil.isNotNull(sessionJSONStr)) {
            session = NXJsonUtil.fromObject(sessionJSONStr, NXToySession.class);
        }else{
            session = new NXToySession();
        }
    }
}
