/*
 * Implements an OAuth login plugin for the "daum" service on top of NPAuthPlugin. The constructor
 * reads a client ID from the app's manifest meta-data, then builds a shared static result handler
 * and a token store keyed by that ID. login opens a web dialog on an authorize URL, and the
 * redirect comes back through the handler or the dialog into handleUrlScheme. handleUrlScheme maps
 * error query values to result codes, or rebuilds the token store from the redirect and reports
 * the token. getUserInfo replays the authorize request on a worker thread with the stored web
 * cookie, and the token getters read whatever store is current.
 */
package kr.co.callalin.android.sns.daum;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.callalin.core.log.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.toy.android.ui.constants.NPRequestCodes;

import net.daum.mf.oauth.MobileOAuthLibrary;
import net.daum.mf.oauth.impl.AccessTokenStore;
import net.daum.mf.oauth.impl.OAuthUtils;

/**
 *  Daum OAuth 로그인 플러그인
 *  WebView 다이얼로그를 띄워 인증 결과를 받는 형태로 구현함
 */
public class NPDaum extends NPAuthPlugin {
    /**
     * Returned by getServiceName; being a mutable static, a reassignment changes the name every
     * instance reports.
     */
    public static String SERVICE_NAME = "daum";

    /**
     * Result codes passed to listeners; handleUrlScheme maps OAuth error query values onto these,
     * and getUserInfo uses the network and unknown codes.
     */
    public static final int CODE_DAUM_INVALID_AUTH_REQUEST = 90701;
    public static final int CODE_DAUM_TOKEN_EXPIRED = 90702;
    public static final int CODE_DAUM_GET_TOKEN_FAILED = 90703;
    public static final int CODE_DAUM_NOT_CONNECTED = 90704;
    public static final int CODE_DAUM_UNAUTH_CLIENT = 90705;
    public static final int CODE_DAUM_ACCESS_DENIED = 90706;
    public static final int CODE_DAUM_UNSUPPORTED_RESPONSE_TYPE = 90707;
    public static final int CODE_DAUM_INVALID_SCOPE = 90708;
    public static final int CODE_DAUM_UNKNOWN = 90709;
    public static final int CODE_DAUM_NETWORK_FAIL = 90710;

    /**
     * Taken from the shared request-code constants so this plugin's activity results can be told
     * apart from others.
     */
    public static final int REQ_DAUM_CODE = NPRequestCodes.REQ_DAUM_CODE;	// Intent 구분용 코드

    /**
     * Static, so each new NPDaum replaces the handler built by the previous one; the handler reads
     * mLoginListener of the instance that built it.
     */
    public static NPDaumOAuthLoginHandler mDaumOAuthLoginHandler;
    /**
     * Set by login and read later by the handler, so the handler reports only to the listener of
     * the latest login call on that instance.
     */
    private NPAuthListener mLoginListener;

    /**
     * Replaced by handleUrlScheme on a successful redirect, so getAccessToken, isConnect and
     * isConnected see the token from the latest redirect.
     */
    private AccessTokenStore accessTokenStore;
    private String clientID = null;

