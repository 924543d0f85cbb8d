/*
 * Shows a screen where the user enters the sign-up verification code sent to an email ID. It can
 * verify that code or ask for it to be resent. The email ID and password bytes arrive through the
 * fragment arguments and are not shown. On a successful verify, they are handed back to the
 * listener in a bundle, and the dialog dismisses itself. Back, cancel and close report user-action
 * codes instead. As in the other dialogs, the listener is called at most once because invokeResult
 * clears it.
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
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.nxarena.NXPArena;
import kr.co.callalin.android.sns.nxarena.api.request.NXPResendVerificationCodeForArenaAccountSignUpRequest;
import kr.co.callalin.android.sns.nxarena.api.request.NXPVerifyArenaAccountForSignUpRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaVerificationCodeView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaVerificationCodeDialog extends NPDialogBase {
	public static final String TAG = "NXPArenaVerificationCodeDialog";

	/**
	 * These keys are used both for the fragment arguments and for the bundle returned on success,
	 * so the caller reads the values back under the same names.
	 */
	private static final String KEY_EMAIL_ID = "KEY_EMAIL_ID";
	private static final String KEY_PASSWORD = "KEY_PASSWORD";

	private NXPArenaVerificationCodeView verifyCodeView;

	private NPAuthListener resultListener;


	public static NXPArenaVerificationCodeDialog newInstance(Activity activity, String emailId, byte[] password) {

		NXPArenaVerificationCodeDialog dialog = new NXPArenaVerificationCodeDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
		// The password bytes are only stored here and copied into the success bundle; this class
		// never reads their contents.
		args.putString(KEY_EMAIL_ID, emailId);
		args.putByteArray(KEY_PASSWORD, password);

		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public View createView() {

		verifyCodeView = (NXPArenaVerificationCodeView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_verify_code_view, null);
		verifyCodeView.setBackButtonListener(new NXClickListener() {

			@Override
			protected void onSwallowClick(View v) {
				onBackPressed();
			}
		});
		verifyCodeView.setCloseButtonListener(new NXClickListener() {

			@Override
			protected void onSwallowClick(View v) {
				onClosePressed();
			}
		});

		verifyCodeView.setVerifyCodeButtonListener(new NXClickListener() {

			@Override
			protected void onSwallowClick(View v) {

				// If NXStringUtil.isNull rejects the code, an inline error is shown and no request
				// is sent.
				if (NXStringUtil.isNull(verifyCodeView.getVerificationCodeText())) {
					verifyCodeView.setCodeErrorMessage(NXLocalizedString.getText(getActivity(),
							NXToyCommonPreferenceController.getInstance().getLocale(),
							R.string.npres_auth_arena_need_verification_code));
					return;
				}

				// The empty default keeps trim() from failing when the email entry is absent or
				// null; the request then carries an empty ID.
				final String emailId = getArguments().getString(KEY_EMAIL_ID, "");

				onVerifyCode(verifyCodeView.getVerificationCodeText(), emailId.trim());

			}
		});

		verifyCodeView.setResendButtonListener(new NXClickListener() {
			@Override
			protected void onSwallowClick(View v) {
				final String emailId = getArguments().getString(KEY_EMAIL_ID, "");

				resendVerificationCode(emailId.trim());
			}
		});

		// The verify button starts disabled; nothing in this class enables it again.
		verifyCodeView.setVerifyButtonEnabled(false);

		verifyCodeView.setCancelButtonListener(new NXClickListener() {
			@Override
			protected void onSwallowClick(View view) {

				onBackPressed();
			}
		});

		return verifyCodeView;
	}


	@Override
	public void onBackPressed() {
		// While a verify or resend request is running, back does nothing, so the dialog stays up
		// for that request's callback.
		if (progressDialog.isShowing()) {
			return;
		}

		invokeResult(NXPArena.CODE_BACK_CLICK, "user cancel", new Bundle());
		super.onBackPressed();
	}

	public void setResultListener(NPAuthListener resultListener) {

		this.resultListener = resultListener;
	}

	private void onClosePressed() {

		// Close follows the same rule as back: it is ignored while a request is running, and
		// otherwise reports CODE_CLOSE_CLICK once.
		if (isShowingProgressDialog()) {
			return;
		}

		invokeResult(NXPArena.CODE_CLOSE_CLICK, "user close", new Bundle());
		dismiss();
	}

	private void onVerifyCode(final String verificationCode, final String emailId) {

		showProgressDialog();

		final NXPVerifyArenaAccountForSignUpRequest request = new NXPVerifyArenaAccountForSignUpRequest(verificationCode, emailId);
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult nxToyResult) {

				dismissProgressDialog();
				// The entered code is cleared after every response, including success and
				// unrelated errors, so a retry always starts from an empty field.
				verifyCodeView.clearCode();

				final int errorCode = nxToyResult.errorCode;

				// Wrong or invalid code errors appear inline under the field. Any other failure
				// shows an alert and leaves the dialog open.
				if (errorCode == NXToyErrorCode.ARENA_AUTH_WRONG_VERIFICATION_CODE.getCode() ||
						errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_VERIFICATION_CODE.getCode()) {

					verifyCodeView.setCodeErrorMessage(nxToyResult.errorText);

				} else if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					NXPArenaUtil.showErrorAlert(getActivity(), nxToyResult.errorText);

				} else {

					final Bundle extraData = new Bundle();
					extraData.putString(KEY_EMAIL_ID, emailId);
					extraData.putByteArray(KEY_PASSWORD, getArguments().getByteArray(KEY_PASSWORD));
					// The success result code is passed through as resultCode, with errorDetail,
					// not errorText, as the message. Dismissing afterwards skips onBackPressed, so
					// no cancel code follows.
					invokeResult(errorCode, nxToyResult.errorDetail, extraData);
					dismiss();
				}
			}
		});
	}


	private void resendVerificationCode(final String emailId) {
		showProgressDialog();

		final NXPResendVerificationCodeForArenaAccountSignUpRequest request =
				new NXPResendVerificationCodeForArenaAccountSignUpRequest(emailId, NXToyCommonPreferenceController.getInstance().getLocale());
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult nxToyResult) {

				dismissProgressDialog();

				final int errorCode = nxToyResult.errorCode;

				// The resend outcome always ends in an alert. On success, the server text is
				// replaced by a localized confirmation; on failure, the server's errorText is
				// shown as is.
				String errorMessage = nxToyResult.errorText;
				if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
					errorMessage = NXLocalizedString.getText(getActivity(),
							NXToyCommonPreferenceController.getInstance().getLocale(),
							R.string.npres_auth_arena_send_verification_code_success);
				}

				verifyCodeView.clearCode();
				NXPArenaUtil.showErrorAlert(getActivity(), errorMessage);
			}
		});
	}


	private void invokeResult(int resultCode, String resultMessage, Bundle data) {

		if (resultListener != null) {
			resultListener.onResult(resultCode, resultMessage, data);
			resultListener = null;
		}
	}
}
