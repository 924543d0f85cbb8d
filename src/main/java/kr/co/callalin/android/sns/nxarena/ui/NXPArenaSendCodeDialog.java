/*
 * Shows a screen that asks for an email ID, checks it locally, and posts a request to send a
 * password-reset verification code to that address. If the request succeeds, it opens the
 * reset-password dialog. The back, close and cancel buttons all report to one result listener
 * through invokeResult. That method drops the listener after its first call, so the caller hears
 * only the first outcome. While the progress dialog is showing, the back and close actions do
 * nothing, which keeps the user from leaving during a request or while the child dialog is open.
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
import kr.co.callalin.android.sns.nxarena.api.request.NXPSendVerificationCodeForArenaAccountResetPasswordRequest;
import kr.co.callalin.android.sns.nxarena.ui.view.NXPArenaSendCodeView;
import kr.co.callalin.android.sns.nxarena.util.NXPArenaUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NXPArenaSendCodeDialog extends NPDialogBase {
	public static final String TAG = "NXPArenaSendCodeDialog";

	private NXPArenaSendCodeView sendCodeView;

	/**
	 * One-shot receiver of this dialog's outcome; invokeResult clears it after delivery.
	 */
	private NPAuthListener resultListener;


	public static NXPArenaSendCodeDialog newInstance(Activity activity) {

		final NXPArenaSendCodeDialog dialog = new NXPArenaSendCodeDialog();

		Bundle args = new Bundle();
		args.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));

		dialog.setArguments(args);

		return dialog;
	}


	@Override
	public View createView() {

		sendCodeView = (NXPArenaSendCodeView) View.inflate(applicationContext, R.layout.nxp_nexon_arena_send_code_view, null);
		sendCodeView.setBackButtonListener(new NXClickListener() {

			@Override
			protected void onSwallowClick(View v) {
				onBackPressed();
			}
		});

		sendCodeView.setCloseButtonListener(new NXClickListener() {

			@Override
			protected void onSwallowClick(View v) {
				onPressCloseButton();
			}
		});

		sendCodeView.setSendCodeButtonListener(new NXClickListener() {

			@Override
			protected void onSwallowClick(View v) {
				// The raw text is validated, but the trimmed text is sent. An invalid entry shows
				// an inline error and no request is made.
				if (! NXStringUtil.isValidEmail(sendCodeView.getIdText())) {
					sendCodeView.setIdErrorMessage(NXLocalizedString.getText(getActivity(),
							NXToyCommonPreferenceController.getInstance().getLocale(),
							R.string.npres_auth_arena_need_id));
					return;
				}
				sendVerificationCode(sendCodeView.getIdText().trim());
			}
		});

		// The send button starts disabled; nothing in this class enables it again.
		sendCodeView.setSendVerificationCodeButtonEnabled(false);

		sendCodeView.setCancelButtonListener(new NXClickListener() {
			@Override
			protected void onSwallowClick(View view) {

				onBackPressed();
			}
		});

		return sendCodeView;
	}

	@Override
	public void onBackPressed() {
		if (progressDialog.isShowing()) {
			return;
		}

		// The back code is reported before closing. If a success was already delivered, the
		// listener is gone and nothing is reported.
		invokeResult(NXPArena.CODE_BACK_CLICK, "user cancel", new Bundle());
		super.onBackPressed();
	}

	public void setResultListener(NPAuthListener resultListener) {

		this.resultListener = resultListener;
	}

	private void onPressCloseButton() {

		// Close is ignored while a request is running or while the reset dialog is open.
		if (isShowingProgressDialog()) {
			return;
		}

		invokeResult(NXPArena.CODE_CLOSE_CLICK, "user close", new Bundle());
		dismiss();
	}

	private void sendVerificationCode(final String emailId) {

		showProgressDialog();

		final NXPSendVerificationCodeForArenaAccountResetPasswordRequest request =
				new NXPSendVerificationCodeForArenaAccountResetPasswordRequest(emailId,
                        NXToyCommonPreferenceController.getInstance().getLocale());
		NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
			@Override
			public void onComplete(NXToyResult nxToyResult) {

				dismissProgressDialog();

				final int errorCode = nxToyResult.errorCode;

				// The two ID errors appear under the input field so the user can correct the
				// address. Any other failure gets an alert, and only success moves on to the next
				// dialog.
				if (errorCode == NXToyErrorCode.ARENA_AUTH_INVALID_ID_FORMAT.getCode() ||
						errorCode == NXToyErrorCode.ARENA_AUTH_NOT_AVAILABLE_ID.getCode()) {

					sendCodeView.setIdErrorMessage(nxToyResult.errorText);

				} else if (errorCode != NXToyErrorCode.SUCCESS.getCode()) {
					NXPArenaUtil.showErrorAlert(getActivity(), nxToyResult.errorText);

				} else {
					showResetPasswordView(emailId);
				}
			}
		});
	}

	private void showResetPasswordView(String emailId) {

		// The progress dialog stays up for as long as the reset dialog is open. This blocks back
		// and close here until that dialog reports a result.
		showProgressDialog();

		final NXPArenaResetPasswordDialog resetPasswordDialog = NXPArenaResetPasswordDialog.newInstance(getActivity(), emailId);
		resetPasswordDialog.setResultListener(new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String resultMessage, Bundle data) {

				// Dismissing first matters: onPressCloseButton below would return early if the
				// progress dialog were still showing.
				dismissProgressDialog();

				// Back from the reset dialog returns the user to this screen without reporting
				// anything.
				if (resultCode == NXPArena.CODE_BACK_CLICK) {
					return;
				}

				if (resultCode == NXPArena.CODE_CLOSE_CLICK) {
					onPressCloseButton();
					return;
				}

				// Other non-success codes are dropped, and this dialog stays open.
				if (resultCode != NXToyErrorCode.SUCCESS.getCode()) {
					return;
				}

				// The success is forwarded first, which clears the listener. For example, a
				// SUCCESS result reaches the caller, and then onBackPressed's CODE_BACK_CLICK
				// report finds a null listener, so the caller sees only the success.
				invokeResult(resultCode, resultMessage, data);
				onBackPressed();
			}
		});
		resetPasswordDialog.showDialog(getActivity(), "NXPArenaResetPasswordDialog");
	}

	private void invokeResult(int resultCode, String resultMessage, Bundle data) {

		if (resultListener != null) {
			resultListener.onResult(resultCode, resultMessage, data);
			resultListener = null;
		}
	}
}
