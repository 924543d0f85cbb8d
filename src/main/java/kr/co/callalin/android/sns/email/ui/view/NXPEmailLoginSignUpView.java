package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

/**
 * Password step for a new account. The email ID is shown read-only in tvEmail and only the
 * password is editable. The error, hint and listener setters all target the password field.
 */
public class NXPEmailLoginSignUpView extends NXPRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private View topContainer;
    private View midContainer;
    private TextView descriptionText;
    private TextView emailIDTextView;
    private NXInputEditView passwordInputEditText;
    private Button signUpButton;
    private TextView termsPolicyTextView;

    public NXPEmailLoginSignUpView(Context context) {
        super(context);
    }

    public NXPEmailLoginSignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NXPEmailLoginSignUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) this.findViewById(R.id.login_title);
        closeButton = (ImageButton) this.findViewById(R.id.closeBtn);
        backButton = (ImageButton) this.findViewById(R.id.backBtn);
        topContainer = this.findViewById(R.id.topContainer);
        midContainer = this.findViewById(R.id.midContainer);
        descriptionText = (TextView) this.findViewById(R.id.desc_text);
        emailIDTextView = (TextView) this.findViewById(R.id.tvEmail);
        passwordInputEditText = (NXInputEditView) this.findViewById(R.id.etPasswordInput);
        // The password field is used right after lookup with no null check, so etPasswordInput
        // must be in the layout; the other views may be missing and their setters skip them. The
        // keyboard is limited to ASCII and never opens the full-screen editor in landscape. Its
        // action key is Done, which goes to the listener from setEditorActionListener.
        passwordInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        // The password variation only takes effect inside TYPE_CLASS_TEXT, so both flags are
        // combined.
        passwordInputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputEditText.setTransformationMethod();
        passwordInputEditText.setFocus();
        signUpButton = (Button) this.findViewById(R.id.btSignUp);
        termsPolicyTextView = (TextView) this.findViewById(R.id.tvTermsPolicy);
    }


    /**
     * 이메일 로그인 화면 최상단 X 모양의 버튼 클릭 리스너 설정
     *
     * @param listener
     */
    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * 이메일 로그인 화면 최상단 뒤로가기 버튼 클릭 리스너 설정
     */
    public void setOnBackButtonClickListener(View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * 타이틀 텍스트 설정
     *
     * @param title 설정하고 싶은 타이틀 텍스트
     */
    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * 이메일 설명용 텍스트 표시
     *
     * @param text 설명 텍스트
     */
    public void setDescriptionText(String text) {
        if (descriptionText != null) {
            descriptionText.setText(text);
        }
    }

    /**
     * 새 계정만들기와 연결된 이메일 ID를 설정
     *
     * @param id 이메일 로그인 계정
     */
    public void setIdText(String id) {
        // Display only; the ID comes from the caller, not from typing on this screen.
        if (emailIDTextView != null)
            emailIDTextView.setText(id);
    }

    /**
     * @return String 현재 입력된 패스워드 내용 반환
     */
    public String getPasswordText() {
        if (passwordInputEditText != null)
            return passwordInputEditText.getText();

        // A missing field reads as an empty password, not null.
        return "";
    }

    /**
     * 오류 메시지 처리
     *
     * @param msg 오류 메시지 텍스트
     */
    public void setErrorMessage(String msg) {
        if (passwordInputEditText != null)
            passwordInputEditText.setErrorMessage(msg);
    }

    /**
     * 패스워드 입력창 기본 메시지 설정
     *
     * @param hintString 설정하려고 하는 텍스트 문자열
     */
    public void setEditHint(String hintString) {
        if (passwordInputEditText != null)
            passwordInputEditText.setHint(hintString);
    }


    /**
     * 패스워드 EditText 값 변경 리스너
     *
     * @param passwordTextChangeListener 텍스트 변경시 리스너
     */
    public void setEditListener(NXInputEditView.NPTextChangedListener passwordTextChangeListener) {
        if (passwordInputEditText != null)
            passwordInputEditText.setListener(passwordTextChangeListener);
    }

    /**
     * 패스워드 EditText IME Action Listener
     *
     * @param listener IME Action 처리 리스너
     */
    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (passwordInputEditText != null)
            passwordInputEditText.setEditorActionListener(listener);
    }

    /**
     * 계정 가입하기 버튼 텍스트 및 버튼 리스너 설정
     *
     * @param signUpButtonTitle         회원가입 버튼 텍스트
     * @param signUpButtonClickListener 회원가입 버튼 클릭 리스너
     */
    public void setSignUpButton(String signUpButtonTitle, View.OnClickListener signUpButtonClickListener) {
        if (signUpButton != null) {
            signUpButton.setText(signUpButtonTitle);
            signUpButton.setOnClickListener(signUpButtonClickListener);
        }
    }

    /**
     * 이용약관 텍스트 설정
     *
     * @param text
     * @param onClickListener
     */
    public void setTermsPolicyTextView(String text, View.OnClickListener onClickListener) {
        // The whole terms text is one click target, and a single listener handles any tap on it.
        if (termsPolicyTextView != null) {
            termsPolicyTextView.setText(text);
            termsPolicyTextView.setOnClickListener(onClickListener);
        }
    }


    /**
     * 가입하기 버튼 활성화 처리 설정
     *
     * @param enable
     */
    public void setSignUpButtonEnabled(boolean enable) {
        // While disabled, the sign-up button ignores clicks even with a listener set.
        if (signUpButton != null)
            signUpButton.setEnabled(enable);
    }
}
