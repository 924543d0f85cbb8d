/*
 * Builds a login screen from an already inflated layout: id and password fields, close and login
 * buttons, sign-up and id/password search links, and a row of third-party login buttons created in
 * code. initView finds the child views and configures both input fields. It then routes every
 * clickable view, generated buttons included, to one shared click listener. That listener
 * dispatches by view id to callbacks the host stored through the setters, or by the button's
 * numeric tag for third-party buttons. Most setters keep their text and callback only when the
 * target view exists, so they belong after initView.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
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

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

/**
 * A layout-backed login form whose children are found once by id; every public setter quietly does
 * nothing when the layout lacks the view it targets.
 */
public class NXPNexonLoginView extends NXPRelativeLayout {

    private View topContainer;
    private View midContainer;
    private TextView titleTextView;
    private NXInputEditView idInputView;
    private NXInputEditView passwordInputView;
    private ImageButton closeButton;
    private Button loginButton;
    /**
     * Host callbacks, read at click time by onSwallowClickListener; a null entry turns that click
     * into a no-op.
     */
    private View.OnClickListener closeButtonClickListener;
    private View.OnClickListener loginButtonClickListener;
    private View.OnClickListener signUpButtonClickListener;
    private View.OnClickListener searchIdButtonClickListener;
    private View.OnClickListener searchPwButtonClickListener;
    private TextView signUpButtonTextView;
    private TextView searchIdButtonTextView;
    private TextView searchPwButtonTextView;
    /**
     * Receives the login type stored in the tag of the third-party button that was tapped.
     */
    private NXPTAPButtonClickListener tpaClickListener;

    private View signUpLayout;

    private View bottomContainerLayout;


    /**
     * Called with the integer login type taken from the clicked button's tag, which
     * setMembershipList fills from NXToyLoginType values.
     */
    public interface NXPTAPButtonClickListener {
        void onClick(int tpaType);
    }

    public NXPNexonLoginView(Context context) {
        super(context);
    }

    public NXPNexonLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPNexonLoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Takes every field from findViewById, so the layout children must already be present; the id
     * and password views are used without a null check, so the layout must contain etIdInput and
     * etPasswordInput.
     */
    @Override
    protected void initView() {

        titleTextView = (TextView) findViewById(R.id.title);
        topContainer = findViewById(R.id.topContainer);
        midContainer = findViewById(R.id.midContainer);

        idInputView = (NXInputEditView) findViewById(R.id.etIdInput);
        // The ORed flags ask for an ASCII keyboard, no fullscreen extract editor, and a Done
        // action key.
        idInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII
                | EditorInfo.IME_FLAG_NO_EXTRACT_UI
                | EditorInfo.IME_ACTION_DONE);
        idInputView.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        idInputView.setFocus();

