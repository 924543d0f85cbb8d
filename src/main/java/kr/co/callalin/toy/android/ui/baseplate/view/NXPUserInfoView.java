/*
 * Fills a my-account screen: initView finds the title, login-type icon, user-name and close views
 * and hides the back button, then the setters write into them.
 */
package kr.co.callalin.toy.android.ui.baseplate.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

/**
 * 내 계정 화면 (R.layout.nxp_user_info_view): 로그인 종류 아이콘과 로그인한 계정 문구
 */
public class NXPUserInfoView extends NXPLinearLayout {

    private TextView titleTextView;
    private ImageView loginTypeIcon;
    private TextView userNameTextView;
    private View closeButton;

    public NXPUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        loginTypeIcon = (ImageView) findViewById(R.id.user_info_login_type_icon);
        userNameTextView = (TextView) findViewById(R.id.user_info_user_name);
        closeButton = findViewById(R.id.closeBtn);
        // INVISIBLE keeps the back button's space so the title does not shift.
        findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);
    }

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setLoginTypeIcon(int loginType) {
        int icon = NPLoginUIUtil.loginIconType(loginType);
        // When NPLoginUIUtil.loginIconType returns -1 the icon is left as it was, so an unmatched
        // login type never clears an icon already shown.
        if (icon != -1) {
            loginTypeIcon.setImageResource(icon);
        }
    }

    /**
     * Takes a CharSequence so styled text, such as spans, is shown as given.
     */
    public void setUserNameText(CharSequence userNameText) {
        userNameTextView.setText(userNameText);
    }

    public void setOnCloseButtonClickListener(View.OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}
