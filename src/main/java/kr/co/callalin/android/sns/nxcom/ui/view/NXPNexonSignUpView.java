/*
 * Layout for choosing how to sign up, by email or by a Google account. initView caches the
 * description text, the two sign-up buttons, and the close and back controls by id. The setters
 * then fill in text and click listeners on them.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

/**
 * 넥슨 회원 가입 방법 선택 화면 (이메일로 가입 / 구글 계정으로 가입)
 */
public class NXPNexonSignUpView extends NXPRelativeLayout {

    /**
     * These stay null until initView runs, so the setters must be called only after it.
     */
    private TextView descriptionTextView;
    private Button emailSignUpButton;
    private Button googleSignUpButton;
    private View closeButton;
    private View backButton;

    public NXPNexonSignUpView(Context context) {
        super(context);
    }

    public NXPNexonSignUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPNexonSignUpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        // findViewById returns null when the inflated layout lacks an id, and the matching setter
        // would then throw NullPointerException.
        descriptionTextView = (TextView) findViewById(R.id.nxjoin_description);
        emailSignUpButton = (Button) findViewById(R.id.nxjoin_email_btn);
        googleSignUpButton = (Button) findViewById(R.id.nxjoin_gplus_btn);
        closeButton = findViewById(R.id.closeBtn);
        backButton = findViewById(R.id.backBtn);
    }

    public void setDescriptionText(String text) {
        descriptionTextView.setText(text);
    }

    /**
     * Text and listener are set together; each call replaces the previous listener, and null
     * removes it.
     */
    public void setEmailSignUpButton(String text, View.OnClickListener listener) {
        emailSignUpButton.setText(text);
        emailSignUpButton.setOnClickListener(listener);
    }

    public void setGoogleSignUpButton(String text, View.OnClickListener listener) {
        googleSignUpButton.setText(text);
        googleSignUpButton.setOnClickListener(listener);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setOnBackButtonClickListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }
}