        passwordInputView = (NXInputEditView) findViewById(R.id.etPasswordInput);
        passwordInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII
                | EditorInfo.IME_FLAG_NO_EXTRACT_UI
                | EditorInfo.IME_ACTION_DONE);
        passwordInputView.setInputType(EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInputView.setTransformationMethod();

        signUpLayout = findViewById(R.id.signup_layout);
        bottomContainerLayout = findViewById(R.id.bottomContainer);

        View backBtnView = findViewById(R.id.backBtn);
        // INVISIBLE rather than GONE keeps the back button's space in the layout, and the null
        // check allows layouts without it.
        if (backBtnView != null) {
            backBtnView.setVisibility(View.INVISIBLE);
        }

        initClickableView();

    }

    /**
     * Registers one shared listener on each button instead of the host's callbacks, so the host
     * can replace a callback later without registering again; the third-party row is built at the
     * end.
     */
    private void initClickableView() {

        closeButton = (ImageButton) findViewById(R.id.closeBtn);
        if (closeButton != null) {
            closeButton.setOnClickListener(onSwallowClickListener);
        }

        loginButton = (Button) findViewById(R.id.nplogin_login_btn);
        if (loginButton != null) {
            loginButton.setOnClickListener(onSwallowClickListener);
        }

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

        setMembershipList();
    }

    /**
     * Unlike the other button setters, this stores the callback with no null check on the button,
     * so it can be called before initView.
     */
    public void setOnCloseButtonClickListener(View.OnClickListener closeButtonClickListener) {
        this.closeButtonClickListener = closeButtonClickListener;
    }

    private void setTopContainerVisibility(int visible) {
        if (topContainer != null) {
            this.topContainer.setVisibility(visible);
        }
    }

    private void setMidContainerVisibility(int visible) {
        if (midContainer != null) {
            this.midContainer.setVisibility(visible);
        }
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setIdText(String text) {
        if (idInputView != null) {
            idInputView.setText(text);
        }
    }

    /**
     * Returns an empty string rather than null when the field is missing, so callers need no null
     * check.
     */
    public String getIdText() {
        if (idInputView != null) {
            return idInputView.getText();
        }
        return "";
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

    public void setIdEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        if (idInputView != null) {
            idInputView.setEditorActionListener(onEditorActionListener);
        }
    }

    public void setPasswordEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        if (passwordInputView != null) {
            passwordInputView.setEditorActionListener(onEditorActionListener);
        }
    }

    public String getPasswordText() {
        if (passwordInputView != null) {
            return passwordInputView.getText();
        }
        return "";
    }

    /**
     * Returns null when the field is missing, unlike getPasswordText's empty string, so callers of
     * the byte form must check for null.
     */
    public byte[] getPasswordTextToBytes() {
        if (passwordInputView != null) {
            return passwordInputView.getTextToBytes();
        }
        return null;
    }

    public void clearPasswordText() {
        if (passwordInputView != null) {
            passwordInputView.clearText();
        }
    }

    /**
     * The general error message is shown on the password field, not on the id field or the view as
     * a whole.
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
     * If the login button is missing, both the text and the callback are dropped; otherwise the
     * callback runs through onSwallowClickListener when the id matches nplogin_login_btn.
     */
    public void setLoginButton(String text, View.OnClickListener onClickListener) {
        if (loginButton != null) {
            loginButton.setText(text);
            loginButtonClickListener = onClickListener;
        }
    }

    public void setLoginButtonEnabled(boolean able) {
        if (loginButton != null) {
            loginButton.setEnabled(able);
        }
    }

    public void setSignUpVisibility(int visibility) {
        if (signUpLayout != null) {
            signUpLayout.setVisibility(visibility);
        }
    }

    public void setSignUpButton(String text, View.OnClickListener onClickListener) {
        if (signUpButtonTextView != null) {
            signUpButtonTextView.setText(text);
            signUpButtonClickListener = onClickListener;
        }
    }

    public void setSearchIdButton(String text, View.OnClickListener onClickListener) {
        if (searchIdButtonTextView != null) {
            searchIdButtonTextView.setText(text);
            searchIdButtonClickListener = onClickListener;
        }
    }

    public void setSearchPwButton(String text, View.OnClickListener onClickListener) {
        if (searchPwButtonTextView != null) {
            searchPwButtonTextView.setText(text);
            searchPwButtonClickListener = onClickListener;
        }
    }

    public void setTPALoginVisibility(int visibility) {
        if (bottomContainerLayout != null) {
            bottomContainerLayout.setVisibility(visibility);
        }
    }

    /**
     * Inflates the wide or the normal button layout with no parent and gives it the selector
     * background for tpaType, its display text and a tag; returns null when the lookup yields -1
     * for that type.
     */
    private Button createLoginButton(int tpaType, boolean isWideButton) {
        Button retButton = null;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        if (isWideButton) {
            retButton = (Button) inflater.inflate(R.layout.nxp_tpa_login_select_button_wide, null);
        } else {
            retButton = (Button) inflater.inflate(R.layout.nxp_tpa_login_select_button, null);
        }

        retButton.setPadding(0, 0, 0, 0);

        int resourceId = NPLoginUIUtil.getTPALoginSelectorResourceId(tpaType);
        if (resourceId == -1) {

            return null;
        } else {
            retButton.setBackgroundResource(resourceId);
        }
        // Padding is reset again because setting a background drawable can apply that drawable's
        // own padding, which would undo the first reset.
        retButton.setPadding(0, 0, 0, 0);
        String displayText = NPLoginUIUtil.getLoginButtonDisplayText(tpaType);
        retButton.setText(displayText);
        // The login type travels as the tag so the click handler can tell the buttons apart
        retButton.setTag(tpaType);

        // The generated button has none of the fixed ids, so onSwallowClickListener reaches its
        // tag branch for it.
        retButton.setOnClickListener(onSwallowClickListener);

        return retButton;
    }

    /**
     * Fills three fixed slots: the first type gets the wide button in slot0, and the next two get
     * normal buttons in slot1 and slot2. The list must hold at least three entries, and the layout
     * must contain all three slots.
     */
    private void setMembershipList() {

        List<Integer> verifySupportLogin = Arrays.asList(
                NXToyLoginType.LoginTypeFaceBook.getValue(),
                NXToyLoginType.LoginTypeGoogle.getValue(),
                NXToyLoginType.LoginTypeNaver.getValue());

        ToyLog.d("setMembershipList :" + verifySupportLogin);

        LinearLayout container = null;
        Button button = null;

        container = (LinearLayout) findViewById(R.id.slot0);
        button = createLoginButton(verifySupportLogin.get(0), true);
        container.addView(button);

        container = (LinearLayout) findViewById(R.id.slot1);
        button = createLoginButton(verifySupportLogin.get(1), false);
        container.addView(button);

        container = (LinearLayout) findViewById(R.id.slot2);
        button = createLoginButton(verifySupportLogin.get(2), false);
        container.addView(button);
    }

    /**
     * Stored without any view check; it is read when a third-party button is clicked.
     */
    public void setLoginTPAButtonClickListener(NXPTAPButtonClickListener buttonClickListener) {
        tpaClickListener = buttonClickListener;
    }

    /**
     * Shared dispatcher for every clickable view in this layout; the fixed button ids are compared
     * first, in order.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int viewId = v.getId();

            ToyLog.d("onClick, id:" + viewId + ", class:" + v.getClass());

            if (viewId == R.id.closeBtn) {
                if (closeButtonClickListener != null) closeButtonClickListener.onClick(v);
            } else if (viewId == R.id.nplogin_login_btn) {
                if (loginButtonClickListener != null) loginButtonClickListener.onClick(v);
            } else if (viewId == R.id.nplogin_join_btn) {
                if (signUpButtonClickListener != null) signUpButtonClickListener.onClick(v);
            } else if (viewId == R.id.nplogin_searchid_btn) {
                if (searchIdButtonClickListener != null) searchIdButtonClickListener.onClick(v);
            } else if (viewId == R.id.nplogin_searchpw_btn) {
                if (searchPwButtonClickListener != null) searchPwButtonClickListener.onClick(v);
            } else {
                // Any view whose id matches none of the fixed buttons is treated as a third-party
                // button and identified by its tag.
                Object tag = v.getTag();

                // Views without a numeric tag are ignored. For example, an Integer tag of 3
                // becomes tpaType 3 and is passed to tpaClickListener.onClick(3) if a listener is
                // set.
                if (tag == null || !(tag instanceof Number)) return;

                Number number = (Number) v.getTag();
                int tpaType = number.intValue();
                if (tpaClickListener != null) {
                    tpaClickListener.onClick(tpaType);
                }
            }
        }
    };


}
