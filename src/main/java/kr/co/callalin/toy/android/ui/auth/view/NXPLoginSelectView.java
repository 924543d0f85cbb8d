/*
 * Builds and drives a login selection screen: a title and description, a close button, a set of
 * login buttons, and, once initTPAView has run, an ID and password form with sign-up, find-ID and
 * find-password links. createLoginButton inflates one login button per login type code.
 * setMembershipList places those buttons in a growing vertical list, and setTPAMembershipList
 * places them in three fixed slots. Every clickable view shares onSwallowClickListener, which
 * routes by view id either to the NXPLoginButtonClickListener or to the per-button listeners
 * stored by the setters. The setters and accessors do nothing when their view was not found.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;
import kr.co.callalin.toy.android.ui.common.NPScrollView;

public class NXPLoginSelectView extends NXPRelativeLayout {

    // 닫기 버튼.
    private ImageButton closeButton;
    // 타이틀.
    private TextView loginTitleTextView;
    // Description.
    private TextView loginDescriptionTextView;
    // TPA 모드 여부.
    private boolean isTPAMode = false;
    // LoginViewStateChangeListener.
    private NXPLoginButtonClickListener loginButtonClickListener;
    // 아이디 입력 Edittext.
    private NXInputEditView idInputView;
    // 비밀번호 입력 Edittext.
    private NXInputEditView passwordInputView;
    // 로그인 Button.
    private Button nexonLoginButton;
    // 회원가입 Button.
    private TextView signUpButtonTextView;
    // 아이디찾기 Button.
    private TextView searchIdButtonTextView;
    // 비밀번호찾기 Button.
    private TextView searchPwButtonTextView;

    /**
     * Listeners for the form buttons. Each is stored only when its setter finds the matching view,
     * and onSwallowClickListener calls it; it is never attached to the view directly.
     */
    private NXClickListener nexonLoginButtonClickListener;
    private View.OnClickListener signUpButtonClickListener;
    private View.OnClickListener searchIdButtonClickListener;
    private View.OnClickListener searchPwButtonClickListener;


    /**
     * onLogin receives the tapped button's tag, which createLoginButton sets to the login type
     * code, as a string. onClose fires when the close button is tapped.
     */
    public interface NXPLoginButtonClickListener {
        void onLogin(String loginType);

        void onClose();
    }

    public NXPLoginSelectView(Context context) {
        super(context);
    }


    public NXPLoginSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPLoginSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void initView() {
        // Binds the header views. closeButton is dereferenced without a null check, so the layout
        // must contain closeBtn.
        loginTitleTextView = (TextView) findViewById(R.id.tvLoginTitleArea);
        loginDescriptionTextView = (TextView) findViewById(R.id.tvMessageArea);
        closeButton = (ImageButton) findViewById(R.id.closeBtn);

        closeButton.setOnClickListener(onSwallowClickListener);
    }

    /**
     * Must run after the form layout is present, because etIdInput and etPasswordInput are used
     * without null checks. The login button and the three text links are optional and are wired
     * only when found.
     */
    public void initTPAView() {
        /** for Input view **/
        nexonLoginButton = (Button) findViewById(R.id.nplogin_login_btn);
        if (nexonLoginButton != null) {
            nexonLoginButton.setOnClickListener(onSwallowClickListener);
        }
        idInputView = (NXInputEditView) findViewById(R.id.etIdInput);
        // Both fields close the keyboard with a Done action, request an ASCII keyboard, and
        // suppress the fullscreen extract editor.
        idInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        idInputView.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // Input focus starts on the ID field.
        idInputView.setFocus();
        passwordInputView = (NXInputEditView) findViewById(R.id.etPasswordInput);
        passwordInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputView.setTransformationMethod();
        signUpButtonTextView = (TextView) findViewById(R.id.nplogin_join_btn);
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setOnClickListener(onSwallowClickListener);
        }
        searchIdButtonTextView = (TextView) findViewById(R.id.nplogin_searchid_btn);
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setOnClickListener(onSwallowClickListener);
        }
        searchPwButtonTextView = (TextView) findViewById(R.id.nplogin_searchpw_btn);
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setOnClickListener(onSwallowClickListener);
        }
    }

    /**
     * Inflates one login button for a login type code and styles it through NPLoginUIUtil. With
     * isTPAMode set, fullWidth chooses between the wide and the regular TPA layout, and the TPA
     * selector background is used. Otherwise fullWidth is ignored and the standard layout is used.
     * A selector id of -1 means the type has no button; in that case null is returned after the
     * layout has already been inflated.
     */
    private Button createLoginButton(int type, boolean isTPAMode, boolean fullWidth) {
        Button button;
        int resId;
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        if (isTPAMode) {
            resId = NPLoginUIUtil.getTPALoginSelectorResourceId(type);
            if (fullWidth) {
                button = (Button) layoutInflater.inflate(R.layout.nxp_tpa_login_select_button_wide, null);
            } else {
                button = (Button) layoutInflater.inflate(R.layout.nxp_tpa_login_select_button, null);
            }
        } else {
            resId = NPLoginUIUtil.getLoginSelectorResourceId(type);
            button = (Button) layoutInflater.inflate(R.layout.nxp_login_select_view_button, null);
        }
        if (resId == -1) {
            return null;
        }
        button.setBackgroundResource(resId);
        // Clears any padding that setBackgroundResource copied from the drawable, so the text is
        // laid out against the full background.
        button.setPadding(0, 0, 0, 0);
        button.setText(NPLoginUIUtil.getLoginButtonDisplayText(type));
        button.setTag(type);

        button.setOnClickListener(onSwallowClickListener);

        return button;
    }

    /**
     * Appends the buttons to midContainer in list order without removing existing children, so
     * repeated calls add more buttons. Five or more buttons turn on scrolling of
     * login_select_scrollview. With four or fewer, its scroll state is left as it was.
     */
    private void drawLinear(List<Button> addButtonList) {

        if (addButtonList.size() >= 5) {
            NPScrollView loginScrollView = (NPScrollView) findViewById(R.id.login_select_scrollview);
            loginScrollView.setScrollEnabled(true);
        }

        LinearLayout separateLinear = (LinearLayout) findViewById(R.id.midContainer);

        for (int i = 0; i < addButtonList.size(); i++) {
            Button button = addButtonList.get(i);
            separateLinear.addView(button);
        }
    }


    /**
     * LoginViewStateChangeListener를 set 해줍니다.
     *
     * @param loginStateChangeListener LoginViewStateChangeListener
     */
    public void setLoginViewStateChangeListener(NXPLoginButtonClickListener loginStateChangeListener) {
        this.loginButtonClickListener = loginStateChangeListener;
    }


    public void setTitleText(String text) {
        if (loginTitleTextView != null) {
            loginTitleTextView.setText(text);
        }
    }


    public void setDescriptionText(String text) {
        if (loginDescriptionTextView != null) {
            loginDescriptionTextView.setText(text);
        }
    }


    /**
     * Keeps only Facebook, Google and Naver types, in input order, and lays them into the fixed
     * slots of midContainer. midContainer is hidden when the input is null or empty, or when
     * nothing passes the filter. With three or more kept types, the first goes to the wide slot0
     * and the next two to slot1 and slot2; any beyond the third are dropped. With two, slot0 is
     * hidden and the pair fills slot1 and slot2. With one, only the wide slot0 is used. For
     * example, Google, another type, Naver filters to two items in slot1 and slot2.
     */
    public void setTPAMembershipList(List<Integer> TPAMembershipList) {
        if (TPAMembershipList == null || TPAMembershipList.size() == 0) {
            View view = findViewById(R.id.midContainer);
            view.setVisibility(View.GONE);
            return;
        }
        List<Integer> itemList = new ArrayList<>();
        for (int item : TPAMembershipList) {
            // The switch has no default, so every other login type is skipped.
            switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(item)) {
                case LoginTypeFaceBook:
                case LoginTypeGoogle:
                case LoginTypeNaver:
                    itemList.add(item);
                    break;
            }
        }
        LinearLayout separateLinear = (LinearLayout) findViewById(R.id.midContainer);
        if (itemList.size() == 0) {
            separateLinear.setVisibility(View.GONE);
            return;
        }
        if (itemList.size() >= 3) {
            LinearLayout wideSlot = (LinearLayout) separateLinear.findViewById(R.id.slot0);
            wideSlot.addView(createLoginButton(itemList.get(0), true, true));
            LinearLayout slot1 = (LinearLayout) separateLinear.findViewById(R.id.slot1);
            slot1.addView(createLoginButton(itemList.get(1), true, false));
            LinearLayout slot2 = (LinearLayout) separateLinear.findViewById(R.id.slot2);
            slot2.addView(createLoginButton(itemList.get(2), true, false));
        } else if (itemList.size() == 2) {
            LinearLayout wideSlot = (LinearLayout) separateLinear.findViewById(R.id.slot0);
            wideSlot.setVisibility(View.GONE);
            LinearLayout slot1 = (LinearLayout) separateLinear.findViewById(R.id.slot1);
            slot1.addView(createLoginButton(itemList.get(0), true, false));
            LinearLayout slot2 = (LinearLayout) separateLinear.findViewById(R.id.slot2);
            slot2.addView(createLoginButton(itemList.get(1), true, false));
        } else if (itemList.size() == 1) {
            LinearLayout wideSlot = (LinearLayout) separateLinear.findViewById(R.id.slot0);
            wideSlot.addView(createLoginButton(itemList.get(0), true, true));
        }
    }

    /**
     * Builds standard non-TPA buttons for each type code, drops the null results that
     * createLoginButton returns for unsupported types, and hands the rest to drawLinear. A null
     * list is only logged. An empty list adds nothing and leaves scrolling unchanged.
     */
    public void setMembershipList(List<Integer> membershipList) {
        ToyLog.d("setMembershipList :" + membershipList);
        if (membershipList == null) {
            ToyLog.d("membershipList is null");
            return;
        }

        List<Button> addAbleButtonList = new ArrayList<>();
        for (int i = 0; i < membershipList.size(); i++) {
            Button button = createLoginButton(membershipList.get(i), false, false);
            if (button != null) {
                addAbleButtonList.add(button);
            }
        }

        drawLinear(addAbleButtonList);
    }

    public void setIsTPAMode(boolean bool) {
        this.isTPAMode = bool;
    }


    /**
     * 아이디를 입력하는 edittext에 텍스트를 설정해줍니다.
     *
     * @param text 설정할 아이디
     */
    public void setIdText(String text) {
        if (idInputView != null) {
            idInputView.setText(text);
        }
    }


    /**
     * 아이디를 입력하는 edittext 의 값을 가져옵니다. 입력 뷰가 없을시에는 "" 을 반환합니다.
     *
     * @return 입력되어 있는 아이디의 값을 리턴합니다.
     */
    public String getIdText() {
        return idInputView != null ? idInputView.getText() : "";
    }


    public void setIdErrorMessage(String errorMessage) {
        if (idInputView != null) {
            idInputView.setErrorMessage(errorMessage);
        }
    }


    public void setIdEditHint(String hint) {
        if (idInputView != null) {
            idInputView.setHint(hint);
        }
    }


    public void setIdEditorActionListener(TextView.OnEditorActionListener listener) {
        if (idInputView != null) {
            idInputView.setEditorActionListener(listener);
        }
    }


    public void setPasswordEditorActionListener(TextView.OnEditorActionListener listener) {
        if (passwordInputView != null) {
            passwordInputView.setEditorActionListener(listener);
        }
    }


    /**
     * 비밀번호를 입력하는 edittext 의 값을 가져옵니다. 입력 뷰가 없을시에는 "" 을 반환합니다.
     *
     * @return 입력되어 있는 패스워드 값을 리턴합니다.
     */
    public String getPasswordText() {
        return passwordInputView != null ? passwordInputView.getText() : "";
    }


    /**
     * Unlike getPasswordText, this returns null rather than an empty value when the password view
     * is missing, so callers must check for null.
     */
    public byte[] getPasswordTextToBytes() {
        return (passwordInputView != null) ? passwordInputView.getTextToBytes() : null;
    }


    public void clearPasswordText() {
        if (passwordInputView != null) {
            passwordInputView.clearText();
        }
    }


    /**
     * The message is shown on the password field, not the ID field; setIdErrorMessage covers the
     * ID field.
     */
    public void setErrorMessage(String errorMessage) {
        if (passwordInputView != null) {
            passwordInputView.setErrorMessage(errorMessage);
        }
    }


    public void setPasswordEditHint(String hint) {
        if (passwordInputView != null) {
            passwordInputView.setHint(hint);
        }
    }


    public void setIdTextChangeListener(NXInputEditView.NPTextChangedListener listener) {
        if (idInputView != null) {
            idInputView.setListener(listener);
        }
    }


    public void setPasswordTextChangeListener(NXInputEditView.NPTextChangedListener listener) {
        if (passwordInputView != null) {
            passwordInputView.setListener(listener);
        }
    }


    /**
     * Text and listener are stored only when the login button exists. The listener runs from
     * onSwallowClickListener, so it fires only while loginButtonClickListener is also set.
     */
    public void setNexonLoginButton(String buttonText, NXClickListener onClickListener) {
        if (nexonLoginButton != null) {
            nexonLoginButton.setText(buttonText);
            nexonLoginButtonClickListener = onClickListener;
        }
    }


    public void setNexonLoginButtonEnabled(boolean enable) {
        if (nexonLoginButton != null) {
            nexonLoginButton.setEnabled(enable);
        }
    }


    public void setSignUpButton(String buttonText, View.OnClickListener onClickListener) {
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setText(buttonText);
            signUpButtonClickListener = onClickListener;
        }
    }


    public void setSearchIdButton(String buttonText, View.OnClickListener onClickListener) {
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setText(buttonText);
            searchIdButtonClickListener = onClickListener;
        }
    }


    public void setSearchPwButton(String buttonText, View.OnClickListener onClickListener) {
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setText(buttonText);
            searchPwButtonClickListener = onClickListener;
        }
    }

    /**
     * Shared click handler for every clickable view on this screen. It first requires
     * loginButtonClickListener, then branches by view id. A login_button view reports its tag
     * through onLogin, and closeBtn calls onClose. The form buttons forward to their stored
     * listeners, each skipped when unset. Views with any other id are ignored.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {


            if (loginButtonClickListener == null) {
                ToyLog.d("NXPLoginViewStateChnageListener is null");
                return;
            }

            int viewId = v.getId();
            if (viewId == R.id.login_button) {
                // String.valueOf turns an Integer tag of 2 into "2". A view with no tag would pass
                // the string "null".
                loginButtonClickListener.onLogin(String.valueOf(v.getTag()));
            } else if (viewId == R.id.nplogin_login_btn) {
                if (nexonLoginButtonClickListener != null) {
                    nexonLoginButtonClickListener.onClick(v);
                }
            } else if (viewId == R.id.closeBtn) {
                loginButtonClickListener.onClose();
            } else if (viewId == R.id.nplogin_join_btn) {
                if (signUpButtonClickListener != null) {
                    signUpButtonClickListener.onClick(v);
                }
            } else if (viewId == R.id.nplogin_searchid_btn) {
                if (searchIdButtonClickListener != null) {
                    searchIdButtonClickListener.onClick(v);
                }
            } else if (viewId == R.id.nplogin_searchpw_btn) {
                if (searchPwButtonClickListener != null) {
                    searchPwButtonClickListener.onClick(v);
                }
            }
        }
    };
}
