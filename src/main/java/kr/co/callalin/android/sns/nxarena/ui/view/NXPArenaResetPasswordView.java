/*
 * Builds the password-reset screen, where the user enters a numeric verification code and then the
 * new password twice. initView localizes the title, message, reset and cancel texts. It limits the
 * code field to six characters, labels the code field's right-side resend button, and sets up both
 * password fields. Each field's text listener clears its own error and re-runs
 * disableButtonIfCharSequenceIsZero, which enables reset only once the code is full length and
 * both passwords have text. Callers attach handlers for reset, resend, cancel, back and close, and
 * read the code and both passwords.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * 비밀번호 재설정 화면에서 사용됩니다
 */
public class NXPArenaResetPasswordView extends NXPRelativeLayout {
	/**
	 * Used twice: as the LengthFilter cap on the code field and, minus one, as the threshold in
	 * disableButtonIfCharSequenceIsZero. Changing it changes both the maximum code length and the
	 * length needed to enable reset.
	 */
	private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

	private Button resetButton;
	private NXInputEditView passwordInputEditView;
	private NXInputEditView confirmPasswordInputEditView;
	/**
	 * A code field with a right-side button. initView gives that button the resend label, and
	 * setResendButtonListener attaches its click handler.
	 */
	private NXRightClickableEditTextView codeInputEditView;
	private TextView orCancelTextView;

	public NXPArenaResetPasswordView(Context context) {
		super(context);
	}

	public NXPArenaResetPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPArenaResetPasswordView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		final String LOCALE = NXToyCommonPreferenceController.getInstance()
				.getLocale();

		TextView mainTextView = (TextView) findViewById(R.id.nexon_arena_reset_password_title);
		if (mainTextView != null) {
			mainTextView.setText(NXLocalizedString.getText(getContext(),
					LOCALE, R.string.npres_auth_arena_reset_password_title));
		}

		TextView mainMessage = (TextView) findViewById(R.id.nexon_arena_reset_password_main_message);
		if (mainMessage != null) {
			mainMessage
					.setText(NXLocalizedString.getText(getContext(), LOCALE,
							R.string.npres_auth_arena_reset_password_verify_description));
		}

