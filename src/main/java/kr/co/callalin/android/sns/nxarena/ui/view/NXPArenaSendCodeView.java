/*
 * Builds a screen where the user types an ID, restricted by input type to email-address text, to
 * request a code. initView looks up child views by id, fills their labels with strings localized
 * for the locale stored in the common preferences, and configures the ID field. Each edit of that
 * field clears the error shown on it and enables the send button only while the text is non-empty.
 * The host wires click handlers through the setters and reads the entered ID with getIdText.
 * Setters backed by fields do nothing until initView has stored those views.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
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
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPArenaSendCodeView extends NXPRelativeLayout {
    private TextView orCancelTextView;
    private Button sendCodeButton;
    private NXInputEditView idInputTextView;

    public NXPArenaSendCodeView(Context context) {
        super(context);
    }

    public NXPArenaSendCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaSendCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Read once and reused for every localized string below, so all labels on the screen share
        // one locale.
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();

        TextView titleTextView = (TextView) findViewById(R.id.nexon_arena_send_code_title);
        if (titleTextView != null) {
            titleTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_title));
        }

        TextView mainMessageTextView = (TextView) findViewById(R.id.nexon_arena_send_code_main_message);
        if (mainMessageTextView != null) {
            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_description));
        }

        idInputTextView = (NXInputEditView) findViewById(R.id.nexon_arena_send_code_id_edit_text);
        if (idInputTextView != null) {
            // DONE gives the keyboard a Done action, NO_EXTRACT_UI keeps the full-screen extract
            // editor from covering the layout, and FORCE_ASCII asks the keyboard for ASCII
            // characters.
            idInputTextView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
            idInputTextView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            idInputTextView.setFocus();
            idInputTextView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_email_hint));
            // On every edit the old error is cleared first, so a message from an earlier attempt
            // never stays next to changed text, and the send button is then re-evaluated from the
            // new length.
            idInputTextView.setListener(new NXInputEditView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence charSequence, int byteLength, int remainLength, int overCharCount) {
                    setIdErrorMessage("");
                    disableButtonIfCharSequenceIsZero(charSequence);
                }
            });
        }

        sendCodeButton = (Button) findViewById(R.id.nexon_arena_send_code_send_code);
        if (sendCodeButton != null) {
            sendCodeButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_send_code));
        }

        orCancelTextView = (TextView) findViewById(R.id.nexon_arena_send_code_cancel_message);
        if (orCancelTextView != null) {
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_cancel));
        }
    }

    /**
     * The close button is looked up on each call rather than cached; if the layout has no such
     * view, the listener is dropped silently.
     */
    public void setCloseButtonListener(NXClickListener listener) {
        ImageButton closeButton = (ImageButton) findViewById(R.id.closeBtn);

        if (closeButton == null) {
            return;
        }

        closeButton.setOnClickListener(listener);
    }

    public void setBackButtonListener(NXClickListener listener) {
        ImageButton backButton = (ImageButton) findViewById(R.id.backBtn);

        if (backButton == null) {
            return;
        }

        backButton.setOnClickListener(listener);
    }

    /**
     * Depends on orCancelTextView having been assigned in initView; before that, or when the
     * layout lacks the view, the call has no effect.
     */
    public void setCancelButtonListener(NXClickListener listener) {
        if (orCancelTextView == null) {
            return;
        }

        orCancelTextView.setOnClickListener(listener);
    }

    public void setSendCodeButtonListener(NXClickListener listener) {
        if (sendCodeButton == null) {
            return;
        }

        sendCodeButton.setOnClickListener(listener);
    }

    /**
     * Returns null, not an empty string, when the input view is absent, so callers must null-check
     * before using the text.
     */
    public String getIdText() {
        if (idInputTextView == null) {
            return null;
        }

        return idInputTextView.getText();
    }

    /**
     * Passing an empty string clears the error, which is how the text listener resets it on every
     * edit.
     */
    public void setIdErrorMessage(String message) {
        if (idInputTextView == null) {
            return;
        }

        idInputTextView.setErrorMessage(message);
    }

    /**
     * Lets the host force the state, but the next text change recomputes it from the text length
     * and overrides this value.
     */
    public void setSendVerificationCodeButtonEnabled(boolean enabled) {
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(enabled);
        }
    }

    /**
     * Length zero disables the button and any other length enables it; for example deleting the
     * last character of "a" disables it, and typing "a" again enables it.
     */
    private void disableButtonIfCharSequenceIsZero(CharSequence charSequence) {
        if (sendCodeButton == null) {
            return;
        }

        if (charSequence.length() <= 0) {
            sendCodeButton.setEnabled(false);
        } else {
            sendCodeButton.setEnabled(true);
        }
    }
}
