/*
 * Runs a login dialog that gets an account serial number either from an ID and password or from a
 * third-party sign-in, and passes the result to an NXPGetNexonSNListener. newInstance stores the
 * session, a prefilled ID and a native flag as fragment arguments, and createView reads them back
 * together with the locale and TPA preferences. Clicks then go to nxLogin, to a web sign-in
 * dialog, or to a provider plugin. Each path shows a progress dialog and posts a request through
 * NXToyRequestPostman. On success it reports to the listener and dismisses; on failure it shows an
 * inline error, a toast or an alert and stays open.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Toast;

import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.facebook.NPFacebook;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.naver.NPNaverChannel;
import kr.co.callalin.android.sns.nxcom.ui.view.NXPNexonLoginView;
import kr.co.callalin.mdev.android.util.NXDeviceUtil;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByMembershipIdRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByNXKLoginRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByTPARequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * Nexon Account(Nexon ID) 로 로그인 하는 Dialog
 */
public class NPGetNexonSNDialog extends NPDialogBase {

    public static final String TAG = "NPGetNexonSNDialog";

    /**
     * Argument keys written by newInstance and read in createView; the session travels as a JSON
     * string and is parsed by setSession.
     */
    public static final String KEY_SESSION = "session";
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";
    public static final String KEY_USE_NATIVE_TPA = "use_native_tpa";

    /**
     * KEY_TPATOKEN and KEY_TPASTATE are read from the Bundle that the web sign-in dialog returns;
     * both must be non-empty before a serial number is requested.
     */
    public static final String KEY_TOY_RESULT = "toyresult";
    public static final String KEY_TPATOKEN = "token";
    public static final String KEY_TPASTATE = "state";

    /**
     * Created in createView and set to null in dismiss, after its ID and password fields have been
     * cleared.
     */
    private NXPNexonLoginView nexonLoginView;

    /**
     * Locale code from the common preferences, passed to every NXLocalizedString lookup in this
     * dialog.
     */
    private String localeCode;
    private NXToySession session;
    private NXPGetNexonSNListener resultListener;
    /**
     * useTPA decides whether provider buttons are shown at all; useNative picks between the plugin
     * sign-in and the web sign-in dialog.
     */
    private boolean useTPA;
    private boolean useNative;

