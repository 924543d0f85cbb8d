/*
 * Shows a dialog telling the user which account they are signed in with. newInstance packs the
 * title, login type code and e-mail into the fragment arguments along with the default theme, and
 * createView reads them back. createView then picks a localized message for the login type through
 * getUserNameText, bolds the e-mail inside it and wires the close button to dismiss. The arguments
 * must be set before createView runs, so instances should come from newInstance.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.NXPUserInfoView;

public class NPUserInfoDialog extends NPDialogBase {
    public static final String KEY_EMAIL = "email";
    public static final String KEY_TITLE = "title";
    public static final String KEY_LOGIN_TYPE = "loginType";
    public static final String TAG = "NPUserInfoDialog";
    /**
     * Copied from the arguments on each createView call, so these only hold values once the view
     * has been built.
     */
    private int loginType;
    private String email;
    private String title;

    /**
     * The theme is stored under the android:theme key in the same bundle as the data, so one
     * argument bundle holds both.
     */
    public static NPUserInfoDialog newInstance(Activity activity, String title, int loginType, String email) {
        NPUserInfoDialog dialog = new NPUserInfoDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_TITLE, title);
        bundle.putInt(KEY_LOGIN_TYPE, loginType);
        bundle.putString(KEY_EMAIL, email);
        dialog.setArguments(bundle);
        return dialog;
    }


    public NPUserInfoDialog() {
        super();
    }

    @Override
    public View createView() {
        NXPUserInfoView view = (NXPUserInfoView) View.inflate(applicationContext, R.layout.nxp_user_info_view, null);

        // Missing keys fall back to login type 0 and empty strings; Bundle.getString with a
        // default also returns the default for a stored null, so email and title are never null
        // here.
        loginType = getArguments().getInt(KEY_LOGIN_TYPE, 0);
        email = getArguments().getString(KEY_EMAIL, "");
        title = getArguments().getString(KEY_TITLE, "");

        // Falls back to the fixed label Setting when NXStringUtil.isNotNull rejects the title.
        if (NXStringUtil.isNotNull(title)) {
            view.setTitle(title);
        } else {
            view.setTitle("Setting");
        }

        view.setLoginTypeIcon(loginType);
        // The integer code is converted to the enum to choose the template; trimming happens
        // before indexOf below, so the bold range is measured on the exact text that is displayed.
        String userNameText = getUserNameText(NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType), email).trim();
        SpannableString spannable = new SpannableString(userNameText);
        int emailStart = userNameText.indexOf(email);
        // Bold the e-mail only when the message actually contains it
        if (emailStart >= 0) {
            int emailEnd = email.length() + emailStart;
            spannable.setSpan(new StyleSpan(Typeface.BOLD), emailStart, emailEnd, 0);
        }
        view.setUserNameText(spannable);

        // Only dismisses; unlike the base-plate dialog's close button, no result is reported to
        // any listener.
        view.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                NPUserInfoDialog.this.dismiss();
            }
        });
        return view;
    }


    public void onCloseBtnClick(View view) {
        dismiss();
    }

    /**
     * Formats the localized template for the login type with userName substituted. The three NX
     * types share the nxcom template and both Naver types share the naver one. The guest message
     * is used unformatted, so userName is ignored, and a type without a case returns the empty
     * string.
     */
    private String getUserNameText(NXToyLoginType type, String userName) {
        String text = "";
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        switch (type) {
            case LoginTypeNXCom: {
                text = String.format(localeManager.getString(R.string.nplogin_login_text_msg_nxcom), userName);
                break;
            }
            case LoginTypeNXArena: {
                text = String.format(localeManager.getString(R.string.nplogin_login_text_msg_nxcom), userName);
                break;
            }
            case LoginTypeNXNet: {
                text = String.format(localeManager.getString(R.string.nplogin_login_text_msg_nxcom), userName);
                break;
            }
            case LoginTypeNaver: {
                text = String.format(localeManager.getString(R.string.nplogin_login_text_msg_naver), userName);
                break;
            }
            case LoginTypeNaverChannel: {
                text = String.format(localeManager.getString(R.string.nplogin_login_text_msg_naver), userName);
                break;
            }
            case LoginTypeFaceBook: {
                text = String.format(localeManager.getString(R.string.nplogin_login_text_msg_facebook), userName);
                break;
            }
            case LoginTypeDaumChannel: {
                text = String.format(localeManager.getString(R.string.nplogin_login_text_msg_daum), userName);
                break;
            }
            case LoginTypeEmail: {
                text = String.format(localeManager.getString(R.string.nplogin_login_text_msg_email), userName);
                break;
            }
            case LoginTypeGoogle: {
                text = String.format(localeManager.getString(R.string.nplogin_login_text_msg_google), userName);
                break;
            }
            case LoginTypeTwitter: {
                text = String.format(localeManager.getString(R.string.nplogin_login_text_msg_twitter), userName);
                break;
            }
            case LoginTypeGuest: {
                text = localeManager.getString(R.string.nplogin_login_text_msg_guest);
                break;
            }
            case LoginTypeVKontakte: {
                text = String.format(localeManager.getString(R.string.nplogin_login_text_msg_vkontakte), userName);
                break;
            }
            case LoginTypeGameCenter: {
                text = String.format(localeManager.getString(R.string.nplogin_login_text_msg_gamecenter), userName);
                break;
            }
            default: {
                break;
            }
        }
        return text;
    }
}
