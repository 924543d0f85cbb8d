/*
 * A sign-up screen for the email login that shows the address passed in the arguments and takes a
 * password. Submitting, either with the button or the keyboard Done action, checks the password
 * length and posts a sign-up request. On SUCCESS the session is filled from the login result and
 * returned with the result JSON to the listener. Withdrawal and NPSN codes either store the
 * entered credentials as temporary login info on the session or return only the result JSON, and
 * in both cases the dialog dismisses. Other errors show a toast. The terms link opens
 * NPEmailWebDialog on a terms page picked from manifest meta-data or the locale.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;

import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.email.NPEmail;
import kr.co.callalin.android.sns.email.NPEmailListener;
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginSignUpView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToySignUpNPAARequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

/**
 * 회원가입 화면
 */

public class NPEmailSignUpDialog extends NPDialogBase{


    public static final String TAG = "NPEmailSignUpDialog";
    public static final String KEY_EMAIL_ID = "emailId";
    public static final String KEY_SESSION = "session";

    /**
     * Kept as a field because the listeners and onSignUp read the password from this view and
     * write error messages back to it.
     */
    private NXPEmailLoginSignUpView emailLoginSignUpView;

    /**
     * Parsed from the arguments in createView. The sign-up callback then changes it and serializes
     * it into the result bundle.
     */
    private NXToySession session;
    private NPEmailListener resultListener;
    private NPLocalizedStringWrapper stringWrapper;
    /**
     * Set in createView. onSignUp reads the address from the arguments again into a local of the
     * same name and uses that local.
     */
    private String emailId;

