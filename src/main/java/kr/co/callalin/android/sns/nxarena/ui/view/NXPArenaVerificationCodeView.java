/*
 * Builds a screen for entering a numeric verification code. initView localizes the title, message,
 * hint, verify and cancel labels, plus the label of the right-side button on the code field, which
 * serves as the resend control, and caps input at six characters. Each edit clears the error text
 * and enables verify only at six characters. Reaching that length also hides the soft keyboard.
 * The host wires close, back, cancel, verify and resend handlers through the setters and reads or
 * clears the code. Setters backed by fields do nothing until initView has stored their views.
 */
package kr.co.callalin.android.sns.nxarena.ui.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.NXRightClickableEditTextView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPArenaVerificationCodeView extends NXPRelativeLayout {
    /**
     * The length checks of "> 5" in the text listener and in disableButtonIfCharSequenceIsZero
     * mean "at this cap", so changing this value requires changing those checks too, or verify
     * would enable early or never.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_CODE = 6;

    private NXRightClickableEditTextView codeInputTextView;
    private Button verifyButton;
    private TextView orCancelTextView;
    private TextView errorMessageTextView;

    public NXPArenaVerificationCodeView(Context context) {
        super(context);
    }

    public NXPArenaVerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPArenaVerificationCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        String locale = NXToyCommonPreferenceController.getInstance().getLocale();

        TextView mainTitle = (TextView) findViewById(R.id.nexon_arena_verify_code_title);
        if (mainTitle != null) {
            mainTitle.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_email_verify_title));
        }

        TextView mainMessageTextView = (TextView) findViewById(R.id.nexon_arena_verify_code_main_message);
        if (mainMessageTextView != null) {
            mainMessageTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_reset_password_verify_description));
        }

        codeInputTextView = (NXRightClickableEditTextView) findViewById(R.id.nexon_arena_verify_code_code_edit_text);
        if (codeInputTextView != null) {
            // The length filter truncates typed or pasted input at the cap; pasting "12345678"
            // leaves "123456", so the field never holds more than six characters.
            InputFilter maxLengthFilter = new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_CODE);
            InputFilter[] filterArray = new InputFilter[] {maxLengthFilter};

            codeInputTextView.setHint(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_verify_code_hint));
            codeInputTextView.setFocus();
            // TYPE_CLASS_NUMBER brings up a numeric keyboard; digit-only content is not enforced
            // by any other check here.
            codeInputTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
            codeInputTextView.setImeOption(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_FORCE_ASCII);
            codeInputTextView.setFilter(filterArray);
            codeInputTextView.setListener(new NXRightClickableEditTextView.NPTextChangedListener() {
                @Override
                public void onTextChanged(CharSequence charSequence, int byteLength, int remainLength, int overCharCount) {
                    // Clearing the error before re-evaluating the button means a stale failure
                    // message disappears as soon as the user edits the code.
                    setCodeErrorMessage("");
                    disableButtonIfCharSequenceIsZero(charSequence);

                    // With the six-character filter, this is true only when the code is complete,
                    // so the keyboard closes right after the sixth character is typed.
                    if (charSequence.length() > 5) {
                        Context context = getContext();

                        if (context == null) {
                            return;
                        }

                        // The service comes back as Object, and the instanceof check guards the
                        // cast so that an unexpected result returns early instead of throwing.
                        Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);

                        if (service == null || !(service instanceof InputMethodManager)) {
                            return;
                        }

                        InputMethodManager imm = (InputMethodManager) service;
                        // A flags value of 0 hides the keyboard no matter how it was shown;
                        // getWindowToken identifies this view's window.
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                }
            });
            // The right-side button of the code field acts as the resend control; its click
            // handler is attached separately through setResendButtonListener.
            codeInputTextView.setRightButtonText(NXLocalizedString.getText(getContext(), NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_reset_password_resend));
        }

        // Errors are shown in this separate TextView rather than on the input view; there is no
        // null check here, so setCodeErrorMessage guards against a missing view instead.
        errorMessageTextView = (TextView) findViewById(R.id.tvMessageArea);

        verifyButton = (Button) findViewById(R.id.nexon_arena_verify_code_verify);
        if (verifyButton != null) {
            verifyButton.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_email_verify));
        }

        orCancelTextView = (TextView) findViewById(R.id.nexon_arena_verify_code_cancel);
        if (orCancelTextView != null) {
            orCancelTextView.setText(NXLocalizedString.getText(getContext(), locale, R.string.npres_auth_arena_cancel));
        }
    }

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

    public void setCancelButtonListener(NXClickListener listener) {
        if (orCancelTextView == null) {
            return;
        }

        orCancelTextView.setOnClickListener(listener);
    }

    public void setVerifyCodeButtonListener(NXClickListener listener) {
        if (verifyButton == null) {
            return;
        }

        verifyButton.setOnClickListener(listener);
    }

    /**
     * Attaches the handler to the code field's right-side button, whose resend label initView set.
     */
    public void setResendButtonListener(NXClickListener listener) {
        if (codeInputTextView == null) {
            return;
        }

        codeInputTextView.setRightButtonListener(listener);
    }

    /**
     * Returns an empty string, not null, when the input view is absent, so callers can test the
     * length directly.
     */
    public String getVerificationCodeText() {
        if (codeInputTextView == null) {
            return "";
        }

        return codeInputTextView.getText();
    }

    /**
     * Empties the code field; before initView has stored the field, or when the layout lacks it,
     * nothing happens.
     */
    public void clearCode() {
        if (codeInputTextView == null) {
            return;
        }

        codeInputTextView.setText("");
    }

    /**
     * An empty message clears the error area, which the text listener does on every edit.
     */
    public void setCodeErrorMessage(String message) {
        if (errorMessageTextView == null) {
            return;
        }

        errorMessageTextView.setText(message);
    }

    public void setVerifyButtonEnabled(boolean enabled) {
        if (verifyButton != null) {
            verifyButton.setEnabled(enabled);
        }
    }

    /**
     * Enables verify only when the length exceeds 5, which with the filter means exactly six
     * characters; "12345" leaves the button disabled, "123456" enables it, and an empty field
     * keeps it disabled.
     */
    private void disableButtonIfCharSequenceIsZero(CharSequence charSequence) {
        if (verifyButton == null) {
            return;
        }

        if (charSequence.length() > 5) {
            verifyButton.setEnabled(true);
        } else {
            verifyButton.setEnabled(false);
        }
    }
}
