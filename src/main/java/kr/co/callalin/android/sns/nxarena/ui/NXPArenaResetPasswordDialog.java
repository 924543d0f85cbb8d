/*
 * Runs the password reset step for an Arena account: the user enters the emailed verification code
 * and a new password twice, and the dialog posts them with the email id from its arguments. Length
 * and match checks run locally before any request. Every response clears all three fields, then
 * either marks a field with the server text, reports success with the email id and closes, or
 * shows an alert. A resend button asks for a new code for the same email. Back and cancel report a
 * user cancel, and the close button reports CODE_CLOSE_CLICK, each through invokeResult, which
 * notifies the listener at most once.
 */
package kr.co.callalin.android.sns.nxarena.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.npaccount.R;

import java.util.Arrays;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxarena.NXPArena;
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyArenaAccountForResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaResetPasswordView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaResetPasswordDialog extends NPDialogBase {
    public static final String TAG = "NXPArenaResetPasswordDialog";

    private NPAuthListener resultListener;
    private NXPArenaResetPasswordView resetPasswordView;

    /**
     * Stores the email id under "KEY_EMAIL_ID"; reset and resend read it trimmed, and as empty if
     * it is absent.
     */
    public static NXPArenaResetPasswordDialog newInstance(Activity activity, String emailId) {
        NXPArenaResetPasswordDialog fragment = new NXPArenaResetPasswordDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        args.putString("KEY_EMAIL_ID", emailId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View createView() {
        resetPasswordView = (NXPArenaResetPasswordView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_reset_password_view, null);

        resetPasswordView.setBackButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackPressed();
            }
        });
        resetPasswordView.setCloseButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onPressCloseButton();
            }
        });

        resetPasswordView.setResetPasswordButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                // Each field is checked on its own, password first: a 7-character password shows
                // the error under the password field and returns before the confirmation is looked
                // at.
                if (resetPasswordView.getPasswordLength() < 8) {
                    resetPasswordView.setPasswordErrorMessage(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                if (resetPasswordView.getConfirmPasswordLength() < 8) {
                    resetPasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_need_pw_length_less_than_eight));
                    return;
                }

                byte[] passwordBytes = resetPasswordView.getPasswordTextToBytes();
                byte[] confirmPasswordBytes = resetPasswordView.getConfirmPasswordTextViewTextToBytes();

                // Compares contents byte by byte: "abcdefgh" and "abcdefgi" both pass the length
                // checks but stop here, with the mismatch shown under the confirmation field.
                if (!Arrays.equals(passwordBytes, confirmPasswordBytes)) {
                    resetPasswordView.setConfirmPasswordErrorMessage(NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_passwords_do_not_match));
                    return;
                }

                // The verification code is sent as typed, and only the email id is trimmed.
                resetPassword(resetPasswordView.getCodeText(), getArguments().getString("KEY_EMAIL_ID", "").trim(), passwordBytes);
            }
        });

        resetPasswordView.setResendButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                resendVerificationCode(getArguments().getString("KEY_EMAIL_ID", "").trim());
            }
        });
        resetPasswordView.setCancelButtonListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackPressed();
            }
        });
        resetPasswordView.setResetPasswordButtonEnabled(false);
        return resetPasswordView;
    }

    @Override
    public void onBackPressed() {
        // While a request is in flight, back is ignored, so a cancel can't race the pending
        // response.
        if (progressDialog.isShowing()) {
            return;
        }
        invokeResult(NPAuthPlugin.CODE_USER_CANCEL, "user cancel", new Bundle());
        super.onBackPressed();
    }

    public void setResultListener(NPAuthListener listener) {
        this.resultListener = listener;
    }

    /**
     * Unlike back and cancel, this reports CODE_CLOSE_CLICK rather than a user cancel and then
     * dismisses directly, without going through onBackPressed.
     */
    private void onPressCloseButton() {
        if (isShowingProgressDialog()) {
            return;
        }

        invokeResult(NXPArena.CODE_CLOSE_CLICK, "user close", new Bundle());

        dismiss();
    }

    private void resetPassword(String verificationCode, final String emailId, byte[] newPasswordBytes) {
        showProgressDialog();

        NXPVerifyArenaAccountForResetPasswordRequest request = new NXPVerifyArenaAccountForResetPasswordRequest(verificationCode, emailId, newPasswordBytes, NXToyCommonPreferenceController.getInstance().getLocale());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();

                // The code and both password fields are cleared on every response, so after any
                // error the user re-enters all three.
                resetPasswordView.clearCode();
                resetPasswordView.clearPasswordText();
                resetPasswordView.clearConfirmPasswordText();

                int errorCode = result.errorCode;

                // A wrong code is shown under the code field, while password rule errors go under
                // the confirmation field; success and other codes are handled below.
                if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode()) {
                    resetPasswordView.setVerificationCodeErrorMessage(result.errorText);
                } else if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_PASSWORD.getCode()
                        || errorCode == NXToyErrorCode.ARENA_AUTH_PASSWORD_CURRENTLY_IN_USE.getCode()) {
                    resetPasswordView.setConfirmPasswordErrorMessage(result.errorText);
                } else if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    Bundle data = new Bundle();
                    // Success hands back the email id under the same key used in the arguments,
                    // then closes the dialog.
                    data.putString("KEY_EMAIL_ID", emailId);
                    invokeResult(result.errorCode, result.errorText, data);

                    dismiss();
                } else {
                    NXPArenaUtil.showErrorAlert(getActivity(), result.errorText);
                }
            }
        });
    }

    /**
     * Requests a new code for the same email; success and failure both end in the same alert
     * helper, with a localized success text or the server text, and the code field is cleared
     * either way.
     */
    private void resendVerificationCode(String emailId) {
        showProgressDialog();

        NXPSendVerificationCodeForArenaAccountResetPasswordRequest request = new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(emailId, NXToyCommonPreferenceController.getInstance().getLocale());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                dismissProgressDialog();

                String alertText;

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    alertText = result.errorText;
                } else {
                    alertText = NXLocalizedString.getText(getActivity(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_send_verification_code_success);
                }

                resetPasswordView.clearCode();
                NXPArenaUtil.showErrorAlert(getActivity(), alertText);
            }
        });
    }

    /**
     * Delivers the result once and clears the listener, so a back press after success or close
     * reports nothing more.
     */
    private void invokeResult(int resultCode, String resultText, Bundle bundle) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, resultText, bundle);
            resultListener = null;
        }
    }
}