    public static NPEmailSignUpDialog newInstance(Activity activity, String emailId, String session){
        NPEmailSignUpDialog dialog = new NPEmailSignUpDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_EMAIL_ID , emailId);
        bundle.putString(KEY_SESSION, session);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    public View createView() {
        emailLoginSignUpView = (NXPEmailLoginSignUpView) View.inflate(applicationContext, R.layout.nxp_email_login_signup_npemail_signup_view, null);
        setSession(getArguments().getString(KEY_SESSION));
        emailId = getArguments().getString(KEY_EMAIL_ID);

        stringWrapper = new NPLocalizedStringWrapper(applicationContext);
        emailLoginSignUpView.setTitle(stringWrapper.getString(R.string.np_email_sign_up_title));
        emailLoginSignUpView.setDescriptionText(stringWrapper.getString(R.string.np_email_login_create_desc_msg));
        emailLoginSignUpView.setIdText(emailId);
        // The button stays disabled until the password field has text. The text listener below
        // flips it.
        emailLoginSignUpView.setSignUpButtonEnabled(false);
        emailLoginSignUpView.setEditHint(stringWrapper.getString(R.string.np_email_login_create_password_input_hint));


        emailLoginSignUpView.setEditListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
                // Any non-empty text enables the button, because the length rule is checked only
                // on submit. For example, "abc" enables the button, but submitting it shows the
                // length warning.
                if(charSequence.length() > 0){
                    emailLoginSignUpView.setSignUpButtonEnabled(true);
                }else{
                    // Clearing the field also clears any earlier error message.
                    emailLoginSignUpView.setErrorMessage("");
                    emailLoginSignUpView.setSignUpButtonEnabled(false);
                }
            }
        });

        emailLoginSignUpView.setEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Done submits along the same path as the button and returns true to consume the
                // action. Other IME actions fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onSignUp();
                    return true;
                }
                return false;
            }
        });

        emailLoginSignUpView.setTermsPolicyTextView(stringWrapper.getString(R.string.np_login_terms_and_policy), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                showTerms();
            }
        });

        emailLoginSignUpView.setSignUpButton(stringWrapper.getString(R.string.np_btn_signup), new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                onSignUp();
            }
        });

        emailLoginSignUpView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onCloseBtnClick(v);
            }
        });
        emailLoginSignUpView.setOnBackButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                onBackBtnClick(view);
            }
        });

        return emailLoginSignUpView;
    }

    public void onBackBtnClick(View view) {
        onBackPressed();
    }

    public void onCloseBtnClick(View view) {
        Bundle dataBundle = new Bundle();
        NXToyResult endResult = new NXToyResult(NPAuthPlugin.CODE_USER_CANCEL, "user cancel", "user cancel");
        endResult.requestTag = NXToyLoginType.LoginTypeEmail.getValue();
        dataBundle.putString("toyresult", NXJsonUtil.toJsonString(endResult));

        // The cancel result JSON goes under "toyresult" with the email login type as its tag. The
        // dialog is then dismissed.
        resultListener.onComplete(endResult.errorCode, endResult.errorText, dataBundle);
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while progress is showing, so a request in flight cannot be abandoned by
        // pressing back.
        if( progressDialog.isShowing() ) return;
        resultListener.onComplete(NPEmail.CODE_BACK_CLICK, "user cancel(onClickBackButton)", null);
        super.onBackPressed();
    }

    public void setResultListener(NPEmailListener resultListener){
        this.resultListener = resultListener;
    }

    private void onSignUp() {

        final String password = emailLoginSignUpView.getPasswordText();

        // Passwords of five characters or fewer are rejected inline and no request is sent.
        // "12345" shows the warning, while "123456" goes through.
        if( password.length() <= 5 ) {
            emailLoginSignUpView.setErrorMessage(stringWrapper.getString(R.string.np_email_login_password_length_warning_msg));
            return;
        }

        final String emailId = getArguments().getString(KEY_EMAIL_ID);
        // Clears any earlier warning once the length check has passed.
        emailLoginSignUpView.setErrorMessage("");

        progressDialog.show();

        // A null address or password shows a toast and returns before any request is built.
        if (emailId == null || password == null) {
            String message = "ID or password error";
            showToastMessage(message);
            return;
        }

        // The optional body is built from the activity and the address, with null as its third
        // argument.
        NXToySignUpNPAARequest nxToySignUpNPAARequest = new NXToySignUpNPAARequest(
                emailId,
                password,
                new NXToySignInRequestOptionalBody(getActivity(), emailId, null));

        NXToyRequestPostman.getInstance().postRequest(nxToySignUpNPAARequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult toyResult) {
                // A SUCCESS result is cast to NXToyLoginResult. Its npSN, npToken and umKey are
                // copied into the session, the type is set to email, and the address serves as
                // both the account id and the email id.
                if (toyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyLoginResult loginResult = (NXToyLoginResult) toyResult;

                    NXToyLoginResult.ResultSet resultSet = loginResult.result;
                    session.setNpsn(resultSet.npSN);
                    session.setNPToken(resultSet.npToken);
                    session.setUMKey(resultSet.umKey);
                    session.setType(NXToyLoginType.LoginTypeEmail.getValue());

                    session.setAccountId(emailId);
                    session.setEmailId(emailId);
                }

                // For these two codes the entered id, password, login type and email are stored on
                // the session as temporary login info. That info then goes out in the toysession
                // JSON below.
                NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(toyResult.errorCode);
                switch (errorCode){
                    case WITHDRAWAL_PROCESSING_BY_THE_USER:
                    case USING_NPSN_USER_NEED_RESOLVE: // NPSN 통합이 필요한 유저
                        HashMap<String, Object> idpMap = new HashMap<String, Object>();
                        idpMap.put("id", emailId);
                        idpMap.put("pw", password);
                        idpMap.put("loginType", NXToyLoginType.LoginTypeEmail.getValue());
                        idpMap.put("email", emailId);
                        session.setTempUserLoginInfo(idpMap);
                        break;

                    default:
                        break;
                }

                // The progress dialog is dismissed before any of the three outcomes below, so the
                // error toast branch also leaves the screen usable.
                progressDialog.dismiss();
                Bundle dataBundle = new Bundle();

                int errorCode2 = toyResult.errorCode;
                String errorText = toyResult.errorText;
                // On SUCCESS the listener gets both the updated session and the raw result as
                // JSON, and the dialog closes.
                if (errorCode2 == NXToyErrorCode.SUCCESS.getCode()) {
                    dataBundle.putString("toysession", NXJsonUtil.toJsonString(session));
                    dataBundle.putString("toyresult", NXJsonUtil.toJsonString(toyResult));
                    resultListener.onComplete(errorCode2, errorText, dataBundle);
                    dismiss();
                }else if (errorCode2 == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()
                        || errorCode2 == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode()
                        || errorCode2 == NXToyErrorCode.USING_NPSN_USER.getCode()) {
                    // These three codes also close the dialog and return the result JSON. Session
                    // JSON is added only for the two codes that stored temporary login info, so
                    // USING_NPSN_USER returns toyresult alone.
                    dataBundle.putString("toyresult", NXJsonUtil.toJsonString(toyResult));
                    if (errorCode2 != NXToyErrorCode.USING_NPSN_USER.getCode()) dataBundle.putString("toysession", NXJsonUtil.toJsonString(session)); // the temp login info above
                    resultListener.onComplete(toyResult.errorCode, toyResult.errorText, dataBundle);
                    dismiss();
                }else {
                    // Any other error keeps the dialog open with a toast so the user can try
                    // again.
                    showToastMessage(toyResult.errorText);
                }

            }

        });
    }

    private void showTerms(){

        // The code comes from the NPUILoginEmailSignupTermsCode meta-data in the app manifest when
        // it is present and non-empty.
        String termsCode = null;

        try {
            ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                termsCode = applicationInfo.metaData.getString("NPUILoginEmailSignupTermsCode");
            }
        } catch (PackageManager.NameNotFoundException e) {}

        // The fallback depends only on the stored locale: JA_JP gives "2" and every other locale
        // gives "3".
        if( NXStringUtil.isNull(termsCode) ){
            NXLocale.LOCALE locale = NXLocale.getLocaleCode(NXToyCommonPreferenceController.getInstance().getLocale());
            if( locale == NXLocale.LOCALE.JA_JP ){
                termsCode = "2";
            } else{
                termsCode = "3";
            }
        }

        // The URL is the Page server URL plus "/term/" plus the code, for example the base URL
        // followed by "/term/3".
        String termsUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page).getUrl() + "/term/"+termsCode;

        // The web dialog opens on top of this one, which stays open underneath.
        NPEmailWebDialog webDialog = NPEmailWebDialog.newInstance(getActivity(), termsUrl);
        webDialog.showDialog(getActivity(), NPEmailWebDialog.TAG);

    }

    private void showToastMessage(final String message) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, message, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * A null or empty JSON string gives a new empty session, so the sign-up callback always has a
     * session object to write into.
     */
    private void setSession(String sessionJSONStr){
        if(NXStringUtil.isNotNull(sessionJSONStr)) {
            session = NXJsonUtil.fromObject(sessionJSONStr, NXToySession.class);
        }else{
            session = new NXToySession();
        }
    }

}//class 끝
