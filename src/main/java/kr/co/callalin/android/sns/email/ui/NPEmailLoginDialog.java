/*
 * Collects the password for an email address chosen earlier. Depending on the mode stored in its
 * arguments, it either signs in or only looks up the account's npsn, and reports the outcome as a
 * Bundle to an NPEmailListener. The login button and keyboard Done both check the network, read
 * and clear the password, and go through onClickLoginButton. The request callbacks update the
 * shared session and put the result JSON under "toyresult", plus the serialized session under
 * "toysession" for some codes. They then either dismiss with a callback or stay open showing an
 * error. The forgot button hands control to a reset-password dialog, which can open a fresh
 * instance of this one.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import kr.co.callalin.android.sns.email.ui.view.NXPEmailLoginView;
import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyGetNPSNRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNpsnResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;

public class NPEmailLoginDialog extends NPDialogBase {

    public final static String TAG = "NPEmailLoginDialog";

    private NXPEmailLoginView emailLoginView;
    private NPEmailListener resultListener;

    private NXToySession session;
    private NPLocalizedStringWrapper stringWrapper;

    private String emailId;

    public final static String KEY_SESSION = "session";
    public final static String KEY_EMAIL_ID = "emailId";
    public final static String KEY_LOGIN_MODE = "mode";

    /**
     * mode picks sign-in or npsn lookup later in onClickLoginButton. emailId is the account the
     * password is sent for, and session is a JSON string parsed in createView.
     */
    public static NPEmailLoginDialog newInstance(Activity activity, int mode, String emailId, String session) {
        NPEmailLoginDialog nxpDialog = new NPEmailLoginDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_LOGIN_MODE, mode);
        args.putString(KEY_EMAIL_ID, emailId);
        args.putString(KEY_SESSION, session);
        nxpDialog.setArguments(args);

        return nxpDialog;
    }

    @Override
    public View createView() {

        emailLoginView = (NXPEmailLoginView) View.inflate(applicationContext, R.layout.nxp_email_login_view, null);

        setSession(getArguments().getString(KEY_SESSION));

        emailId = getArguments().getString(KEY_EMAIL_ID);

        stringWrapper = new NPLocalizedStringWrapper(applicationContext);

        emailLoginView.setTitle(stringWrapper.getString(R.string.np_email_login_title));
        emailLoginView.setIdText(emailId);
        // Login starts disabled because the password field is empty when the view first appears.
        emailLoginView.setLoginButtonEnabled(false);
        emailLoginView.setEditHint(stringWrapper.getString(R.string.np_email_login_password_input_hint));
        emailLoginView.setPasswordTextChangeListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the previous error, such as the invalid-password message. The
                // button then follows whether the field is empty.
                emailLoginView.setErrorMessage("");

                if (s.length() > 0) {
                    emailLoginView.setLoginButtonEnabled(true);

                } else {
                    emailLoginView.setLoginButtonEnabled(false);
                }
            }
        });
        emailLoginView.setEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    Context context = v.getContext();
                    // Without a network the Done action is still consumed by returning true, but
                    // nothing is sent and the typed password is kept.
                    if(NXDeviceUtil.isAvailableNetwork(context) == false){
                        Toast.makeText(context, stringWrapper.getString(R.string.npres_check_network), Toast.LENGTH_SHORT).show();
                        return true;
                    }

                    String password = emailLoginView.getPasswordText();
                    // The field is cleared before the request so a retry after a wrong password
                    // starts empty; the value captured just above is what gets sent.
                    emailLoginView.setPasswordText("");
                    onClickLoginButton(emailId, password);
                    return true;
                }
                return false;
            }
        });
        emailLoginView.setForgotButton(
                stringWrapper.getString(R.string.np_btn_reset_password),
                new NXClickListener() {
                    @Override
                    public void onSwallowClick(View v) {
                        // onResetPassword opens another dialog and dismisses this one, so it is
                        // posted to the UI thread.
                        NPEmailLoginDialog.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onResetPassword(emailId);
                            }
                        });

                    }
                });
        emailLoginView.setLoginButton(
                stringWrapper.getString(R.string.np_btn_login),
                new NXClickListener() {
                    @Override
                    public void onSwallowClick(View v) {
                        Context context = v.getContext();
                        // Same guard and steps as the Done action, so both entry points behave
                        // alike apart from the return value.
                        if(NXDeviceUtil.isAvailableNetwork(context) == false){
                            Toast.makeText(context, stringWrapper.getString(R.string.npres_check_network), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        String password = emailLoginView.getPasswordText();
                        emailLoginView.setPasswordText("");
                        onClickLoginButton(emailId, password);
                    }
                });

        emailLoginView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onCloseBtnClick(v);
            }
        });
        emailLoginView.setOnBackButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                onBackBtnClick(v);
            }
        });

        return emailLoginView;
    }

    public void onBackBtnClick(View view) {
        onBackPressed();
    }

    public void onCloseBtnClick(View view) {
        // Unlike back, closing sends CODE_USER_CANCEL with a full "toyresult" payload tagged with
        // the email login type. It then dismisses directly instead of calling onBackPressed, so no
        // CODE_BACK_CLICK is reported.
        if(resultListener != null){
            Bundle bundle = new Bundle();
            NXToyResult result = new NXToyResult(NPAuthPlugin.CODE_USER_CANCEL, "user cancel", "user cancel");
            result.requestTag = NXToyLoginType.LoginTypeEmail.getValue();
            bundle.putString("toyresult", NXJsonUtil.toJsonString(result));

            resultListener.onComplete(result.errorCode, result.errorText, bundle);
        }

        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress dialog is showing, so the dialog cannot be left
        // between sending a request and its callback.
        if (isShowingProgressDialog()) {
            return;

        } else {
            // A back press reports CODE_BACK_CLICK with a null Bundle, which tells it apart from
            // the close button's cancel.
            if(resultListener != null){
                resultListener.onComplete(NPEmail.CODE_BACK_CLICK,
                        "user cancel(onClickBackButton)", null);
            }

            super.onBackPressed();
        }
    }
    public void setResultListener(NPEmailListener resultListener) {
        this.resultListener = resultListener;
    }

    private void onClickLoginButton(final String id, final String pw) {

        // The mode is read from the arguments when the button is used, so an instance always
        // follows the mode it was created with.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mode 0 signs in; any other mode only looks up the npsn
                int mode = getArguments().getInt(KEY_LOGIN_MODE);
                if(mode == NPEmail.CODE_USING_TYPE_LOGIN){
                    onLogin(id, pw);
                }else{
                    queryNpsn(id, pw);
                }
            }
        });
    }

    private void onLogin(final String id, final String pw) {

        NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();
        String uuid = preferenceController.getUUID();
        String uuid2 = preferenceController.getUUID2();

        // The sign-in request needs both device identifiers. If either is missing, the user only
        // sees a toast, and no progress dialog or request follows.
        if (NXStringUtil.isNull(uuid) || NXStringUtil.isNull(uuid2)) {
            showToastMessage("UUID is null");
            return;
        }

        // Non-guest sessions send "0", while a guest session sends its own npsn. For example, a
        // guest session with npsn 12345 sends "12345".
        String npsn = "0";
        if(session.getType() == NXToyLoginType.LoginTypeGuest.getValue()) {
            npsn = String.valueOf(session.getNpsn());
        }

        showProgressDialog();

        NXToySignInRequest request = new NXToySignInRequest(npsn, id, pw, uuid, uuid2,
                NXToyLoginType.LoginTypeEmail.getValue(), new NXToySignInRequestOptionalBody(getActivity(), id, null));
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                // The progress dialog is closed first so that every branch below, including the
                // toast and error paths, leaves it closed.
                dismissProgressDialog();
                NXToyLoginResult loginResult = (NXToyLoginResult) nxToyResult;

                // On success the session takes the new npsn, token and key and switches to the
                // email login type, so the copy serialized below carries the signed-in state.
                if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyLoginResult.ResultSet resultSet = loginResult.result;
                    session.setNpsn(resultSet.npSN);
                    session.setNPToken(resultSet.npToken);
                    session.setUMKey(resultSet.umKey);
                    session.setType(NXToyLoginType.LoginTypeEmail.getValue());
                    session.setEmailId(id);

                    NXToyLoginType loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginResult.result.loginResultType);
                }

                // The integer code is mapped to the enum once, and that value drives both switches
                // below.
                NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(nxToyResult.errorCode);
                switch (errorCode) {
                // For these two codes the id, password, login type and email are kept on the
                // session as temporary login info, and they travel with it in "toysession".
                case WITHDRAWAL_PROCESSING_BY_THE_USER:
                case USING_NPSN_USER_NEED_RESOLVE:
                    HashMap<String, Object> loginInfo = new HashMap<String, Object>();
                    loginInfo.put("id", id);
                    loginInfo.put("pw", pw);
                    loginInfo.put("loginType", NXToyLoginType.LoginTypeEmail.getValue());
                    loginInfo.put("email", id);

                    session.setTempUserLoginInfo(loginInfo);
                    break;
                default:
                    break;
                }

                Bundle bundle = new Bundle();
                bundle.putString("toyresult", NXJsonUtil.toJsonString(nxToyResult));

                // Three codes pass the session back: success and the two cases above.
                // USING_NPSN_USER is reported with only "toyresult". The dialog closes in all four
                // cases.
                switch (errorCode) {
                case SUCCESS:
                case USING_NPSN_USER_NEED_RESOLVE:
                case WITHDRAWAL_PROCESSING_BY_THE_USER:
                    // Gson serializes the session after the success updates, so the caller
                    // receives the new npsn and token.
                    String toySession = new Gson().toJson(session, NXToySession.class);
                    bundle.putString("toysession", toySession);
                    if (resultListener != null) {
                        resultListener.onComplete(nxToyResult.errorCode, nxToyResult.errorText, bundle);
                    }
                    dismiss();
                    break;
                case USING_NPSN_USER:
                    if (resultListener != null) {
                        resultListener.onComplete(nxToyResult.errorCode, nxToyResult.errorText, bundle);
                    }
                    dismiss();
                    break;
                // A wrong password keeps the dialog open with a message under the field, and the
                // field was already cleared before sending.
                case EMAIL_LOGIN_PASSWORD_INVALID:
                    NPEmailLoginDialog.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emailLoginView.setErrorMessage(stringWrapper.getString(R.string.np_email_login_check_password_msg));
                        }
                    });
                    break;
                default:
                    // Any other code is shown as a toast, and the dialog stays open for another
                    // attempt.
                    showToastMessage(nxToyResult.errorText);
                }
            }
        });
    }

    private void queryNpsn(final String id, final String pw) {

        showProgressDialog();

        // Looks up the npsn for these credentials without signing in, so the session's npsn, token
        // and type are not changed here.
        NXToyGetNPSNRequest request = new NXToyGetNPSNRequest(id, pw, NXToyLoginType.LoginTypeEmail.getValue());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                dismissProgressDialog();

                if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    NXToyNpsnResult npsnResult = (NXToyNpsnResult) nxToyResult;

                    HashMap<String, Object> loginInfo = new HashMap<String, Object>();
                    loginInfo.put("id", id);
                    loginInfo.put("pw", pw);
                    loginInfo.put("loginType", NXToyLoginType.LoginTypeEmail.getValue());

                    // The id, password and login type are stored against the returned npsn,
                    // without the "email" key that onLogin adds.
                    session.setTempUserLoginInfoForNpsn(npsnResult.result.npsn, loginInfo);
                }

                Bundle bundle = new Bundle();
                bundle.putString("toyresult", NXJsonUtil.toJsonString(nxToyResult));

                final NXToyErrorCode errorCode = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(nxToyResult.errorCode);
                // Only SUCCESS attaches the session. USING_NPSN_USER closes with only the result,
                // and the wrong-password and default cases behave as in onLogin.
                switch (errorCode) {
                case SUCCESS:
                    String toySession = new Gson().toJson(session, NXToySession.class);
                    bundle.putString("toysession", toySession);

                    if (resultListener != null) {
                        resultListener.onComplete(nxToyResult.errorCode, nxToyResult.errorText, bundle);
                    }
                    dismiss();
                    break;
                case USING_NPSN_USER:
                    if (resultListener != null) {
                        resultListener.onComplete(nxToyResult.errorCode, nxToyResult.errorText, bundle);
                    }
                    dismiss();
                    break;
                case EMAIL_LOGIN_PASSWORD_INVALID:
                    NPEmailLoginDialog.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            emailLoginView
                                    .setErrorMessage(stringWrapper.getString(R.string.np_email_login_check_password_msg));
                        }
                    });
                    break;
                default:
                    showToastMessage(nxToyResult.errorText);
                }
            }
        });
    }

    private void onResetPassword(String emailId) {

        // The session is serialized once, so the same string feeds the reset dialog and, if the
        // user backs out, a new login dialog.
        final String strSession = new Gson().toJson(session);

        final Activity activity = getActivity();
        NPEmailResetPasswordDialog resetPasswordDialog = NPEmailResetPasswordDialog.newInstance(activity, emailId, strSession);

        resetPasswordDialog.setResultListener(new NPEmailListener() {
            @Override
            public void onComplete(int resultCode, String resultMsg, Bundle data) {
                // backing out of the reset dialog reopens the login dialog
                if(resultCode == NPEmail.CODE_BACK_CLICK){
                    // A new instance is needed because this one is dismissed as soon as the reset
                    // dialog is shown. It keeps the same mode, address, session string and
                    // listener.
                    NPEmailLoginDialog dlg = NPEmailLoginDialog.newInstance(activity, getArguments().getInt(KEY_LOGIN_MODE), emailId, strSession);
                    dlg.setResultListener(resultListener);
                    dlg.showDialog(activity, TAG);
                    return;
                }else{
                    // A reset result that arrives without a Bundle gets a "toyresult" built from
                    // its code and message and tagged with the email login type. Listeners
                    // therefore always receive a payload on this path.
                    if(data == null){
                        NXToyResult result = new NXToyResult(resultCode, resultMsg, resultMsg, NXToyLoginType.LoginTypeEmail.getValue());
                        data = new Bundle();
                        data.putString("toyresult", NXJsonUtil.toJsonString(result));
                    }

                    if (resultListener != null) {
                        resultListener.onComplete(resultCode, resultMsg, data);
                    }
                }
            }
        });

        resetPasswordDialog.showDialog(activity, "NPEmailResetPasswordDialog");

        // This dialog closes right after the reset dialog opens, so only one of the two is on
        // screen.
        dismiss();
    }

    private void showToastMessage(final String message) {
        // Posted to the UI thread because it is called from request callbacks.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(applicationContext, message, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    private void setSession(String strSession) {
        // When isNotNull rejects the argument, an empty NXToySession is used instead of parsing,
        // so later reads of the session have an object to work on.
        if (NXStringUtil.isNotNull(strSession)) {
            session = NXJsonUtil.fromObject(strSession, NXToySession.class);
        } else {
            session = new NXToySession();
        }
    }
}
