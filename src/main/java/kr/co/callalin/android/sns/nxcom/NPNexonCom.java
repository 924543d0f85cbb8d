/*
 * Implements an account-service login plugin on top of NPAuthPlugin. It drives dialogs for login,
 * serial-number lookup, sign-up, ID/password search and identity verification, and posts sign-in
 * and encryption requests through NXToyRequestPostman. The login dialogs get this object as their
 * event handler, so a login tap comes back through onLogin into nexonComLogin, whose result bundle
 * returns to the dialog and then to the callback set in login or queryNpsn. Two values persist
 * across calls: the last successful login result JSON under "nxcom", read by isConnect, and the
 * last used account ID in the private "nxinfo" preferences, which seeds the login and
 * serial-number dialogs.
 */
package kr.co.callalin.android.sns.nxcom;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.Arrays;
import java.util.HashMap;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.android.sns.nxcom.ui.NPGetNexonSNDialog;
import kr.co.callalin.android.sns.nxcom.ui.NPNXComLoginDialog;
import kr.co.callalin.android.sns.nxcom.ui.NPNXComSearchIDPWDialog;
import kr.co.callalin.android.sns.nxcom.ui.NPNXComSignUpSelectDialog;
import kr.co.callalin.android.sns.nxcom.ui.NPNXComUserAuthWebDialog;
import kr.co.callalin.npaccount.auth.request.NXToyEncryptForNXKRealNameAuthenticationRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Acts both as the auth plugin and as the NPNexonComDialogEvent handler that NPNXComLoginDialog
 * calls back for login, sign-up, search and verification steps.
 */
public class NPNexonCom extends NPAuthPlugin implements NPNXComLoginDialog.NPNexonComDialogEvent {

    /**
     * Returned by getServiceName; it is public and not final, so any code can reassign it and
     * change what getServiceName reports.
     */
    public static String SERVICE_NAME = "nexon";
    /**
     * Created lazily by login or showSignUpDialog with the Activity of the first such call, then
     * reused and handed to the login and sign-up dialogs.
     */
    public NPGoogleSignIn googleSignIn;



    /**
     * "nxinfo" is the file holding the cached account ID under "nxid", while "nxcom" is the key
     * for the stored login result JSON, written through the base class's getEditor rather than
     * through this file.
     */
    private static final String    NEXON_COM_SHARED_PREFERENCE_NAME    = "nxinfo";
    private static final String    NPSNS_PREF_NXCOM                    = "nxcom";
    private static final String NEXON_ACCOUNT_ID_SHARED_KEY            = "nxid";


    /**
     * Opened once in the constructor in private mode and used only for the cached account ID.
     */
    private SharedPreferences sharedPreferences;



    /**
     * Bundle keys shared with the dialogs: the account ID to cache, the request result as JSON,
     * and the session as JSON.
     */
    public static final String KEY_NEXON_ACCOUNT_ID = "key_nexon_id";

    public static final String KEY_TOY_RESULT = "toyresult";
    public static final String KEY_TOY_SESSION = "toysession";