		codeInputEditView = (NXRightClickableEditTextView) findViewById(R.id.nexon_arena_reset_password_code_edit_text);
		if (codeInputEditView != null) {
			// LengthFilter drops characters beyond six, so longer typed or pasted input is cut
			// down to six.
			InputFilter[] inputFilters = {new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE)};
			codeInputEditView.setHint(NXLocalizedString.getText(getContext(),
					LOCALE, R.string.npres_auth_arena_verify_code_hint));
			codeInputEditView
					.setFocus();
			// TYPE_CLASS_NUMBER brings up a numeric keypad for entering the code.
			codeInputEditView.setInputType(InputType.TYPE_CLASS_NUMBER);
			codeInputEditView
					.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI
							| EditorInfo.IME_FLAG_FORCE_ASCII);
			codeInputEditView.setFilter(inputFilters);
			codeInputEditView.setListener(new NXRightClickableEditTextView.NPTextChangedListener() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Clearing the error on any edit removes a stale wrong-code message as soon as
					// the user changes the code.
					codeInputEditView.setErrorMessage("");
					disableButtonIfCharSequenceIsZero();
				}
			});
			codeInputEditView.setRightButtonText(NXLocalizedString.getText(
					getContext(),
					NXToyCommonPreferenceController.getInstance().getLocale(),
					R.string.npres_auth_arena_reset_password_resend));
		}

		passwordInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_reset_password_password_edit_text);
		if (passwordInputEditView != null) {
			passwordInputEditView
					.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI
							| EditorInfo.IME_FLAG_FORCE_ASCII);

			passwordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordInputEditView
					.setTransformationMethod();
			passwordInputEditView.setHint(NXLocalizedString.getText(
					getContext(), LOCALE,
					R.string.npres_auth_arena_verify_new_password_hint));
			// Clears only this field's error, so a mismatch error shown on the confirm field stays
			// until that field is edited.
			passwordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					passwordInputEditView.setErrorMessage("");
					disableButtonIfCharSequenceIsZero();
				}
			});
		}

		// This class only checks that the confirm field has some text; it never compares it with
		// the new-password field.
		confirmPasswordInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_reset_password_confirm_edit_text);
		if (confirmPasswordInputEditView != null) {
			confirmPasswordInputEditView.setHint(NXLocalizedString.getText(
					getContext(), LOCALE,
					R.string.npres_auth_arena_verify_new_password_hint));
			confirmPasswordInputEditView
					.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI
							| EditorInfo.IME_FLAG_FORCE_ASCII);

			confirmPasswordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			confirmPasswordInputEditView
					.setTransformationMethod();
			confirmPasswordInputEditView
					.setHint(NXLocalizedString.getText(getContext(), LOCALE,
							R.string.npres_auth_arena_verify_new_password_confirm_hint));
			confirmPasswordInputEditView
					.setListener(new NXInputEditView.NPTextChangedListener() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
							confirmPasswordInputEditView.setErrorMessage("");
							disableButtonIfCharSequenceIsZero();
						}
					});
		}

		// Only the label is set; whether the button is enabled depends on the text listeners and
		// setResetPasswordButtonEnabled.
		resetButton = (Button) findViewById(R.id.nexon_arena_reset_password_reset);
		if (resetButton != null) {
			resetButton.setText(NXLocalizedString.getText(getContext(), LOCALE,
					R.string.npres_auth_arena_verify));
		}

		orCancelTextView = (TextView) findViewById(R.id.nexon_arena_reset_password_cancel);
		if (orCancelTextView != null) {
			orCancelTextView.setText(NXLocalizedString.getText(getContext(),
					LOCALE, R.string.npres_auth_arena_cancel));
		}
	}

	public void setCloseButtonListener(NXClickListener listener) {
		ImageButton closeBtn = (ImageButton) findViewById(R.id.closeBtn);
        if (closeBtn == null) {
            return;
        }
		closeBtn.setOnClickListener(listener);
	}

	public void setBackButtonListener(NXClickListener listener) {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		if (backBtn == null) {
			return;
		}
		backBtn.setOnClickListener(listener);
	}

	public void setResetPasswordButtonListener(NXClickListener clickListener) {
		if (resetButton == null) {
			return;
		}
		resetButton.setOnClickListener(clickListener);
	}

	/**
	 * Resend is the right-side button of the code field, not a separate view, so the listener goes
	 * to the code field.
	 */
	public void setResendButtonListener(NXClickListener clickListener) {
		if (codeInputEditView == null) {
			return;
		}
		codeInputEditView.setRightButtonListener(clickListener);
	}

	public void setCancelButtonListener(NXClickListener clickListener) {
		if (orCancelTextView == null) {
			return;
		}
		orCancelTextView.setOnClickListener(clickListener);
	}

	/**
	 * Hands the password back as bytes rather than a String, and returns null when the field is
	 * missing.
	 */
	public byte[] getPasswordTextToBytes() {
		if (passwordInputEditView == null) {
			return null;
		}
		return passwordInputEditView.getTextToBytes();
	}

	/**
	 * Returns null when the confirm field is missing, so a caller comparing the two byte arrays
	 * has to handle null for either one.
	 */
	public byte[] getConfirmPasswordTextViewTextToBytes() {
		if (confirmPasswordInputEditView == null) {
			return null;
		}
		return confirmPasswordInputEditView.getTextToBytes();
	}

	/**
	 * Returns an empty string rather than null when the code field is missing.
	 */
	public String getCodeText() {
		if (codeInputEditView == null) {
			return "";
		}
		return codeInputEditView.getText();
	}

	/**
	 * After this the code field is empty, so the reset button cannot be enabled until six
	 * characters are entered again.
	 */
	public void clearCode() {
		if (codeInputEditView == null) {
			return;
		}
		codeInputEditView.setText("");
	}

	public void setVerificationCodeErrorMessage(String errorMessage) {
		if (codeInputEditView == null) {
			return;
		}
		codeInputEditView.setErrorMessage(errorMessage);
	}

	public void setConfirmPasswordErrorMessage(String errorMessage) {
		if (confirmPasswordInputEditView == null) {
			return;
		}
		confirmPasswordInputEditView.setErrorMessage(errorMessage);
	}

	public void setPasswordErrorMessage(String errorMessage) {
		if (passwordInputEditView == null) {
			return;
		}
		passwordInputEditView.setErrorMessage(errorMessage);
	}

	/**
	 * Empties only the new-password field; the confirm field has its own clear method, so clearing
	 * both needs two calls.
	 */
	public void clearPasswordText() {
		if (passwordInputEditView == null) {
			return;
		}
		passwordInputEditView.setText("");
	}

	public void clearConfirmPasswordText() {
		if (confirmPasswordInputEditView == null) {
			return;
		}
		confirmPasswordInputEditView.setText("");
	}

	/**
	 * The next edit in any of the three fields runs disableButtonIfCharSequenceIsZero again and
	 * replaces this state.
	 */
	public void setResetPasswordButtonEnabled(boolean enable) {
		if (resetButton == null) {
			return;
		}
		resetButton.setEnabled(enable);
	}

	public int getPasswordLength() {
		return passwordInputEditView.getTextLength();

	}

	public int getConfirmPasswordLength() {
		return confirmPasswordInputEditView.getTextLength();
	}

	/**
	 * Enables reset only when all three fields exist, the code has more than five characters, and
	 * both password fields hold text. Because the filter caps the code at six, this means exactly
	 * six characters. For example, "12345" with both passwords filled stays disabled, a sixth
	 * digit enables it, and then emptying the confirm field disables it again.
	 */
	private void disableButtonIfCharSequenceIsZero() {
		if (resetButton == null) {
			return;
		}

		if (codeInputEditView == null || passwordInputEditView == null
				|| confirmPasswordInputEditView == null) {
			resetButton.setEnabled(false);
			return;
		}

		// INPUT_FILTER_MAX_LENGTH_CODE - 1 works out to 5, so a length greater than 5 requires the
		// full six-character code.
		if (codeInputEditView.getTextLength() > INPUT_FILTER_MAX_LENGTH_CODE - 1
				&& passwordInputEditView.getTextLength() > 0
				&& confirmPasswordInputEditView.getTextLength() > 0) {
			resetButton.setEnabled(true);
		} else {
			resetButton.setEnabled(false);
		}
	}
}