    public NPDaum(Context context) throws Exception {
        super(context);
        ApplicationInfo ai = null;
        try {
            // GET_META_DATA is required; without it ai.metaData is not filled in.
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            clientID = bundle.getString("DAUM_OAUTH_CLIENT_ID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package is turned into the same generic exception as a blank client ID, so
            // callers see one message for both.
            throw new Exception("Daum clientID CHECK!");
        }

        // Rejects a null or empty client ID before any handler or store is built.
        if( NXStringUtil.isNull(clientID)) {
            throw new Exception("Daum clientID CHECK!");
        }
        // Must run after clientID is set, because the handler's redirect check and the
        // AccessTokenStore both use it.
        init(context);

        // Creates the cookie sync manager instance that the WebView login relies on.
        CookieSyncManager.createInstance(context); // WebView에서 사용됨
    }

    private void init(Context context) {
        makeOAuthLoginHandler();
        accessTokenStore = new AccessTokenStore(context, clientID);
    }

    /** OAuth인증 요청에 대한 응답을 처리하기 위한 result handler 설정 */
    private void makeOAuthLoginHandler() {
        mDaumOAuthLoginHandler = new NPDaumOAuthLoginHandler() {
            /**
             * 인증 결과 코드와 redirect 데이터를 받아 로그인 리스너로 전달한다.
             */
            @Override
            public void run(int resultCode, Uri data) {
                // Result code 1 and any non-null Uri both go to handleUrlScheme; only -2 with a
                // null Uri reports token expiry, and other codes with a null Uri produce no
                // callback.
                if (resultCode == 1) {
                    // OAuth인증 후 Activity 처리
                    handleUrlScheme(data, mLoginListener);
                } else if (data != null) {
                    handleUrlScheme(data, mLoginListener);
                } else if ( resultCode == -2 && mLoginListener != null ){
                    // 인증 실패
                    mLoginListener.onResult(CODE_DAUM_TOKEN_EXPIRED, "daum token expired", null);
                }
            }
        };
    }

    /*
        OAuth 성공시 redirected url에서 access token 가져오기
    */
    public void handleUrlScheme(Uri uri, NPAuthListener listener) {
        // Only a scheme matching the client ID's callback URL is accepted; anything else gets the
        // invalid-request message that getUserInfo checks for.
        if (OAuthUtils.isAuthrizationCallbackUrl(uri.getScheme(), clientID, null)) {/** 1. url정보가 정상적인지 주소를 확인한다 */
            // scheme이 (clientID) 인 경우
            String url = uri.toString().replace("#", "?");
            uri = Uri.parse(url);
            // 성공했다는 전제하에 access token 가져오기
            String error = uri.getQueryParameter("error");
            // On an error value the store is left unchanged; error values other than the five
            // below produce no callback.
            if (error != null) {
                //인증 실패
                if (error.equals("invalid_request")) { //: 인증 요청이 유효하지 않습니다.
                    listener.onResult(CODE_DAUM_INVALID_AUTH_REQUEST, "", null);
                } else if (error.equals("unauthorized_client")) { //: 인증 수단이 일치하지 않습니다.
                    listener.onResult(CODE_DAUM_UNAUTH_CLIENT, "", null);
                } else if (error.equals("access_denied")) { //: 사용자가 인증 요청을 거부 했습니다.
                    listener.onResult(CODE_DAUM_ACCESS_DENIED, "", null);
                } else if (error.equals("unsupported_response_type")) { //: response_type이 일치하지 않습니다.
                    listener.onResult(CODE_DAUM_UNSUPPORTED_RESPONSE_TYPE, "", null);
                } else if (error.equals("invalid_scope")) { //: scope이 유효하지 않습니다.
                    listener.onResult(CODE_DAUM_INVALID_SCOPE, "", null);
                }

            } else {
                /** 2. url정보에서 response_type이 token이면 access token을 발급받는다 */
                accessTokenStore = new AccessTokenStore(applicationContext, clientID, uri);

                // The bundle carries a fixed ID string rather than a user ID, since only the token
                // comes from the redirect.
                Bundle data = new Bundle();
                data.putString(KEY_ID, "DAUM_CHANNEL_LOGIN");
                data.putString(KEY_ACCESSTOKEN, accessTokenStore.getAccessToken());

                // Code 0 is the success value passed to listeners throughout this class.
                listener.onResult(0, "", data);
            }
        } else {
            // getUserInfo matches this exact message text to turn a failed callback check into a
            // token-expired result.
            listener.onResult(CODE_DAUM_INVALID_AUTH_REQUEST, "AuthrizationCallbackUrl invalid", null);
        }
    }

    // 서버 설정(meta-data)이 있으면 그 주소로 보낸다.
    private String getDaumServerURL() {
        // A configured server URL overrides the default API host; a null or empty value falls back
        // to the default.
        String serverURL = NXToyApplicationInfoUtil.getServerURL(applicationContext);
        return NXStringUtil.isNull(serverURL) ? "https://apis.daum.net" : serverURL;
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        // Stored so that a result arriving later through the static handler reaches this caller.
        mLoginListener = listener;
        String redirectUri;
        String url;
        try {
            redirectUri = OAuthUtils.getAuthrizationCallbackUrl(clientID, null);
            // The redirect URI is URL-encoded because it sits inside a query value;
            // response_type=token asks for the token directly in the redirect.
            url = String.format("%s/oauth2/authorize?response_type=token&client_id=%s&redirect_uri=%s", getDaumServerURL(), clientID ,URLEncoder.encode(redirectUri, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            listener.onResult(CODE_DAUM_INVALID_AUTH_REQUEST, "invaild auth request", null);
            return;
        }

        // The listener is also handed to the dialog, and the tag names the dialog when it is
        // shown.
        NPDaumLoginWebDialog dialog = NPDaumLoginWebDialog.newInstance(activity, url, clientID);
        dialog.setResultListener(listener);
        dialog.showDialog(activity, "NPDaumLoginWebDialog");
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        // With no store there is nothing to remove, yet the listener still receives success.
        if( accessTokenStore != null ) {
            accessTokenStore.removeToken(context);
            MobileOAuthLibrary.getInstance().expireAuthorization();
        }

        // A null listener is allowed here, unlike the other methods.
        if( listener != null ) listener.onResult(0, null, null);
    }

    /** web을 통해서 유저 정보를 알 수 있는 부분이 없다. 따라서 우선 가능한 만큼만 유저정보를 생성 */
    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        String url;
        String redirectUri;
        try {
            redirectUri = OAuthUtils.getAuthrizationCallbackUrl(clientID, null);
            // Same authorize URL as login; sent with the existing web cookie, it can redirect
            // straight to the callback without a login page.
            url = String.format("%s/oauth2/authorize?response_type=token&client_id=%s&redirect_uri=%s", getDaumServerURL(), clientID ,URLEncoder.encode(redirectUri, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            listener.onResult(CODE_DAUM_INVALID_AUTH_REQUEST, "invaild auth request", null);
            return;
        }

        final CookieManager cookieManager = CookieManager.getInstance();
        // Read on the calling thread and captured for the worker thread.
        final String cookie = cookieManager.getCookie(".daum.net");

        // Every listener call below happens on this new thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //요청을 보내본다.
                    URL daumUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) daumUrl.openConnection();
                    conn.setReadTimeout(30000);
                    conn.setConnectTimeout(30000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Cookie", cookie);
                    conn.connect();
                    int response = conn.getResponseCode();
                    // HttpURLConnection follows redirects by default, so getURL gives the address
                    // reached after them.
                    if( response == 200 ){
                        //실제 로그인이 필요한 경우는 이 주소로 이동된다. - 쿠키값이 없을 경우
                        String resultUrl = conn.getURL().toString();
                        ToyLog.d("resultUrl:" + resultUrl);
                        // Ending on the login host means the cookie no longer authenticates, so it
                        // is reported as token expiry.
                        if( resultUrl.startsWith("https://logins.daum.net")) {
                            // token expired 떨어트림
                            listener.onResult(CODE_DAUM_TOKEN_EXPIRED, "daum token expired", null);
                        } else {
                            // Everything after the first "redirect_uri=" is taken as the callback
                            // URL; if that marker is absent, indexing [1] throws and the catch
                            // reports an unknown error.
                            String[] urlParts = resultUrl.split("redirect_uri=");
                            // On success handleUrlScheme replaces accessTokenStore, so this call
                            // also refreshes the stored token.
                            NPDaum.this.handleUrlScheme(Uri.parse(urlParts[1].replace("#", "?")), new NPAuthListener(){
                                @Override
                                public void onResult(int resultCode, String message, Bundle response) {
                                    // handleUrlScheme() 호출에서 실패가 발생하면 onResult(NPDaum.CODE_DAUM_INVALID_AUTH_REQUEST, "AuthrizationCallbackUrl invalid", null) 이렇게 호출 됨
                                    if( resultCode == NPDaum.CODE_DAUM_INVALID_AUTH_REQUEST && message.contains("AuthrizationCallbackUrl invalid")) {
                                        // 다시 로그인 필요함
                                        resultCode = NPDaum.CODE_DAUM_TOKEN_EXPIRED;
                                    }

                                    // All other results pass through unchanged.
                                    listener.onResult(resultCode, message, response);
                                }
                            });
                        }
                    } else {
                        // Any status other than 200 is reported as a network failure.
                        listener.onResult(NPDaum.CODE_DAUM_NETWORK_FAIL, "Request failed. Please check your network settings", null);
                    }
                } catch (Exception e) {
                    // Any exception, such as a bad URL or a failed connection, ends as an unknown
                    // error carrying the exception message.
                    listener.onResult(NPDaum.CODE_DAUM_UNKNOWN, e.getMessage(), null);
                }
            }
        }).start();
    }

