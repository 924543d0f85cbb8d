/*
 * Six-dot entry screen for verifying a second password; it implements the contract's View side and
 * leaves every decision to the presenter. Keystrokes go into a hidden NXPPasswordEditText. As a
 * TextWatcher, the view recolors the ImageView dots taken from passwordLayout, and once six
 * characters are present it passes the string to the presenter. The close button, the
 * change-password button and the back key all call the presenter. The presenter in turn sets the
 * title, the message text and the theme through setDefaultDisplayUI, which chooses colors by view
 * type and margins by orientation. setPresenter and setFragment must be called before any click,
 * back press or dismissal, because those fields are used without null checks.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.log.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.mdev.android.util.NXResourcesUtil;
import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordVerifyContract;

public class NXPSecondPasswordVerifyView extends NXPLinearLayout implements NXPSecondPasswordVerifyContract.View, TextWatcher{
    /**
     * viewType value that switches to a white background with black dots; any other value keeps
     * the layout's own background and uses the white dot colors.
     */
    private static final int VIEW_TYPE_UNREGISTER = 1;
    /**
     * Used both as the length filter's limit and as the length that triggers verification;
     * onTextChanged indexes dots up to this count, so passwordLayout needs at least this many
     * children.
     */
    private static final int PASSWORD_MAX_LENGTH = 6;

    private NXPSecondPasswordDialog secondPasswordDialog;
    private NXPSecondPasswordVerifyContract.Presenter verifyPresenter;
    private TextView titleTextView, errorTextView, changePasswordButton;
    private LinearLayout passwordLayout;
    private ImageButton closeImageButton;
    private NXPPasswordEditText passwordEditText;
    /**
     * Dots in layout order; dot i is lit when at least i+1 characters have been typed.
     */
    private List<ImageView> passwordViewList;
    private int passwordViewEnabledColor,passwordViewDisabledColor, errorTextColor, subDescriptionTextColor;
    /**
     * Kept so that typing can bring back the sub-description after an error message has replaced
     * it in the shared errorTextView.
     */
    private String subDescriptionText = null;
    private int viewType;

    private NXClickListener onClickListener  = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            int id=view.getId();

            // The keyboard hide is scheduled before either action, so it runs even when the
            // presenter cancels the flow.
            hideSoftKeyboard();
            if (id == R.id.nxp_second_password_verify_change_password) {
                verifyPresenter.showChangePasswordView();
            } else if (id == R.id.nxp_second_password_verify_close) {
                verifyPresenter.onCancel();
            }
        }
    };

    public NXPSecondPasswordVerifyView(Context context) {
        super(context);
    }

    public NXPSecondPasswordVerifyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordVerifyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static View createView(Activity activity) {
        return View.inflate(activity, R.layout.nxp_second_password_verify_view, null);
    }

    @Override
    protected void initView() {
        passwordViewList = new ArrayList<>();

        titleTextView = findViewById(R.id.nxp_second_password_verify_title);
        errorTextView = findViewById(R.id.nxp_second_password_verify_description_or_error);
        closeImageButton = findViewById(R.id.nxp_second_password_verify_close);
        closeImageButton.setOnClickListener(onClickListener);
        changePasswordButton = findViewById(R.id.nxp_second_password_verify_change_password);
        changePasswordButton.setOnClickListener(onClickListener);
        passwordLayout = findViewById(R.id.nxp_second_password_password_view);
        passwordEditText = findViewById(R.id.nxp_second_password_verify_password_edit_text);
        passwordEditText.addTextChangedListener(this);
        // The back key pressed while the edit text has focus cancels, just like the close button.
        passwordEditText.setOnBackPressListener(new NXPPasswordEditText.OnBackPressListener() {
            @Override
            public void onBackPress() {
                onBackPressed();
            }
        });
        passwordEditText.setOnEnterKeyEventListener(new NXPPasswordEditText.OnEnterKeyEventListener() {
            @Override
            public void onEnterKeyEvent() {
                 // Enter only logs, so the keyboard stays open and nothing is submitted early;
                 // verification happens only through afterTextChanged.
                 ToyLog.d("Enter key event : user action - not dismiss soft keyboard");
            }
        });
        // Input beyond six characters is rejected, so afterTextChanged sees at most six.
        passwordEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_MAX_LENGTH)});
        // Focus is set here so the later showSoftInput call targets this edit text.
        passwordEditText.requestFocus();
        // This must run after passwordLayout has been looked up, because it reads that layout's
        // children.
        setPasswordView();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies margins and colors for the new orientation and keeps the view type stored by
        // the last setDefaultDisplayUI call.
        setDefaultDisplayUI(newConfig.orientation, viewType);
    }

    @Override
    public void setPresenter(NXPSecondPasswordVerifyContract.Presenter verifyPresenter) {
        this.verifyPresenter = verifyPresenter;
    }

    @Override
    public void setFragment(Fragment fragment) {
        this.secondPasswordDialog = (NXPSecondPasswordDialog) fragment;
    }

    @Override
    public void onDismiss() {
        secondPasswordDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        verifyPresenter.onCancel();
    }

    @Override
    public void setDefaultDisplayUI(int orientation, int viewType) {
        this.viewType = viewType;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:{
                // Copies the current params so width and height stay the same and only the bottom
                // margin changes; 40 dp is converted to pixels for the screen density.
                LinearLayout.LayoutParams passwordPortraitLengthParams = new LinearLayout.LayoutParams(passwordLayout.getLayoutParams());
                passwordPortraitLengthParams.bottomMargin = NXGraphicUtil.dipToPix(getContext(), 40.0);
                passwordLayout.setLayoutParams(passwordPortraitLengthParams);
            }
            break;
            case Configuration.ORIENTATION_LANDSCAPE:{
                LinearLayout.LayoutParams passwordLandscapeLengthParams = new LinearLayout.LayoutParams(passwordLayout.getLayoutParams());
                passwordLandscapeLengthParams.bottomMargin = 0;
                passwordLayout.setLayoutParams(passwordLandscapeLengthParams);
            }
        }

        // setErrorText and setSubDescriptionText read these colors later, so this method should
        // run before any text is set.
        subDescriptionTextColor = getColor(R.color.nxp_color_black_normal);
        errorTextColor = getColor(R.color.nxp_color_red_normal);

        if (viewType == VIEW_TYPE_UNREGISTER) {
            setBackgroundColor(getColor(R.color.nxp_color_white_normal));
            titleTextView.setTextColor(getColor(R.color.nxp_color_black_normal));
            changePasswordButton.setTextColor(getColorStateList(R.color.common_text_button_black_selector));
            changePasswordButton.setBackgroundColor(getColor(R.color.nxp_color_white_normal));
            closeImageButton.setBackgroundColor(getColor(R.color.nxp_color_white_normal));
            closeImageButton.setImageDrawable(getDrawable(R.drawable.common_titlebar_close_btn_selector));

            passwordViewEnabledColor = getColor(R.color.second_password_verify_black_view_enabled);
            passwordViewDisabledColor = getColor(R.color.second_password_verify_black_view_disabled);
        } else {
            passwordViewEnabledColor = getColor(R.color.second_password_verify_white_view_enabled);
            passwordViewDisabledColor = getColor(R.color.second_password_verify_white_view_disabled);
        }

        // Dims every dot and then lights the first N, where N is the current input length; for
        // example, after a rotation with 3 characters typed, dots 0 to 2 are lit and dots 3 to 5
        // are dim.
        setAllPasswordViewColor(passwordViewDisabledColor);
        if (passwordViewList != null || passwordViewList.isEmpty() == false) {
            for(int index=0; index < passwordEditText.length(); ++index) {
                setTargetPasswordViewColor(passwordViewList.get(index), passwordViewEnabledColor);
            }
        }
        showSoftKeyboard();
    }

    @Override
    public void setTitle(String titleText) {
        titleTextView.setText(titleText);
    }

    @Override
    public void setErrorText(String errorText) {
        // A null or empty message clears the text and collapses the view; any other message is
        // shown in red in the same view that holds the sub-description.
        if (NXStringUtil.isNull(errorText) == true) {
            errorTextView.setText("");
            errorTextView.setVisibility(GONE);
        } else {
            errorTextView.setTextColor(errorTextColor);
            errorTextView.setText(errorText);
            errorTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setSubDescriptionText(String subDescription) {
        // Stored so that onTextChanged can restore this text once the user starts retyping after
        // an error.
        subDescriptionText = subDescription;
        errorTextView.setTextColor(subDescriptionTextColor);
        errorTextView.setText(subDescription);
        errorTextView.setVisibility(VISIBLE);
    }

    @Override
    public void setChangePasswordButtonText(String buttonText) {
        changePasswordButton.setText(buttonText);
    }

    @Override
    public void showSoftKeyboard() {
        // Runs 50 ms later on the edit text's message queue rather than straight away; showing
        // with flag 0 asks for a plain, non-forced show.
        passwordEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordEditText, 0);
            }
        }, 50);
    }

    @Override
    public void hideSoftKeyboard() {
        passwordEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // With HIDE_IMPLICIT_ONLY, the system may leave open a keyboard that the user
                // opened explicitly.
                imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 50);
    }

    @Override
    public void resetInputPassword(){
        // Clearing the text fires onTextChanged with length 0, which dims only dot 0, so the next
        // line dims all of them.
        passwordEditText.setText("");
        setAllPasswordViewColor(passwordViewDisabledColor);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if (passwordViewList != null && passwordViewList.isEmpty() == false) {
            // The last typed dot is lit and the next one is dimmed: typing a third character
            // lights dot 2 and dims dot 3, and deleting from 4 to 3 does the same, so each
            // deletion is covered.
            int inputPasswordLength = charSequence.length();
            if (inputPasswordLength == 0) {
                // With an empty input, index 0 is the first dot.
                setTargetPasswordViewColor(passwordViewList.get(inputPasswordLength), passwordViewDisabledColor);
                return;
            }

            // Below six characters, a leftover error is cleared or swapped back for the stored
            // sub-description; at six, the message is left untouched.
            if (inputPasswordLength <= (PASSWORD_MAX_LENGTH - 1)) {
                if (NXStringUtil.isNull(subDescriptionText) == true) {
                    setErrorText("");
                    errorTextView.setVisibility(GONE);
                } else {
                    setSubDescriptionText(subDescriptionText);
                }
            }

            setTargetPasswordViewColor(passwordViewList.get(inputPasswordLength - 1), passwordViewEnabledColor);
            // At six characters there is no next dot to dim.
            if (inputPasswordLength < PASSWORD_MAX_LENGTH) {
                setTargetPasswordViewColor(passwordViewList.get(inputPasswordLength), passwordViewDisabledColor);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Verification fires every time the length reaches six, including after the user deletes
        // one character and types it again.
        if (editable.length() == PASSWORD_MAX_LENGTH) {
            verifyPresenter.onVerifySecondPassword(editable.toString());
        }
    }

    private void setPasswordView() {
        int passwordViewChildCount = passwordLayout.getChildCount();
        for (int index = 0; index < passwordViewChildCount; ++index) {
            // This cast assumes every child of passwordLayout is an ImageView; any other child
            // throws ClassCastException.
            ImageView view = (ImageView) passwordLayout.getChildAt(index);
            passwordViewList.add(view);
        }
    }

    private void setTargetPasswordViewColor(ImageView targetPasswordView, int color) {
        // Each dot's background must be a GradientDrawable; the color is set on the drawable
        // instance that the view returns.
        GradientDrawable background = (GradientDrawable) targetPasswordView.getBackground();
        background.setColor(color);
    }

    private void setAllPasswordViewColor(int color) {
        for (ImageView view : passwordViewList) {
            GradientDrawable background = (GradientDrawable) view.getBackground();
            background.setColor(color);
        }
    }

    /**
     * These helpers resolve resources through NXResourcesUtil with this view's context.
     */
    private int getColor(int res) {
        return NXResourcesUtil.getColorByResId(getContext(), res);
    }

    private ColorStateList getColorStateList(int res) {
        return NXResourcesUtil.getColorStateListByResId(getContext(), res);
    }

    private Drawable getDrawable(int res) {
        return NXResourcesUtil.getDrawableByResId(getContext(), res);
    }

    @Override
    public View getView() {
        // The view itself is the contract's root view.
        return this;
    }
}
