/*
 * Collects an email and a six-digit second password, typed twice, for registration. It is a
 * passive MVP view whose presenter supplies the texts and receives the entered values. The
 * edit-field listeners and the terms toggle all funnel into checkNextButtonEnabled. That method
 * enables the confirm button only when terms are agreed, the email is non-empty and both password
 * fields hold exactly six characters. Agreement is kept as a Boolean tag on agreeTermsButton, set
 * to false in initView and read back by the click handler and by checkNextButtonEnabled. Error
 * messages shown through the presenter are cleared again by the text listeners as the user edits.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordRegisterContract;

public class NXPSecondPasswordRegisterView extends NXPLinearLayout implements NXPSecondPasswordRegisterContract.View {

    /**
     * Both password fields are capped at this length by their LengthFilter and must reach it
     * exactly before the confirm button is enabled; the keyboard is also dismissed when a field
     * reaches it.
     */
    private static final int INPUT_FILTER_MAX_LENGTH_PASSWORD = 6;

    private TextView titleTextView;

    private NXInputEditView emailInputEditView;
    private NXInputEditView passwordInputEditView;
    private NXInputEditView confirmPasswordInputEditView;

    private Button confirmButton;

    private ImageButton closeImageButton;
    private ImageButton backImageButton;

    private LinearLayout termsLayout;
    private TextView termsTitleTextView;
    private Button agreeTermsButton;
    private Button showTermsButton;

    private NXPSecondPasswordDialog secondPasswordDialog;
    private NXPSecondPasswordRegisterContract.Presenter registerPresenter;

    /**
     * Handles the confirm, agree-terms, show-terms and close clicks. Confirm passes the raw texts
     * of all three fields to the presenter; this view itself never compares the two passwords.
     */
    private NXClickListener onClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.nxp_second_password_register_confirm) {
                registerPresenter.onRegisterSecondPassword(emailInputEditView.getText(), passwordInputEditView.getText(), confirmPasswordInputEditView.getText());
            } else if (viewId == R.id.nxp_second_password_register_agree_terms) {
                // Flips the Boolean tag that records agreement and swaps the drawable to match.
                // For example, a tag of false becomes true and shows terms_agreement, and then the
                // confirm button is rechecked.
                boolean tag = !(boolean) v.getTag();
                v.setTag(tag);
                if (tag) {
                    v.setBackgroundResource(R.drawable.terms_agreement);
                } else {
                    v.setBackgroundResource(R.drawable.terms_disagreement);
                }

                checkNextButtonEnabled();
            } else if (viewId == R.id.nxp_second_password_register_show_terms) {
                registerPresenter.showTerms();
            } else if (viewId == R.id.closeBtn) {
                registerPresenter.onCancel();
            }
        }
    };

    public NXPSecondPasswordRegisterView(Context context) {
        super(context);
    }

    public NXPSecondPasswordRegisterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordRegisterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the register layout with no parent view, so the caller is responsible for attaching
     * the result.
     */
    public static View createView(Activity activity) {
        return inflate(activity, R.layout.nxp_second_password_register_view, null);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        termsTitleTextView = (TextView) findViewById(R.id.nxp_second_password_register_terms_title);

        confirmButton = (Button) findViewById(R.id.nxp_second_password_register_confirm);
        confirmButton.setOnClickListener(onClickListener);
        agreeTermsButton = (Button) findViewById(R.id.nxp_second_password_register_agree_terms);
        // Must be set before any click or text change, because the click handler and
        // checkNextButtonEnabled unbox this tag and a null tag would throw NullPointerException.
        agreeTermsButton.setTag(false);
        agreeTermsButton.setOnClickListener(onClickListener);

        showTermsButton = (Button) findViewById(R.id.nxp_second_password_register_show_terms);
        showTermsButton.setOnClickListener(onClickListener);

        backImageButton = (ImageButton) findViewById(R.id.backBtn);
        // INVISIBLE hides the back arrow but keeps its space in the layout.
        backImageButton.setVisibility(View.INVISIBLE);

        closeImageButton = (ImageButton) findViewById(R.id.closeBtn);
        closeImageButton.setOnClickListener(onClickListener);

        termsLayout = (LinearLayout) findViewById(R.id.nxp_second_password_register_terms_layout);

        // Runs after agreeTermsButton and its tag are set, because the listeners attached here
        // call checkNextButtonEnabled, which reads that tag.
        initEditText();
    }

    @Override
    public void setPresenter(NXPSecondPasswordRegisterContract.Presenter presenter) {
        registerPresenter = presenter;
    }

    @Override
    public void setFragment(Fragment fragment) {
        // The cast throws ClassCastException for any Fragment that is not an
        // NXPSecondPasswordDialog.
        secondPasswordDialog = (NXPSecondPasswordDialog) fragment;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onDismiss() {
        secondPasswordDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The back key behaves like the close button: both end in registerPresenter.onCancel().
        registerPresenter.onCancel();
    }

    @Override
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    @Override
    public void setConfirmButtonText(String text) {
        confirmButton.setText(text);
    }

    @Override
    public void setConfirmButtonEnabled(boolean enabled) {
        confirmButton.setEnabled(enabled);
    }

    @Override
    public void setTermsAgreementStatus(boolean status) {
        // Only stores the tag: the background drawable and the confirm button are not refreshed
        // until the next toggle click or text change.
        agreeTermsButton.setTag(status);
    }

    @Override
    public void setEmailTextEditable(boolean isEditable) {
        emailInputEditView.setEditable(isEditable);
    }

    @Override
    public void setTermsLayoutVisibility(int visibility) {
        termsLayout.setVisibility(visibility);
    }

    @Override
    public void setTermsTitle(String termsTitle) {
        termsTitleTextView.setText(termsTitle);
    }

    @Override
    public void setEmailId(String text) {
        // Ignored until a presenter has been set, and whenever NXStringUtil.isNull(text) is true;
        // in both cases the email field keeps its current contents.
        if (registerPresenter != null && !NXStringUtil.isNull(text)) {
            emailInputEditView.setText(text);
        }
    }

    @Override
    public void setEmailInputEditTextHint(String hint) {
        emailInputEditView.setHint(hint);
    }

    @Override
    public void setPasswordInputEditTextHint(String hint) {
        passwordInputEditView.setHint(hint);
    }

    @Override
    public void setConfirmPasswordInputEditTextHint(String hint) {
        confirmPasswordInputEditView.setHint(hint);
    }

    @Override
    public void setEmailInvalidErrorMessage(String errorMessage) {
        emailInputEditView.setMessageAreaTextViewVisibility(View.VISIBLE);
        emailInputEditView.setErrorMessage(errorMessage);
    }

    @Override
    public void setPasswordInvalidErrorMessage(String errorMessage) {
        // The invalid-password message appears under the confirm field, not the first password
        // field; textChangedListener clears it from there.
        confirmPasswordInputEditView.setMessageAreaTextViewVisibility(View.VISIBLE);
        confirmPasswordInputEditView.setErrorMessage(errorMessage);
    }

    private void initEditText() {
        // One filter array is shared by both password fields and caps input at six characters, so
        // keystrokes past the sixth are dropped.
        final InputFilter[] inputFilters = new InputFilter[]{
                new InputFilter.LengthFilter(INPUT_FILTER_MAX_LENGTH_PASSWORD)
        };

        final NXInputEditView.NPTextChangedListener textChangedListener = new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Shared by both password fields: once either holds five characters or fewer, the
                // confirm field's error is cleared and its message area hidden. E.g. deleting one
                // digit from "123456" leaves length 5 and clears it, while at length 6 the error
                // stays.
                if (charSequence.length() <= INPUT_FILTER_MAX_LENGTH_PASSWORD - 1) {
                    confirmPasswordInputEditView.setErrorMessage("");
                    confirmPasswordInputEditView.setMessageAreaTextViewVisibility(View.GONE);
                }
            }
        };

        final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; returning false leaves every other action to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkNextButtonEnabled();
                    hideSoftKeyboard(v);
                    return true;
                }

                return false;
            }
        };

        emailInputEditView = (NXInputEditView) findViewById(R.id.nxp_second_password_register_input_email);
        emailInputEditView.setMessageAreaTextViewVisibility(View.GONE);
        // imeOptions combines flags with the action: an ASCII-only keyboard, no full-screen
        // extract UI, and a Done key that editorActionListener handles.
        emailInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        emailInputEditView.setEditorActionListener(editorActionListener);
        // The email is capped at 100 characters.
        emailInputEditView.setFilter(new InputFilter[]{new InputFilter.LengthFilter(100)});
        // Every email edit clears the email error and rechecks the confirm button.
        emailInputEditView.setListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                emailInputEditView.setErrorMessage("");
                emailInputEditView.setMessageAreaTextViewVisibility(View.GONE);
                checkNextButtonEnabled();
            }
        });

        passwordInputEditView = (NXInputEditView) findViewById(R.id.nxp_second_password_register_input_password);
        passwordInputEditView.setMessageAreaTextViewVisibility(View.GONE);
        // Numeric keypad with the digits masked.
        passwordInputEditView.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputEditView.setFilter(inputFilters);
        passwordInputEditView.setEditorActionListener(editorActionListener);
        // Each password field gets two listeners. This TextWatcher dismisses the keyboard at six
        // digits and rechecks the button, while textChangedListener clears the confirm field's
        // error.
        passwordInputEditView.addTextChangedListener(new NXPRegisterPasswordTextWatcher(passwordInputEditView));
        passwordInputEditView.setListener(textChangedListener);

        confirmPasswordInputEditView = (NXInputEditView) findViewById(R.id.nxp_second_password_register_input_confirm_password);
        confirmPasswordInputEditView.setMessageAreaTextViewVisibility(View.GONE);
        confirmPasswordInputEditView.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD);
        confirmPasswordInputEditView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        confirmPasswordInputEditView.setFilter(inputFilters);
        confirmPasswordInputEditView.setEditorActionListener(editorActionListener);
        confirmPasswordInputEditView.addTextChangedListener(new NXPRegisterPasswordTextWatcher(confirmPasswordInputEditView));
        confirmPasswordInputEditView.setListener(textChangedListener);
    }

    private void checkNextButtonEnabled() {
        final String email = emailInputEditView.getText();
        final String password = passwordInputEditView.getText();
        final String confirmPassword = confirmPasswordInputEditView.getText();
        final boolean agreeTerms = (boolean) agreeTermsButton.getTag();

        if (agreeTerms && NXStringUtil.isNotNull(email) &&
                NXStringUtil.isNotNull(password) && password.length() == INPUT_FILTER_MAX_LENGTH_PASSWORD &&
                NXStringUtil.isNotNull(confirmPassword) && confirmPassword.length() == INPUT_FILTER_MAX_LENGTH_PASSWORD) {
            setConfirmButtonEnabled(true);
        } else {
            setConfirmButtonEnabled(false);
        }
    }

    private void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInputFromWindow switches the keyboard's current state for the view's window
        // rather than hiding it outright, so the result depends on whether the keyboard is shown
        // at that moment.
        imm.toggleSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Non-static inner class, so it can call the enclosing view's hideSoftKeyboard and
     * checkNextButtonEnabled; editText supplies the window token used to dismiss the keyboard.
     */
    public class NXPRegisterPasswordTextWatcher implements TextWatcher {
        private NXInputEditView editText;

        public NXPRegisterPasswordTextWatcher(NXInputEditView editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // 기존 문자열의 특정 범위(start~start+count)의 문자들이 새로운 문자열(start~start+after)
            // 로 대체될 것임을 통보한다. // 아직 실제로 대체된 것은 아니다.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // 기존 문자열의 특정 범위(start~start+before)의 문자들이 새로운 문자열(start~start+count)
            // 로 대체된 것임을 통보한다. // 이미 실제로 대체된 상태다.
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Runs on every change that leaves exactly six characters, such as typing the sixth
            // digit; the button check below runs at any length.
            if (editable.length() == INPUT_FILTER_MAX_LENGTH_PASSWORD) {
                hideSoftKeyboard(editText);
            }

            checkNextButtonEnabled();
        }
    }
}