    @Override
    public void getFriends(Context context, boolean isNext, NPAuthFriendsListener listener) {
        // Friends are not available from this service; every call reports CODE_NOT_SUPPORT with no
        // next page.
        listener.onResult(CODE_NOT_SUPPORT, null, false, null);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        String token = "";
        if( accessTokenStore != null ) token = accessTokenStore.getAccessToken();

        // The token is returned with a "Bearer " prefix, so token abc gives "Bearer abc".
        if( NXStringUtil.isNotNull(token) ){
            Bundle data = new Bundle();
            data.putString(KEY_ACCESSTOKEN, "Bearer " + token);
            listener.onResult(0, null, data);
        } else {
            listener.onResult(CODE_DAUM_GET_TOKEN_FAILED, null, null);
        }
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        String token = "";
        if( accessTokenStore != null ) token = accessTokenStore.getAccessToken();

        // Only a null token counts as not connected; with no store, the empty starting value
        // passes this test.
        if( token != null ){
            listener.onResult(0, null, null);
        } else {
            listener.onResult(CODE_DAUM_NOT_CONNECTED, null, null);
        }
    }

    @Override
    public boolean isConnected() {
        String token = "";
        if( accessTokenStore != null ) token = accessTokenStore.getAccessToken();

        // The same null test as isConnect, returned synchronously instead of through a listener.
        return token != null;
    }
}
