/*
 * Builds the login screen. initView hides the back button and sets up the email and password
 * fields with localized hints. It also localizes the forgot-password and create-account text
 * buttons and the login button. Typing in either field clears that field's error and recalculates,
 * through disableButtonIfCharSequenceIsZero, whether login is enabled, which requires both fields
 * to be non-empty. Click handling is left to callers through the setter methods. Every public
 * method first checks that its view exists and does nothing, or returns an empty value, when it
 * does not.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * 넥슨 계정 로그인 화면에서 사용됩니다
 */
public class NXPArenaLoginView extends NXPRelativeLayout {

	/**
	 * Plain text views that act as buttons. Their click handlers come from
	 * setForgotPasswordButtonListener and setCreateAccountButtonListener.
	 */
	private TextView forgotPasswordButtonTextView;
	private TextView createAccountButtonTextView;
	private NXInputEditView idInputEditView;
	private NXInputEditView passwordInputEditView;

	private Button loginButton;

	public NXPArenaLoginView(Context context) {
		super(context);
	}

	public NXPArenaLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPArenaLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		final String LOCALE = NXToyCommonPreferenceController.getInstance()
				.getLocale();

		// INVISIBLE rather than GONE keeps the space the button takes in the layout, and an
		// invisible view does not receive touches even if setBackButtonListener later gives it a
		// listener.
		View backButton = findViewById(R.id.backBtn);
		if (backButton != null) {
			backButton.setVisibility(View.INVISIBLE);
		}

		// Uses the same keyboard, input type and focus setup as the id field on the
		// account-creation screen.
		idInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_login_id_input_edit_view);
		if (idInputEditView != null) {
			idInputEditView
					.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI
							| EditorInfo.IME_FLAG_FORCE_ASCII);

			idInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			idInputEditView
					.setFocus();
			idInputEditView.setHint(NXLocalizedString.getText(getContext(),
					LOCALE, R.string.npres_auth_arena_email_hint));
			idInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Goes through setIdErrorMessage, which repeats the null check already passed
					// here.
					setIdErrorMessage("");
					disableButtonIfCharSequenceIsZero();
				}
			});
		}

		passwordInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_login_password_input_edit_view);
		if (passwordInputEditView != null) {
			passwordInputEditView
					.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI
							| EditorInfo.IME_FLAG_FORCE_ASCII);

			passwordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordInputEditView
					.setTransformationMethod();
			passwordInputEditView
					.setHint(NXLocalizedString.getText(getContext(), LOCALE,
							R.string.npres_auth_arena_password_hint));
			passwordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Clears only the password error, so an error on the id field stays until that
					// field is edited.
					setPasswordErrorMessage("");
					disableButtonIfCharSequenceIsZero();
				}
			});
		}

		// Only the label is set here; the click handler is attached later by the caller.
		forgotPasswordButtonTextView = (TextView) findViewById(R.id.nexon_arena_login_reset_password_button);
		if (forgotPasswordButtonTextView != null) {
			forgotPasswordButtonTextView.setText(NXLocalizedString.getText(
					getContext(), LOCALE,
					R.string.npres_auth_arena_forgot_password));
		}

		createAccountButtonTextView = (TextView) findViewById(R.id.nexon_arena_login_create_account_button);
		if (createAccountButtonTextView != null) {
			createAccountButtonTextView.setText(NXLocalizedString.getText(
					getContext(), LOCALE,
					R.string.npres_auth_arena_create_account));
		}

		loginButton = (Button) findViewById(R.id.nexon_arena_login_button);
		if (loginButton != null) {
			loginButton.setText(NXLocalizedString.getText(getContext(), LOCALE,
					R.string.npres_auth_arena_login));
		}
	}

	/**
	 * Returns an empty string rather than null when the field is missing, so callers can check its
	 * length without a null test.
	 */
	public String getIdText() {
		if (idInputEditView == null) {
			return "";
		}
		return idInputEditView.getText();
	}

	public void setIdText(String id) {
		if (idInputEditView == null) {
			return;
		}
		idInputEditView.setText(id);
	}

	public void setIdErrorMessage(String errorMessage) {
		if (idInputEditView == null) {
			return;
		}
		idInputEditView.setErrorMessage(errorMessage);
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

	public void setPasswordErrorMessage(String errorMessage) {
		if (passwordInputEditView == null) {
			return;
		}
		passwordInputEditView.setErrorMessage(errorMessage);
	}

	/**
	 * Empties only the password field; the id text stays, so the user can retry without retyping
	 * it.
	 */
	public void clearPasswordText() {
		if (passwordInputEditView == null) {
			return;
		}
		passwordInputEditView.clearText();
	}

	/**
	 * The next edit in either field runs disableButtonIfCharSequenceIsZero again and replaces this
	 * state.
	 */
	public void setLoginButtonEnabled(boolean enable) {
		if (loginButton == null) {
			return;
		}
		loginButton.setEnabled(enable);
	}

	public void setLoginButtonListener(NXClickListener listener) {
		if (loginButton == null) {
			return;
		}
		loginButton.setOnClickListener(listener);
	}

	public void setCreateAccountButtonListener(NXClickListener listener) {
		if (createAccountButtonTextView == null) {
			return;
		}
		createAccountButtonTextView.setOnClickListener(listener);
	}

	public void setForgotPasswordButtonListener(NXClickListener listener) {
		if (forgotPasswordButtonTextView == null) {
			return;
		}
		forgotPasswordButtonTextView.setOnClickListener(listener);
	}

	/**
	 * The back button was made invisible in initView, so a listener set here gets no taps until
	 * something makes the button visible again.
	 */
	public void setBackButtonListener(NXClickListener listener) {
		ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
		if (backBtn == null) {
			return;
		}
		backBtn.setOnClickListener(listener);
	}

	public void setCloseButtonListener(NXClickListener listener) {
		ImageButton closeBtn = (ImageButton) findViewById(R.id.closeBtn);
        if (closeBtn == null) {
            return;
        }
		closeBtn.setOnClickListener(listener);
	}

	/**
	 * Returns 0 when the field is missing, which a caller cannot tell apart from an empty
	 * password.
	 */
	public int getPasswordLength() {
		if (passwordInputEditView == null) {
			return 0;
		}
		return passwordInputEditView.getTextLength();
	}

	private void disableButtonIfCharSequenceIsZero() {
		if (loginButton == null) {
			return;
		}

		if (idInputEditView == null || passwordInputEditView == null) {
			loginButton.setEnabled(false);
			return;
		}

		if (idInputEditView.getTextLength() > 0
				&& passwordInputEditView.getTextLength() > 0) {
			loginButton.setEnabled(true);
		} else {
			loginButton.setEnabled(false);
		}
	}
}