    public NPNexonCom(Context context) {
        super(context);
        sharedPreferences = context.getSharedPreferences(NEXON_COM_SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
    }


    @Override
    public void login(final Activity activity, final NPAuthListener listener) {

        if (googleSignIn == null) {
            googleSignIn = new NPGoogleSignIn(activity);
        }

        // The dialog is seeded with the last cached account ID (an empty string when none was
        // cached) and with extraData from the base class.
        NPNXComLoginDialog dialog = NPNXComLoginDialog.newInstance(activity, NPNXComLoginDialog.CODE_USING_TYPE_LOGIN, getCachedNexonAccountId(), extraData);
        // Routing dialog events to this object is what makes the dialog's login action reach
        // nexonComLogin through onLogin.
        dialog.setEventHandler(this);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorMessage, Bundle data) {
                String loginResultJsonString = data.getString(KEY_TOY_RESULT);
                // The result JSON is parsed only to check its error code; the raw string, not the
                // parsed object, is what gets stored.
                NXToyLoginResult nxLoginResult = NXJsonUtil.fromObject(loginResultJsonString, NXToyLoginResult.class);

                if (nxLoginResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    // This stored string is what isConnect later tests, so only a successful login
                    // makes isConnect report code 0.
                    getEditor().putString(NPSNS_PREF_NXCOM,loginResultJsonString).commit();     // nexon.com 로그인 성공시 값을 저장한다.

                    String cachedNexonId = data.getString(KEY_NEXON_ACCOUNT_ID, null);

                    // The account ID is cached only when the dialog supplied one, so a result
                    // without it keeps the previously cached ID.
                    if (NXStringUtil.isNotNull(cachedNexonId)) {
                        cacheNexonAccountId(cachedNexonId);
                    }
                }

                // The caller is told in every case, success or failure, with the dialog's code,
                // message and bundle passed through unchanged.
                if (listener != null) {
                    listener.onResult(errorCode, errorMessage, data);
                }
            }
        });
        dialog.setGoogleSignIn(googleSignIn);
        dialog.showDialog(activity, "NPNXComLoginDialog");
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // Clears the stored login result that isConnect reads; the cached account ID in the
        // "nxinfo" file is not touched by this method.
        getEditor().putString(NPSNS_PREF_NXCOM, "").commit();

        clearLastAuthenticationInfo();

        if(listener != null){
            // Reports code 0 with no message or data; unlike most methods here, a null listener is
            // tolerated.
            listener.onResult(0,null,null);
        }
    }

    @Override
    public void getUserInfo(Context context, final NPAuthListener listener) {

        // Answers with whatever isConnect reports, so the caller gets only a status code and a
        // null bundle, never profile data; listener must be non-null.
        isConnect(context, new NPAuthListener() {
            @Override
            public void onResult(int i, String s, Bundle bundle) {
                listener.onResult(i,s,bundle);
            }
        });
    }

    @Override
    public void getFriends(Context context, boolean b, NPAuthFriendsListener npAuthFriendsListener) {
        // Friend lists are not offered by this plugin; the listener gets CODE_NOT_SUPPORT at once.
        npAuthFriendsListener.onResult(CODE_NOT_SUPPORT, null,false, null);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        // Answers synchronously with code 0 and both token keys present but set to empty strings.
        Bundle resultObject = new Bundle();
        resultObject.putString("KEY_ACCESSTOKEN", "");
        resultObject.putString("KEY_SECRETTOKEN", "");
        listener.onResult(0, null,resultObject);
    }

    @Override
    public boolean isConnected() {
        // Returns false regardless of stored state; the stored login result is consulted only by
        // the callback-based isConnect.
        return false;
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        // A missing key and a stored empty string both read back as "", so a never-logged-in and a
        // logged-out plugin take the same branch.
        String nexonComResultJson = getPref().getString(NPSNS_PREF_NXCOM,"");

        if (NXStringUtil.isNull(nexonComResultJson)) {
            // 90200 signals no stored login; any other stored value yields 0 without its content
            // being parsed or checked.
            listener.onResult(90200, null, null);
        } else {
            listener.onResult(0, null, null);
        }
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }


    /**
     * nexon.com의 user 식별값(NPSN)을 받아온다.
     */
    public void queryNpsn(Activity activity, final NPAuthListener listener) {
        // Same login dialog in CODE_USING_TYPE_GET_NPSN mode; unlike login, no Google sign-in is
        // attached and the result JSON is not stored, so isConnect is unaffected.
        NPNXComLoginDialog dialog = NPNXComLoginDialog.newInstance(activity, NPNXComLoginDialog.CODE_USING_TYPE_GET_NPSN, getCachedNexonAccountId(), extraData);
        dialog.setEventHandler(this);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorMessage, Bundle data) {
                // Success is judged by the callback's errorCode here, rather than by parsing the
                // result JSON as login does.
                if (errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    String cachedNexonId = data.getString(KEY_NEXON_ACCOUNT_ID, null);

                    if (NXStringUtil.isNotNull(cachedNexonId)) {
                        cacheNexonAccountId(cachedNexonId);
                    }
                }

                if (listener != null) {
                    listener.onResult(errorCode, errorMessage, data);
                }
            }
        });
        dialog.showDialog(activity, "NPNXComLoginDialog");

    }


    /**
     * webview를 이용해서 npsn을 받아온다.
     */
    public void getNexonSNFromWeb(Activity activity, final NPListener listener) {
        // Read once before the dialog opens; caching done later through onNeedToCache does not
        // change this local value.
        String cachedNexonId = getCachedNexonAccountId();

        // The final false argument is the only difference from getNexonSN when opening the dialog,
        // and this variant also ignores any authentication info passed to onSuccess.
        NPGetNexonSNDialog dialog =  NPGetNexonSNDialog.newInstance(activity, extraData, cachedNexonId, false);
        dialog.setResultListener(new NPGetNexonSNDialog.NXPGetNexonSNListener() {
            @Override
            public void onNeedToCache(@NonNull String accountId) {
                // The dialog decides when an account ID should be remembered; it is written
                // straight to the "nxinfo" file.
                cacheNexonAccountId(accountId);
            }

            @Override
            public void onSuccess(@NonNull NXToyNexonSNResult nxToyNexonSNResult, @Nullable NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
                if (listener != null) {
                    listener.onResult(nxToyNexonSNResult);
                }
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorMessage) {
                if (listener != null) {
                    // Failures are wrapped in a result object carrying the message as both text
                    // fields and the GetNexonSN request tag, so the caller handles one result type
                    // for both outcomes.
                    NXToyNexonSNResult nxToyNexonSNResult = new NXToyNexonSNResult(errorCode, errorMessage, errorMessage, NXToyRequestTag.GetNexonSN.getValue());

                    listener.onResult(nxToyNexonSNResult);
                }
            }
        });
        dialog.showDialog(activity, "NPGetNexonSNDialog");

    }



    /**
     * npsn을 받아오고, 인증 정보가 있으면 저장한다.
     */
    public void getNexonSN(Activity activity, final NPListener listener) {

        String cachedNexonId = getCachedNexonAccountId();

        // Passing true, together with caching non-null authentication info on success, is what
        // separates this from getNexonSNFromWeb.
        NPGetNexonSNDialog dialog =  NPGetNexonSNDialog.newInstance(activity, extraData, cachedNexonId, true);
        dialog.setResultListener(new NPGetNexonSNDialog.NXPGetNexonSNListener() {
            @Override
            public void onNeedToCache(@NonNull String accountId) {
                cacheNexonAccountId(accountId);
            }

            @Override
            public void onSuccess(@NonNull NXToyNexonSNResult nxToyNexonSNResult, @Nullable NXPProviderAuthenticationInfo nxpProviderAuthenticationInfo) {
                // Authentication info is nullable; when absent the serial-number result is still
                // delivered and nothing is cached.
                if (nxpProviderAuthenticationInfo != null) {
                    cacheAuthenticationInfo(nxpProviderAuthenticationInfo);
                }

                if (listener != null) {
                    listener.onResult(nxToyNexonSNResult);
                }
            }

            @Override
            public void onFailure(int errorCode, @NonNull String errorMessage) {
               if (listener != null) {
                   NXToyNexonSNResult nxToyNexonSNResult = new NXToyNexonSNResult(errorCode, errorMessage, errorMessage, NXToyRequestTag.GetNexonSN.getValue());

                   listener.onResult(nxToyNexonSNResult);
               }
            }
        });
        dialog.showDialog(activity, "NPGetNexonSNDialog");
    }


    private void cacheNexonAccountId(String accountId) {
        // commit writes synchronously, so the calling thread waits until the value is on disk.
        sharedPreferences.edit().putString(NEXON_ACCOUNT_ID_SHARED_KEY, accountId).commit();
    }

    public String getCachedNexonAccountId() {
        // Returns an empty string, never null, when no ID has been cached.
        return sharedPreferences.getString(NEXON_ACCOUNT_ID_SHARED_KEY, "");
    }


    /**
     * Signs in with an ID and password bytes, updates the given session in place on success, and
     * hands back the result and session as JSON strings. Preconditions: listener and session
     * non-null and both device UUIDs present; the password array is zeroed once the request
     * completes, so the caller must not reuse it.
     */
    public void nexonComLogin(final Activity activity, final String id, final byte[] password, final NXToySession session, final NPAuthListener listener) {

        final NXToyCommonPreferenceController preferenceController = NXToyCommonPreferenceController.getInstance();

        String uuid  = preferenceController.getUUID();
        String uuid2 = preferenceController.getUUID2();

        // Without both UUIDs no request is sent; the listener gets INVALID_ARGS with a null bundle
        // and the password array is left as it was.
        if (NXStringUtil.isNull(uuid) || NXStringUtil.isNull(uuid2)) {
            listener.onResult(NXToyErrorCode.INVALID_ARGS.getCode(), "UUID is null", null);
            return;
        }


        // For example, a guest session whose getNpsn() returns 12345 sends "12345", while any
        // other login type sends "0".
        String npsn  = "0";

        // guest 유저는 기존 npsn을 함께 보낸다.
        if (session.getType() == NXToyLoginType.LoginTypeGuest.getValue()) {
            npsn = String.valueOf(session.getNpsn());
        }

        // The login type sent is always LoginTypeNXCom, whatever the current session type.
        NXToySignInRequest request = new NXToySignInRequest(npsn, id, password, uuid, uuid2, NXToyLoginType.LoginTypeNXCom.getValue(), new NXToySignInRequestOptionalBody(activity, id, null));

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                Bundle data = new Bundle();

                // Cast before the error check, so the postman is expected to return an
                // NXToyLoginResult for this request even on failure.
                NXToyLoginResult nxToyLoginResult = (NXToyLoginResult) nxToyResult;
                if (nxToyResult.errorCode == 0) {
                    NXToyLoginResult.ResultSet resultSet = nxToyLoginResult.result;

                    // Only on error code 0 is the session overwritten with the new serial number,
                    // token, key, type and account ID; on failure it keeps its previous values but
                    // is still serialized below.
                    session.setNpsn(resultSet.npSN);
                    session.setNPToken(resultSet.npToken);
                    session.setUMKey(resultSet.umKey);
                    session.setType(NXToyLoginType.LoginTypeNXCom.getValue());

                    session.setAccountId(id);

                    // The ID doubles as the email only when it passes email validation; otherwise
                    // the session's email is left unchanged.
                    if (NXStringUtil.isValidEmail(id)) {
                        session.setEmailId(id);
                    }
                }

                // For the two codes that need follow-up handling, the credentials are parked on
                // the session as temporary login info; every other code skips this.
                switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(nxToyResult.errorCode)) {
                    case WITHDRAWAL_PROCESSING_BY_THE_USER:
                    case USING_NPSN_USER_NEED_RESOLVE:

                        // Both "id" and "email" get the same ID value, and the password is copied
                        // into a String before the byte array is cleared below.
                        HashMap<String,Object> infoMap = new HashMap<>();
                        infoMap.put("id",id);
                        infoMap.put("pw",new String(password));
                        infoMap.put("loginType", NXToyLoginType.LoginTypeNXCom.getValue());
                        infoMap.put("email", id);
                        session.setTempUserLoginInfo(infoMap);

                        break;
                    default:break;
                }

                // 로그인하는동안 메모리상에 password의 값이 남지않도록 0으로 초기화해줌
                Arrays.fill(password, (byte) 0);

                // The session JSON reflects the in-place updates above, so receivers can rebuild
                // the signed-in session from the bundle.
                data.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(nxToyResult));
                data.putString(KEY_TOY_SESSION, NXJsonUtil.toJsonString(session));

                listener.onResult(nxToyResult.errorCode, nxToyResult.errorText, data);
            }
        });

    }



    // NPAuth가 가질 수 있는 기능들..


    public void showSignUpDialog(final Activity activity) {
        // Same lazy creation as in login, so whichever of the two runs first fixes the Activity
        // used by googleSignIn.
        if (googleSignIn == null) {
            googleSignIn = new NPGoogleSignIn(activity);
        }

        NPNXComSignUpSelectDialog dialog = NPNXComSignUpSelectDialog.newInstance(activity, extraData);
        // The selection dialog's outcome is not passed on; this method has no listener to report
        // to.
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int i, String s, Bundle bundle) {

            }
        });
        dialog.setGoogleSignIn(googleSignIn);
        dialog.showDialog(activity, "NPNXComSignUpSelectDialog");
    }


    public void showSearchIDDialog(final Activity activity) {
        ToyLog.d("Search ID");
        // ID search and password search share one dialog class, with the mode constant choosing
        // which flow it shows.
        NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(activity, extraData, NPNXComSearchIDPWDialog.MODE_SEARCH_ID);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int i, String s, Bundle bundle) {

            }
        });
        dialog.showDialog(activity, "NPNXComSearchIDPWDialog");
    }


    public void showSearchPasswordDialog(final Activity activity) {
        ToyLog.d("Search PW");
        NPNXComSearchIDPWDialog dialog = NPNXComSearchIDPWDialog.newInstance(activity, extraData, NPNXComSearchIDPWDialog.MODE_SEARCH_PW);
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int i, String s, Bundle bundle) {

            }
        });
        dialog.showDialog(activity, "NPNXComSearchIDPWDialog");
    }


    public void prepareNexonAuth(final Activity activity, final NXToySession session, final NPAuthListener listener) {

        NXToyRequestListener requestListener = new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                // The result is expected to be an NXToyNXKEncryptResult and is returned as JSON
                // under KEY_TOY_RESULT with its code and text; listener must be non-null.
                NXToyNXKEncryptResult nxToyNXKEncryptResult = (NXToyNXKEncryptResult) nxToyResult;
                Bundle data = new Bundle();

                data.putString(KEY_TOY_RESULT, NXJsonUtil.toJsonString(nxToyNXKEncryptResult));

                listener.onResult(nxToyResult.errorCode, nxToyResult.errorText, data);
            }
        };

        // The request is built from the session alone; the activity parameter plays no part in it.
        NXToyEncryptForNXKRealNameAuthenticationRequest request = new NXToyEncryptForNXKRealNameAuthenticationRequest(session);
        NXToyRequestPostman.getInstance().postRequest(request, requestListener);

    }

    public void showNXAuth(final Activity activity, final NXToySession session, String appcrypt, final NPAuthListener listener) {

        // The session is serialized with Gson here, while other methods use NXJsonUtil; appcrypt
        // is handed to the dialog unchanged.
        NPNXComUserAuthWebDialog dialog = NPNXComUserAuthWebDialog.newInstance(activity, appcrypt, new Gson().toJson(session));
        dialog.setResultListener(new NPAuthListener() {
            @Override
            public void onResult(int i, String s, Bundle bundle) {

            }
        });
        dialog.showDialog(activity, "NPNXComUserAuthWebDialog");

    }


    // dialog event listener

    @Override
    public void onLogin(Activity activity, String id, byte[] password, NXToySession nxToySession, NPAuthListener listener) {
        // These dialog callbacks only delegate, so behavior changes belong in the public methods
        // they call.
        nexonComLogin(activity, id, password, nxToySession, listener);
    }

    @Override
    public void onSignUpNXCom(Activity activity) {
        showSignUpDialog(activity);
    }

    @Override
    public void onSearchID(Activity activity) {
        showSearchIDDialog(activity);
    }

    @Override
    public void onSearchPassword(Activity activity) {
        showSearchPasswordDialog(activity);
    }

    @Override
    public void onPrepareNXAuth(Activity activity, NXToySession nxToySession, NPAuthListener listener) {
        prepareNexonAuth(activity, nxToySession, listener);
    }

    @Override
    public void onNeedShowNXAuth(Activity activity, NXToySession nxToySession, String appcrypt, NPAuthListener listener) {
        showNXAuth(activity, nxToySession, appcrypt, listener);
    }

}
