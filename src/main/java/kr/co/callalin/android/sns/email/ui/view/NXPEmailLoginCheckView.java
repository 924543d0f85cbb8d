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
 * Email entry step. The user types the email ID here, while the login and sign-up views only show
 * it in a TextView.
 */
public class NXPEmailLoginCheckView extends NXPRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private View topContainer;
    private View midContainer;
    private NXInputEditView emailIdInputEditText;
    private Button continueButton;

    public NXPEmailLoginCheckView(Context context) {
        super(context);
    }

    public NXPEmailLoginCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NXPEmailLoginCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Lookups search this view's own children, so every id used here must exist in the inflated
     * layout.
     */
    @Override
    protected void initView() {
        titleTextView = (TextView) this.findViewById(R.id.login_title);
        closeButton = (ImageButton) this.findViewById(R.id.closeBtn);
        backButton = (ImageButton) this.findViewById(R.id.backBtn);
        topContainer = this.findViewById(R.id.topContainer);
        midContainer = this.findViewById(R.id.midContainer);
        emailIdInputEditText = (NXInputEditView) this.findViewById(R.id.etEmailInput);
        // The email field is configured right after lookup with no null check, so etEmailInput
        // must be in the layout; the other views may be missing and their setters skip them. The
        // keyboard is limited to ASCII and never opens the full-screen editor in landscape. Its
        // action key is Done, which goes to the listener from setEditorActionListener.
        emailIdInputEditText.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        emailIdInputEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailIdInputEditText.setFocus();
        continueButton = (Button) this.findViewById(R.id.btContinue);
    }

    /**
     * 뒤로가기 버튼을 invisible 처리
     */
    public void setBackButtonInvisible() {
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the header does not
        // shift.
        if (backButton != null)
            backButton.setVisibility(View.INVISIBLE);
    }

    /**
     * 이메일 로그인 화면 최상단 X 모양 버튼의 클릭리스너
     *
     * @param listener X버튼 클릭 리스너
     */
    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        if (closeButton != null)
            closeButton.setOnClickListener(listener);
    }

    /**
     * 이메일 인증 페이지 타이틀 설정
     *
     * @param title 설정하려고 하는 타이틀 텍스트
     */
    public void setTitle(String title) {
        if (titleTextView != null)
            titleTextView.setText(title);
    }

    /**
     * 이메일 입력창에 이메일 ID를 설정
     *
     * @param id 이메일 로그인 계정
     */
    public void setIdText(String id) {
        if (emailIdInputEditText != null)
            emailIdInputEditText.setText(id);
    }


    /**
     * @return String 현재 입력된 이메일 내용 반환
     */
    public String getEmailText() {
        if (emailIdInputEditText != null)
            return emailIdInputEditText.getText();

        // Never null from this branch; a missing field reads as empty input.
        return "";
    }

    /**
     * 오류 메시지 처리
     *
     * @param msg 오류 메시지 텍스트
     */
    public void setErrorMessage(String msg) {
        if (emailIdInputEditText != null)
            emailIdInputEditText.setErrorMessage(msg);
    }


    /**
     * 입력창 기본 메시지 설정
     *
     * @param hintString 설정하려고 하는 텍스트 문자열
     */
    public void setEditHint(String hintString) {
        if (emailIdInputEditText != null)
            emailIdInputEditText.setHint(hintString);
    }


    /**
     * 이메일 EditText 값 변경 리스너
     *
     * @param emailTextChangeListener 텍스트 변경시 리스너
     */
    public void setEditListener(NXInputEditView.NPTextChangedListener emailTextChangeListener) {
        if (emailIdInputEditText != null)
            emailIdInputEditText.setListener(emailTextChangeListener);
    }

    /**
     * 이메일 EditText IME Action Listener
     *
     * @param listener IME Action 처리 리스너
     */
    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        if (emailIdInputEditText != null)
            emailIdInputEditText.setEditorActionListener(listener);
    }

    /**
     * 계속하기 버튼 텍스트 및 클릭 리스너 설정
     *
     * @param title                     버튼 생성 텍스트
     * @param continueButtonClickListener 버튼 클릭 리스너
     */
    public void setContinueButton(String title, View.OnClickListener continueButtonClickListener) {
        if (continueButton != null) {
            continueButton.setText(title);
            continueButton.setOnClickListener(continueButtonClickListener);
        }
    }

    /**
     * 계속하기 버튼 클릭 활성화 설정
     *
     * @param enable 가능하면 true / 불가능하면 false
     */
    public void setContinueButtonEnabled(boolean enable) {
        // While disabled, the button ignores clicks, so the listener from setContinueButton only
        // fires when enabled.
        if (continueButton != null)
            continueButton.setEnabled(enable);
    }
}
