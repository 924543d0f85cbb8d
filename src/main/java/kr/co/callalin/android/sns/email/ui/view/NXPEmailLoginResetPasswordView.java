package kr.co.callalin.android.sns.email.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPEmailLoginResetPasswordView extends NXPRelativeLayout {

    private TextView titleTextView;
    private ImageButton closeButton;
    private ImageButton backButton;
    private TextView emailTextView;
    private Button resetPasswordButton;

    public NXPEmailLoginResetPasswordView(Context context) {
        super(context);
    }

    public NXPEmailLoginResetPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public NXPEmailLoginResetPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) this.findViewById(R.id.login_title);
        closeButton = (ImageButton) this.findViewById(R.id.closeBtn);
        backButton = (ImageButton) this.findViewById(R.id.backBtn);
        emailTextView = (TextView) this.findViewById(R.id.tvEmail);
        resetPasswordButton = (Button) this.findViewById(R.id.btResetPasswd);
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
     * 인증 타겟 이메일 표시 텍스트 설정
     *
     * @param email 표시할 이메일 계정
     */
    public void setEmail(CharSequence email) {
        if (emailTextView != null) {
            emailTextView.setText(email);
        }
    }

    /**
     * 인증 타겟 이메일 반환
     *
     * @return 텍스트에 설정된 이메일 계정
     */
    public CharSequence getEmail() {
        if (emailTextView != null) {
            return emailTextView.getText();
        } else
            return "";
    }

    /**
     * 인증 메일 발송 버튼 설정
     *
     * @param title               버튼 텍스트
     * @param confirmButtonClickListener 버튼 클릭리스너
     */
    public void setResetPasswordButton(String title, View.OnClickListener confirmButtonClickListener) {
        if (resetPasswordButton != null) {
            resetPasswordButton.setText(title);
            resetPasswordButton.setOnClickListener(confirmButtonClickListener);
        }
    }

    /**
     * 인증 메일 발송을 요청하는 버튼 활성화 설정
     *
     * @param enable
     */
    public void setResetPasswordButtonEnabled(boolean enable) {
        if (resetPasswordButton != null)
            resetPasswordButton.setEnabled(enable);
    }
}
