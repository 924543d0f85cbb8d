/*
 * Builds the account-creation screen on top of a base layout. initView looks up the title,
 * message, email and password fields, the create button and the agreement text, and fills in
 * localized strings for the stored locale. It also attaches text listeners to both input fields.
 * Each edit clears that field's error and re-runs disableButtonIfCharSequenceIsZero, so the create
 * button follows whether both fields hold text. Callers then use the public methods to attach
 * click handlers, show errors, read input and set the agreement text, and most of them do nothing
 * when their view was not found in the layout.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.InputType;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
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
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

/**
 * 계정 생성화면에서 사용됩니다
 */
public class NXPArenaCreateAccountView extends NXPRelativeLayout {

	/**
	 * Assigned only in initView and stays null if the layout has no view with the matching id,
	 * which is why the accessors below check for null first.
	 */
	private NXInputEditView idInputEditView;
	private NXInputEditView passwordInputEditView;

	private TextView agreementMessageTextView;

	private Button createAccountButton;

	public NXPArenaCreateAccountView(Context context) {
		super(context);
	}

	public NXPArenaCreateAccountView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPArenaCreateAccountView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		// Read once, so every string set in this method uses the same locale value.
		final String LOCALE = NXToyCommonPreferenceController.getInstance()
				.getLocale();
		TextView title = (TextView) findViewById(R.id.nexon_arena_create_account_title);
		if (title != null) {
			title.setText(NXLocalizedString.getText(getContext(), LOCALE,
					R.string.npres_auth_arena_create_account));
		}

		TextView mainMessage = (TextView) findViewById(R.id.nexon_arena_create_account_main_message);
		if (mainMessage != null) {
			mainMessage.setText(NXLocalizedString.getText(getContext(), LOCALE,
					R.string.npres_auth_arena_create_account_description));
		}

		idInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_create_account_id_input_edit_view);
		if (idInputEditView != null) {
			// Requests a Done action key, no full-screen extracted editor in landscape, and an
			// ASCII-capable keyboard.
			idInputEditView
					.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI
							| EditorInfo.IME_FLAG_FORCE_ASCII);

			idInputEditView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			idInputEditView
					.setFocus();
			idInputEditView.setHint(NXLocalizedString.getText(getContext(),
					LOCALE, R.string.npres_auth_arena_email_hint));
			// Clearing the error on any edit removes an old validation or server message as soon
			// as the user starts correcting the input.
			idInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					idInputEditView.setErrorMessage("");
					disableButtonIfCharSequenceIsZero();
				}
			});
		}

		passwordInputEditView = (NXInputEditView) findViewById(R.id.nexon_arena_create_account_password_input_edit_view);
		if (passwordInputEditView != null) {
			passwordInputEditView
					.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI
							| EditorInfo.IME_FLAG_FORCE_ASCII);

			// The password variation tells the keyboard to treat the typed text as secret.
			passwordInputEditView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordInputEditView
					.setTransformationMethod();
			passwordInputEditView.setHint(NXLocalizedString.getText(
					getContext(), LOCALE,
					R.string.npres_auth_arena_password_hint));
			passwordInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					setPasswordInputErrorMessage("");
					disableButtonIfCharSequenceIsZero();
				}
			});
		}

		createAccountButton = (Button) findViewById(R.id.nexon_arena_create_account_create);
		if (createAccountButton != null) {
			createAccountButton.setText(NXLocalizedString.getText(getContext(),
					LOCALE, R.string.npres_auth_arena_create));
		}
		// No text is set here; the content comes later through setAgreementMessageSpannable.
		agreementMessageTextView = (TextView) findViewById(R.id.nexon_arena_create_account_agreement_message);
	}

	/**
	 * Returns null rather than an empty string when the id field is missing, so callers must
	 * handle null.
	 */
	public String getIdText() {
		if (idInputEditView == null) {
			return null;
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

	public void clearPasswordText() {
		if (passwordInputEditView == null) {
			return;
		}
		passwordInputEditView.clearText();
	}

	public void setPasswordInputErrorMessage(String errorMessage) {
		if (passwordInputEditView == null) {
			return;
		}
		passwordInputEditView.setErrorMessage(errorMessage);
	}

	/**
	 * LinkMovementMethod is what lets ClickableSpan ranges in the spannable respond to taps.
	 * Setting the text alone would show the links but ignore clicks on them.
	 */
	public void setAgreementMessageSpannable(Spannable spannable) {
		if (agreementMessageTextView == null) {
			return;
		}
		agreementMessageTextView.setText(spannable);
		agreementMessageTextView.setMovementMethod(LinkMovementMethod
				.getInstance());
	}

	/**
	 * The next edit in either field runs disableButtonIfCharSequenceIsZero again and replaces
	 * whatever state was set here.
	 */
	public void setCreateAccountButtonEnabled(boolean enable) {
		if (createAccountButton == null) {
			return;
		}
		createAccountButton.setEnabled(enable);
	}

	public void setCreateButtonListener(NXClickListener listener) {
		if (createAccountButton == null) {
			return;
		}
		createAccountButton.setOnClickListener(listener);
	}

	/**
	 * Looks up the backBtn id on each call because no field holds this button.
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
	 * Hands the password back as bytes rather than a String, and returns null when the field is
	 * missing.
	 */
	public byte[] getPasswordTextToBytes() {
		if (passwordInputEditView == null) {
			return null;
		}
		return passwordInputEditView.getTextToBytes();
	}

	public int getPasswordLength() {
		return passwordInputEditView.getTextLength();
	}

	private void disableButtonIfCharSequenceIsZero() {
		if (createAccountButton == null) {
			return;
		}

		if (idInputEditView == null || passwordInputEditView == null) {
			createAccountButton.setEnabled(false);
			return;
		}

		if (idInputEditView.getTextLength() > 0
				&& passwordInputEditView.getTextLength() > 0) {
			createAccountButton.setEnabled(true);
		} else {
			createAccountButton.setEnabled(false);
		}
	}
}