    /**
     * Everything goes into the arguments Bundle rather than fields, so the values are still there
     * when Android re-creates the fragment and calls createView again.
     */
    public static NPGetNexonSNDialog newInstance(Activity activity, String pSessionString, String nexonId, boolean useNativeTPA) {
        NPGetNexonSNDialog dialog = new NPGetNexonSNDialog();
        Bundle args = new Bundle();
        int _theme = getToyDefaultTheme(activity);
        args.putInt("android:theme", _theme);
        args.putString(KEY_SESSION, pSessionString);
        args.putString(KEY_NEXON_ACCOUNT_ID, nexonId);
        args.putBoolean(KEY_USE_NATIVE_TPA, useNativeTPA);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView() {
        // Inflated with the application context, so the view's context is not the hosting
        // activity.
        nexonLoginView = (NXPNexonLoginView) View.inflate(applicationContext, R.layout.nxp_nexon_login_view, null);
        // The session is parsed before any button can be clicked, because searchID, searchPassword
        // and getNexonSNFromNative all read the session field.
        setSession(getArguments().getString(KEY_SESSION));
        useNative = getArguments().getBoolean(KEY_USE_NATIVE_TPA);
        NXToyCommonPreferenceController controller = NXToyCommonPreferenceController.getInstance();
        localeCode = controller.getLocale();
        useTPA = controller.useTPA();
        nexonLoginView.setIdEditHint(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_id_hint));
        // The login button is enabled only when both fields are non-empty. For example, typing "a"
        // as the ID while the password is empty keeps it disabled.
        nexonLoginView.setIdTextChangeListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    nexonLoginView.setLoginButtonEnabled(false);
                } else {
                    boolean enable = !nexonLoginView.getPasswordText().isEmpty();
                    nexonLoginView.setLoginButtonEnabled(enable);
                }
            }
        });
        nexonLoginView.setPasswordEditHint(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_pw_hint));
        nexonLoginView.setPasswordTextChangeListener(new NXInputEditView.NPTextChangedListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any password edit clears the previous server or validation error, so stale
                // messages don't linger while retyping.
                nexonLoginView.setErrorMessage("");
                if (s.length() == 0) {
                    nexonLoginView.setLoginButtonEnabled(false);
                } else {
                    boolean enable = !nexonLoginView.getIdText().isEmpty();
                    nexonLoginView.setLoginButtonEnabled(enable);
                }
            }
        });
        nexonLoginView.setLoginButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_login), new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                Context context = view.getContext();
                // The network check returns before the password is read or cleared, so the typed
                // password survives and the user can retry once connected.
                if (NXDeviceUtil.isAvailableNetwork(context) == false) {
                    Toast.makeText(context, NXLocalizedString.getText(context, localeCode, R.string.npres_check_network), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The password is read before clearPasswordText empties the field. Every attempt
                // that passes the network check therefore requires retyping on failure.
                String password = nexonLoginView.getPasswordText();
                nexonLoginView.clearPasswordText();
                nxLogin(nexonLoginView.getIdText(), password);
            }
        });

        // Defaults to an empty string when the key is absent, and the isNotNull guard leaves the
        // ID field untouched in that case.
        String nexonId = getArguments().getString(KEY_NEXON_ACCOUNT_ID, "");
        if(NXStringUtil.isNotNull(nexonId)){
            nexonLoginView.setIdText(nexonId);
        }

        nexonLoginView.setSignUpVisibility(View.GONE); // Nexon Account로 로그인할 때는 회원가입을 보여주지 않도록 한다.
        nexonLoginView.setSearchIdButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_searchid_btn), new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                searchID();
            }
        });
        nexonLoginView.setSearchPwButton(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_searchpw_btn), new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                searchPassword();
            }
        });
        nexonLoginView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View view) {
                onBackPressed();
            }
        });
        // The button starts disabled even with a prefilled ID, since the password field is still
        // empty and only the text listeners re-enable it.
        nexonLoginView.setLoginButtonEnabled(false);

        if(useTPA) {
            nexonLoginView.setTPALoginVisibility(View.VISIBLE);
            nexonLoginView.setLoginTPAButtonClickListener(new NXPNexonLoginView.NXPTAPButtonClickListener() {
                @Override
                public void onClick(int tpaType) {
                    ToyLog.d("tpaType : " + tpaType);
                    // In web mode the provider is needed only for its service name. An unknown
                    // tpaType returns a null provider, and the click is silently ignored.
                    if(useNative) {
                        getNexonSNFromNative(tpaType);
                    }else{
                        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(tpaType);
                        if (provider != null) {
                            getNexonSNFromWeb(provider.getServiceName());
                        }
                    }
                }
            });
        }
        return nexonLoginView;
    }

    @Override
    public void onBackPressed() {
        // While a request is in flight, back presses are swallowed, so the listener never gets a
        // cancel alongside a later success.
        if(isShowingProgressDialog()){return;}
        // Reports LOGIN_USER_CANCELED before the base class handles the back press; the close
        // button also routes here.
        if(resultListener != null){
            resultListener.onFailure(NXToyErrorCode.LOGIN_USER_CANCELED.getCode(), "user canceled");
        }
        super.onBackPressed();
    }

    public void setResultListener(NXPGetNexonSNListener listener){
        resultListener = listener;
    }

    /**
     * 세션을 설정하는 method
     * @param session
     */
    private void setSession(String session) {
        // An empty or null argument yields a fresh NXToySession, so later code can call
        // session.getType() without checking for a missing session.
        if (NXStringUtil.isNotNull(session)) {
            this.session = NXJsonUtil.fromObject(session, NXToySession.class);
        } else {
            this.session = new NXToySession();
        }
    }

    /**
     * Nexon ID로 로그인하는 method
     * @param id
     * @param password
     */
    private void nxLogin(final String id, String password) {
        // Clears the old error first, so each attempt shows at most one fresh message.
        nexonLoginView.setErrorMessage("");
        // The ID is trimmed only for this check: "  " is rejected as empty, but a non-blank ID is
        // sent and cached exactly as typed, spaces included.
        if(NXStringUtil.isNull(id.trim())) {
            nexonLoginView.setErrorMessage(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_need_id));
            return;
        }
        if(NXStringUtil.isNull(password)) {
            nexonLoginView.setErrorMessage(NXLocalizedString.getText(applicationContext, localeCode, R.string.nplogin_need_pw));
            return;
        }

        // IDs containing '@' send a hex HMAC-SHA256 of the password instead of the plain text. If
        // hashing throws, the exception is printed and the password stays as typed.
        if(id.contains("@")) {
            try {
                password = NXCrypto.encodeHmacSha256ToHexString("NexonUser", password);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showProgressDialog();
        NXToyGetNexonSNByNXKLoginRequest request = new NXToyGetNexonSNByNXKLoginRequest(id, password);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(final NXToyResult nxToyResult) {
                // The progress dialog is dismissed straight from the callback, while the error
                // text is set through runOnUiThread.
                dismissProgressDialog();
                final NXToyNexonSNResult _result = (NXToyNexonSNResult)nxToyResult;
                if(_result.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nexonLoginView.setErrorMessage(_result.errorText);
                        }
                    });
                }else{
                    // The request result carries only the numeric serial, so the string form is
                    // filled here for listeners. For example, 12345L becomes "12345".
                    _result.result.nexonSNString = Long.toString(_result.result.nexonSN);
                    if(resultListener != null){
                        // onNeedToCache gets the ID as entered, before onSuccess. This is the only
                        // path that calls it, and it passes null provider info.
                        resultListener.onNeedToCache(id);
                        resultListener.onSuccess(_result, null);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * ID 찾기
     */
    private void searchID() {
        // The session is serialized back to JSON for the search dialog. Its result listener
        // ignores every outcome, so this dialog's state doesn't change.
        String sessionString = NXJsonUtil.toJsonString(session);
        ToyLog.d("Search ID");

        // The ID search opens MODE_SEARCH_ID on top of this dialog, which stays open underneath.
        NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(getActivity(), sessionString, NPNXComSearchIDPWDialog.MODE_SEARCH_ID);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String message, Bundle data) {
            }
        });

        dialog.showDialog(getActivity(), "NPNXComSearchIDPWDialog");
    }

    /**
     * 비밀번호 찾기
     */
    private void searchPassword() {
        // Same as searchID, but with MODE_SEARCH_PW; the result is likewise ignored.
        String sessionString = NXJsonUtil.toJsonString(session);
        ToyLog.d("Search PW");

        NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(getActivity(), sessionString, NPNXComSearchIDPWDialog.MODE_SEARCH_PW);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String message, Bundle data) {
            }
        });
        dialog.showDialog(getActivity(), "NPNXComSearchIDPWDialog");
    }

    /**
     * Opens a separate sign-in dialog for the named service. Only the token and state it returns
     * are used to ask the server for the serial number.
     */
    private void getNexonSNFromWeb(String serviceName) {
        ToyLog.d("Login TPA : " + serviceName);
        NXPNXComLoginByTPADialog dialog = NXPNXComLoginByTPADialog.newInstance(getActivity(), serviceName);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int resultCode, String message, Bundle data) {
                String token = data.getString(KEY_TPATOKEN, null);
                String state = data.getString(KEY_TPASTATE, null);
                // A missing token or state shows a generic failure toast and leaves this dialog
                // open without notifying the result listener.
                if (NXStringUtil.isNull(token) || NXStringUtil.isNull(state)) {
                    showToastMessage(NXLocalizedString.getText(applicationContext, localeCode, R.string.npres_request_failed), Toast.LENGTH_SHORT);
                    return;
                }
                requestNexonSNWithToken(token, state);
            }
        });
        dialog.showDialog(getActivity(), "NPDialogBase");
    }

    private void getNexonSNFromNative(int loginType) {
        // If the provider manager has no plugin for the login type, the click is only logged.
        final NPAuthPlugin authPlugin = NXPProviderManager.getInstance().getProvider(loginType);
        if (authPlugin == null) {
            ToyLog.d("authPlugin is null!! loginType:" + loginType);
            return;
        }

        // When the stored session came from a different login type, the provider is logged out
        // first so sign-in starts fresh. Sign-in then continues from the logout callback whatever
        // its result code.
        if (session.getType() != loginType) {
            authPlugin.logout(getActivity(), new NPAuthListener() {
                @Override
                public void onResult(int resultCode, String message, Bundle data) {
                    getNexonSNWithProvider(authPlugin);
                }
            });
        } else {
            getNexonSNWithProvider(authPlugin);
        }
    }

    private void getNexonSNWithProvider(@NonNull NPAuthPlugin authPlugin) {
        // Both callbacks dismiss the progress dialog shown just below before continuing. Success
        // chains into a second request, which shows its own progress dialog.
        NXPProviderAuthenticationListener listener = new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(@NonNull NXPProviderAuthenticationInfo info) {
                dismissProgressDialog();
                requestNexonSNWithAuthInfo(info);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                dismissProgressDialog();
                showSignInErrorMessageUsingToast(errorCode, message);
            }
        };
        // Progress is shown before dispatch. Only the three plugin types checked here have a
        // signIn call; any other type dismisses it at once and only logs.
        showProgressDialog();
        if (authPlugin instanceof NPGoogleSignIn) {
            NPGoogleSignIn googleSignIn = (NPGoogleSignIn) authPlugin;
            googleSignIn.signIn(getActivity(), listener);

        } else if (authPlugin instanceof NPFacebook) {
            NPFacebook facebook = (NPFacebook) authPlugin;
            facebook.signIn(getActivity(), listener);

        } else if (authPlugin instanceof NPNaverChannel) {
            NPNaverChannel naverChannel = (NPNaverChannel) authPlugin;
            naverChannel.signIn(getActivity(), listener);
        } else {
            ToyLog.d("Can not support type. serviceName:" + authPlugin.getServiceName());
            dismissProgressDialog();
        }
    }


    /**
     * Normalizes the provider-specific cancel codes. For example, a Google cancel code becomes
     * LOGIN_USER_CANCELED with the localized cancel text, and the toast reads "<text> (<code>)".
     */
    private void showSignInErrorMessageUsingToast(int errorCode, String message) {
        ToyLog.d("original errorCode:" + errorCode + " , message:" + message);

        //아래의 경우는 user cancel의 경우로, 로그인 취소 문구와 LOGIN_USER_CANCELED 코드를 사용하도록 맞춘다.
        if (errorCode == NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode() ||
                errorCode == NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode() ||
                errorCode == NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode()
                ) {

            errorCode = NXToyErrorCode.LOGIN_USER_CANCELED.getCode();
            message = NXLocalizedString.getText(applicationContext, localeCode, R.string.npres_logincancel);
        }

        showToastMessage(message + " (" + errorCode + ")", Toast.LENGTH_SHORT);
    }

    /**
     * Token을 이용하여 NexonSN을 요청하는 method
     * @param token : token
     * @param state : state
     */
    private void requestNexonSNWithToken(String token, String state) {
        // Trades the web sign-in token and state for a serial number. On error it shows an alert
        // and keeps the dialog open for another try.
        showProgressDialog();
        NXToyGetNexonSNByTPARequest request = new NXToyGetNexonSNByTPARequest(token, state);
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                ToyLog.d("nxtoyNexonsnResult:" + nxToyResult);
                dismissProgressDialog();
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertMessage(nxToyResult.errorText);
                } else {
                    if(resultListener != null){
                        NXToyNexonSNResult _result = (NXToyNexonSNResult)nxToyResult;
                        // Like nxLogin, fills the string form from the numeric serial before
                        // handing the result on with no provider info.
                        _result.result.nexonSNString = Long.toString(_result.result.nexonSN);
                        resultListener.onSuccess(_result, null);
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * 회원 정보를 이용하여 NexonSN을 요청하는 method
     * @param info
     */
    private void requestNexonSNWithAuthInfo(@NonNull NXPProviderAuthenticationInfo info) {
        // Sends the provider's login type and ID together with the Facebook business token and
        // Naver access token taken from the authentication info.
        showProgressDialog();
        NXToyGetNexonSNByMembershipIdRequest request = new NXToyGetNexonSNByMembershipIdRequest(info.getLoginType(), info.getId(), info.getFbBizToken(), info.getNaverAccessToken());
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                ToyLog.d("getNexonSNResult:" + nxToyResult);
                dismissProgressDialog();
                // A server error only shows an alert; the listener is not told, and the dialog
                // stays open.
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    showAlertMessage(nxToyResult.errorText);
                } else {
                    if(resultListener != null){
                        NXToyGetNexonSNByMembershipIdResult _result =
                                (NXToyGetNexonSNByMembershipIdResult)nxToyResult;
                        // The membership result stores the serial as a string, so it is converted
                        // into the same result type that the other two paths deliver.
                        NXToyNexonSNResult snResult = convertToNexonSNResult(_result);
                        // A zero serial reports success without the provider info; any other value
                        // passes the info along with the result.
                        if(snResult.result.nexonSN == 0) {
                            resultListener.onSuccess(snResult, null);
                        }else{
                            resultListener.onSuccess(snResult, info);
                        }
                    }
                    dismiss();
                }
            }
        });
    }

    /**
     * Copies memSNUuid and the string serial, then parses the string. For example, "12345" gives
     * 12345; a non-numeric string is logged and the numeric field keeps its constructed value.
     */
    private NXToyNexonSNResult convertToNexonSNResult(@NonNull NXToyGetNexonSNByMembershipIdResult getNexonSNByMembershipIdResult){
        NXToyNexonSNResult result = new NXToyNexonSNResult();
        result.result.memSNUuid = getNexonSNByMembershipIdResult.result.memSNUuid;
        result.result.nexonSNString = getNexonSNByMembershipIdResult.result.nexonSN;
        try {
            result.result.nexonSN = Long.valueOf(result.result.nexonSNString);
        } catch (NumberFormatException e) {
            ToyLog.d("numberFormatException e:"+e);
        }
        return result;
    }

    /**
     * Posted to the UI thread because it is called from request callbacks. It does nothing if the
     * fragment is no longer attached to an activity.
     */
    private void showAlertMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                String confirmText = NXToyLocaleManager.getInstance(applicationContext).getString(R.string.confirm);
                new NXPAlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(confirmText, null)
                        .show();
            }
        });
    }

    /**
     * Uses the application context so the toast doesn't depend on the activity, and any exception
     * from showing it is logged rather than thrown.
     */
    private void showToastMessage(final String message, final int length) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(applicationContext, message, length).show();
                } catch (Exception e) {
                    ToyLog.e("Toast Exception:" + e.toString());
                }
            }
        });
    }

    /**
     * Callback contract. onFailure comes only from back or close; onNeedToCache only from the ID
     * and password path; onSuccess comes from each of the three server requests.
     */
    public interface NXPGetNexonSNListener {
        void onFailure(int errorCode, @NonNull String message);
        void onNeedToCache(@NonNull String id);
        void onSuccess(@NonNull NXToyNexonSNResult nxToyNexonSNResult, @Nullable NXPProviderAuthenticationInfo providerAuthenticationInfo);
    }

    @Override
    public void dismiss() {
        // The null check makes a repeated dismiss safe. The fields are wiped so the typed ID and
        // password don't stay in the view after the dialog closes.
        if (nexonLoginView != null) {
            nexonLoginView.setIdText("");
            nexonLoginView.clearPasswordText();
            nexonLoginView = null;
        }
        super.dismiss();
    }
}
