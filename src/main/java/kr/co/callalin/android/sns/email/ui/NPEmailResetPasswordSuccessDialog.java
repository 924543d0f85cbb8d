/*
 * Shows the screen confirming that a password reset mail was sent. newInstance stores the email,
 * session and theme in the fragment arguments, and createView reads the email back from them, so
 * the dialog must be built through newInstance. The confirm and back buttons lead to the back
 * path, which reports CODE_BACK_CLICK. The close button reports a user-cancel result and dismisses
 * the dialog. The caller hears about either path only if setResultListener was called before the
 * button is pressed.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.NPEmail;
import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginResetPasswordView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * 비밀번호 재설정 메일 발송 완료 화면. 확인/뒤로가기는 로그인 화면으로 돌아간다.
 */
public class NPEmailResetPasswordSuccessDialog extends NPDialogBase {

    public static final String TAG = "NPEmailResetPasswordSuccessDialog";
    /**
     * Argument keys written by newInstance; createView reads KEY_EMAIL_ID back from the same
     * Bundle.
     */
    public static final String KEY_EMAIL_ID = "emailId";
    public static final String KEY_SESSION = "session";

    /**
     * Null until setResultListener is called; both result handlers check for null and then skip
     * the report.
     */
    private NPEmailListener resultListener;

    public static NPEmailResetPasswordSuccessDialog newInstance(Activity activity, String emailId, String session) {
        NPEmailResetPasswordSuccessDialog dialog = new NPEmailResetPasswordSuccessDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_EMAIL_ID, emailId);
        bundle.putString(KEY_SESSION, session);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView() {
        NXPEmailLoginResetPasswordView successView = (NXPEmailLoginResetPasswordView) View.inflate(applicationContext, R.layout.nxp_email_login_reset_passwd_view, null);
        NPLocalizedStringWrapper stringWrapper = new NPLocalizedStringWrapper(applicationContext);
        successView.setTitle(stringWrapper.getString(R.string.np_email_reset_password_title));
        // Fills the localized success template with the email read back from the arguments.
        successView.setEmail(String.format(stringWrapper.getString(R.string.np_email_reset_password_success_msg), getArguments().getString(KEY_EMAIL_ID)));

        // One listener serves both the confirm button and the back button, so both end in
        // onBackPressed and report CODE_BACK_CLICK with no data.
        NXClickListener backListener = new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackPressed();
            }
        };
        successView.setResetPasswordButton(stringWrapper.getString(R.string.confirm), backListener);
        successView.setOnBackButtonClickListener(backListener);
        successView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onCloseBtnClick();
            }
        });
        return successView;
    }

    /**
     * Builds a user-cancel NXToyResult tagged with the email login type and stores it as JSON
     * under toyresult. It then reports the result's code and text with that Bundle. The dialog is
     * dismissed whether or not a listener is set.
     */
    private void onCloseBtnClick() {
        if (resultListener != null) {
            NXToyResult endResult = new NXToyResult(NPAuthPlugin.CODE_USER_CANCEL, "user cancel", "user cancel", NXToyLoginType.LoginTypeEmail.getValue());
            Bundle dataBundle = new Bundle();
            dataBundle.putString("toyresult", NXJsonUtil.toJsonString(endResult));
            resultListener.onComplete(endResult.errorCode, endResult.errorText, dataBundle);
        }
        dismiss();
    }

    /**
     * Reports CODE_BACK_CLICK with a null Bundle before the base class handles the back action, so
     * a listener must accept a null Bundle here.
     */
    @Override
    public void onBackPressed() {
        if (resultListener != null) {
            resultListener.onComplete(NPEmail.CODE_BACK_CLICK, "user cancel(onClickBackButton)", null);
        }
        super.onBackPressed();
    }

    public void setResultListener(NPEmailListener resultListener) {
        this.resultListener = resultListener;
    }
}
