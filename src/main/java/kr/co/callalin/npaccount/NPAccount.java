/*
 * The game's single entry point into the SDK. The singleton keeps little state: promotions fetched
 * per placement and the activity from connectGamePlatform. Most methods forward to a manager, a
 * dialog or a request posted through NXToyRequestPostman, and answer an NPListener with a
 * NXToyResult whose requestTag names the call. The host calls the onApplication* hooks from its
 * Application and the onActivity*, onNewIntent and onRequestPermissionsResult hooks from its
 * Activity. enterToy fills NXToyCommonPreferenceController with server settings that later calls
 * read. Server logins run through signedIn or onProviderLogin, then afterSignIn.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.preference.model.NXToyMaintenanceEnterToyResultInfo;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.google.gson.JsonElement;
import com.callalin.platform.store.NexonStore;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Product;
import com.callalin.platform.store.billing.Transaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.naver.NPNaverChannel;
import kr.co.callalin.android.sns.nxcom.NPNexonCom;
import kr.co.callalin.npaccount.auth.NXPProviderManager;
import kr.co.callalin.npaccount.auth.request.NXToyGetInitDataRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetNexonSNByMembershipIdRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetSvcInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetUserInfoRequest;
import kr.co.callalin.npaccount.auth.request.NXToyLogoutRequest;
import kr.co.callalin.npaccount.auth.request.NXToyRecoverUserRequest;
import kr.co.callalin.npaccount.auth.request.NXToySignInRequest;
import kr.co.callalin.npaccount.auth.request.NXToyUnregisterSVCRequest;
import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyInitDataResult;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;
import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.toy.android.ui.auth.NXPLoginSelectDialog;
import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.mdev.android.util.NXPackageUtil;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.auth.request.NXToyGetCountryRequest;
import kr.co.callalin.npaccount.auth.result.NXToyCountryResult;
import kr.co.callalin.npaccount.billing.NXPPaymentInfo;
import kr.co.callalin.npaccount.billing.NXToyBillingResult;
import kr.co.callalin.npaccount.setting.NPOptionManager;
import kr.co.callalin.npaccount.setting.NPOptions;
import kr.co.callalin.toy.listener.NPListener;
import kr.co.callalin.npaccount.stats.NXLog;
import kr.co.callalin.mdev.android.permission.NXPRequestPermissionInfo;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.npaccount.listener.NPRuntimePermissionListener;
import kr.co.callalin.toy.android.ui.permission.NXPPermissionDialog;
import kr.co.callalin.toy.android.ui.etc.NPShareDialog;
import kr.co.callalin.mdev.android.push.local.NPNotification;
import kr.co.callalin.mdev.android.push.local.NPNotificationData;
import kr.co.callalin.npaccount.gcm.NPFcmUtil;
import kr.co.callalin.npaccount.listener.NPGCMListener;
import kr.co.callalin.npaccount.listener.NXPPushTokenListener;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.push.request.v1.NXToyRegisterPushRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyTokenRequest;
import kr.co.callalin.npaccount.push.service.ToyLocalPushService;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.auth.result.NXToyPromotionShowContentClickResult;
import kr.co.callalin.npaccount.board.NXBoardManager;
import kr.co.callalin.npaccount.listener.NPBannerListener;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.npaccount.listener.NPEndingBannerListener;
import kr.co.callalin.npaccount.promotion.NXBannerManager;
import kr.co.callalin.npaccount.promotion.request.NXToyGetPromotionRequest;
import kr.co.callalin.npaccount.secondpassword.NXPSecondPasswordManager;
import android.graphics.Rect;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;
import kr.co.callalin.npaccount.board.NXPCustomWebViewManager;
import kr.co.callalin.npaccount.listener.NPPlateListener;
import kr.co.callalin.toy.android.ui.board.NPForumDialog;
import kr.co.callalin.toy.android.ui.board.NPNCSDialog;
import kr.co.callalin.toy.android.ui.board.NPShopDialog;
import kr.co.callalin.toy.android.ui.board.NPShowTodayDialog;
import kr.co.callalin.npaccount.sns.NXPGameCenterManager;
import kr.co.callalin.npaccount.sns.NXPSNSManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import com.callalin.npaccount.R;
import kr.co.callalin.npaccount.auth.request.NXToyCreateMGTokenRequest;
import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;
import kr.co.callalin.npaccount.plate.request.NXToyGetGameInfoRequest;
import kr.co.callalin.npaccount.plate.result.NXToyGameInfoResult;
import com.callalin.core.session.model.NXToyTerm;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuOnClickListener;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuLinkView;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuMessageView;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuSelectPlatformView;
import kr.co.callalin.toy.android.ui.backup.NPDataBackupDialog;
import kr.co.callalin.toy.android.ui.backup.NPDataRestoreDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPGameInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NPUserInfoDialog;
import kr.co.callalin.toy.android.ui.baseplate.NXPBasePlateDialog;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPBasePlateTermsListAdapter;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;

/**
 * 게임(Unity/Unreal 브릿지)이 SDK 를 부르는 단일 진입점.
 * 각 기능은 해당 매니저/다이얼로그에 넘긴다.
 */
public class NPAccount {

    /**
     * Exposes the enum value as an int so bridge callers can compare it with getLoginType().
     */
    public static final int LoginTypeEmail = NXToyLoginType.LoginTypeEmail.getValue();

    /**
     * volatile together with the double check in getInstance means another thread sees either null
     * or a fully built instance. The Activity argument is neither kept nor used to build it.
     */
    private static volatile NPAccount instance = null;

    public static NPAccount getInstance(Activity activity) {
        if (instance == null) {
            synchronized (NPAccount.class) {
                if (instance == null) {
                    instance = new NPAccount();
                }
            }
        }
        return instance;
    }

    public static NPAccount getInstance(Activity activity, String serviceId) {
        NPAccount account = getInstance(activity);
        if (NXStringUtil.isNotNull(serviceId)) {
            // The service id is written and saved only when NXStringUtil.isNotNull accepts it;
            // otherwise the stored one stays.
            NXToySessionManager.getInstance().getSession().setServiceId(serviceId);
            NXToySessionManager.getInstance().saveSession();
        }
        return account;
    }

    private NPAccount() {
    }

    public static void onApplicationAttachBaseContext(Application application) {
        NXPApplicationManager.getInstance().onAttachBaseContext(application, application.getBaseContext());
    }

    /**
     * 코어를 시작하고, 모든 요청의 npparams 에 실리는 앱과 통신사 정보를 공통 preference 에 넣는다
     */
    public static void onApplicationCreated(Application application) {
        NXPApplicationManager.getInstance().onCreate(application);
        NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
        preference.setAppId(NXPackageUtil.getApplicationId(application));
        preference.setAppVersionCode(NXPackageUtil.getAppVersionCode(application));
        // MCC and MNC come from the SIM operator and are "" without a SIM. The carrier name on the
        // next line comes from the network operator, which can differ while roaming.
        preference.setMCC(NXTelephonyUtil.getMcc(application));
        preference.setMNC(NXTelephonyUtil.getMnc(application));
        preference.setCarrierName(((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
    }

    /**
     * Registers lifecycle callbacks on the application and prepares login providers, push and the
     * store with the configured store client id. The login, push and billing calls below go
     * through these components, so this runs before them.
     */
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ToyLog.d("onActivityCreated activity:" + activity);
        NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(activity.getApplication());
        NXPProviderManager.getInstance().initialize(activity);
        NXPPush.initialize(activity);
        NexonStore.initialize(NXPApplicationConfigManager.getInstance().getStoreClientId(), activity, null);
    }

    public void onNewIntent(Intent intent) {
        ToyLog.d("onNewIntent intent:" + intent);
        NXPPush.onNewIntent(intent);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ToyLog.d("onRequestPermissionsResult requestCode:" + requestCode);
        NXRuntimePermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Every result goes first to NPActivityResultManager, then to the store's
     * handleActivityResult.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        NPActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
        NexonStore.handleActivityResult(requestCode, resultCode, data);
    }

    // ---- login and account ----

    public int getLoginType() {
        // Returns the session's login type as an int, which this class compares with
        // NXToyLoginType values such as LoginTypeNotLogined and LoginTypeGuest.
        return NXToySessionManager.getInstance().getSession().getType();
    }

    /**
     * 게임 시작: 서버의 서비스 설정(로그인 종류, TPA, 오퍼월, 종료 배너, 플레이트, 고객센터, 약관/정책 API 버전)을 preference 에 담고,
     * 로그인 상태면 그 뒤에 추가된 약관을 확인한다 (tag EnterToy). 점검 중이라는 답은 1분 동안 다시 묻지 않고 그대로 돌려준다.
     */
    public void enterToy(final Activity activity, final NPListener listener) {
        final NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
        NXToyMaintenanceEnterToyResultInfo maintenance = pref.getMaintenanceEnterToyResultInfo();
        // A cached maintenance answer is replayed only while the current time is before its next
        // sending time; after that, the server is asked again.
        if (maintenance.getEnterToyResult() != null && System.currentTimeMillis() < maintenance.getNextSendingTime()) {
            listener.onResult(maintenance.getEnterToyResult());
            return;
        }
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetInitDataRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The tag is set before any branch, so every answer, including failures, carries
                // EnterToy.
                result.requestTag = NXToyRequestTag.EnterToy.getValue();
                // Only the maintenance code is cached, together with the time it arrived; other
                // errors are passed on without being stored.
                if (result.errorCode == NXToyErrorCode.TOYSERVER_CONSOLE_MAINTENANCE.getCode())
                    pref.setMaintenanceEnterToyResultInfo(new NXToyMaintenanceEnterToyResultInfo(System.currentTimeMillis(), result));
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    listener.onResult(result);
                    return;
                }
                // The result is read as NXToyInitDataResult only after the success check above.
                NXToyInitDataResult.ResultSet init = ((NXToyInitDataResult) result).result;
                NXToyService service = init.service;
                pref.setServiceClientId(service.clientId);
                pref.setNxkATL(service.nxkATL);
                pref.setServiceTitle(service.title);
                // useTPA is stored as a boolean that is true only for the value 1.
                pref.setUseTPA(service.useTPA == 1);
                // useMemberships is stored as JSON text. endingBanner is stored as its JSON
                // string, or "" when the server sends none.
                pref.setUseMemberships(NXJsonUtil.toJsonString(service.useMemberships));
                pref.setTermsApiVer(service.termsApiVer);
                pref.setPolicyApiVer(service.policyApiVer);
                pref.setLoginUIType(service.loginUIType);
                pref.setOfferwall(init.offerwall);
                pref.setCustomerService(init.customerService);
                pref.setEndingBanner(init.endingBanner == null ? "" : init.endingBanner.toString());
                // Each plate is stored under its key; showPlate reads it back with
                // String.valueOf(group).
                for (Map.Entry<String, JsonElement> plate : init.basePlates.entrySet())
                    pref.setBasePlate(plate.getKey(), plate.getValue().toString());
                // Without a login the result goes straight back. A logged-in user goes through
                // checkAdditionalTermsFromEnterToy, which receives the listener along with the
                // agreed terms and polling data.
                if (getLoginType() == NXToyLoginType.LoginTypeNotLogined.getValue())
                    listener.onResult(result);
                else
                    NXPTermsManager.getInstance().checkAdditionalTermsFromEnterToy(activity, init.termsAgree, init.pollingAPI, listener);
            }
        });
    }

    /**
     * 로그인 화면: preference 의 로그인 종류마다 버튼 (TPA 서비스는 넥슨 아이디 입력과 TPA 버튼)
     */
    public void login(Activity activity, NPListener listener) {
        // The dialog's buttons come from the login type list and TPA flag that enterToy saved in
        // preferences.
        NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
        NXPLoginSelectDialog dialog = NXPLoginSelectDialog.newInstance(activity, pref.getDefaultLoginTypeList(), pref.useTPA());
        dialog.setResultListener(listener);
        dialog.showDialog(activity, NXPLoginSelectDialog.TAG);
    }

    /**
     * 게스트는 기기로, 그 밖의 종류는 등록된 공급자로 로그인한다
     */
    public void login(final Activity activity, final int loginType, final NPListener listener) {
        // LoginTypeDefault opens the selection dialog instead of a provider.
        if (loginType == NXToyLoginType.LoginTypeDefault.getValue()) {
            login(activity, listener);
            return;
        }
        if (loginType == NXToyLoginType.LoginTypeGuest.getValue()) {
            // A guest signs in with an empty id and token, and guestNpsn supplies the current
            // guest npsn when there is one.
            signIn(activity, guestNpsn(), "", "", loginType, null, listener);
            return;
        }
        final NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(loginType);
        if (provider == null) {
            // The message quotes the type; for example, 99 gives "unsupported login type : 99".
            listener.onResult(new NXToyLoginResult(NXToyErrorCode.UNSUPPORTED.getCode(), "unsupported login type : " + loginType));
            return;
        }
        // The provider receives the current session as JSON before its login starts.
        provider.setExtraData(NXJsonUtil.toJsonString(NXToySessionManager.getInstance().getSession()));
        // The same listener object is passed to getUserInfo, so that answer re-enters this
        // onResult and reaches onProviderLogin once it carries data or an error.
        provider.login(activity, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle data) {
                // Play games 는 아이디 없이 성공을 알리고, 아이디는 사용자 정보에 담는다
                if (errorCode == NXToyErrorCode.SUCCESS.getCode() && data == null)
                    provider.getUserInfo(activity, this);
                else
                    onProviderLogin(activity, loginType, errorCode, errorText, data, listener);
            }
        });
    }

    /**
     * The Kakao user id and access token are sent as id and password with LoginTypeKakao, without
     * going through a provider object.
     */
    public void loginForKakao(Activity activity, String kakaoUserID, String accessToken, NPListener listener) {
        signIn(activity, guestNpsn(), kakaoUserID, accessToken, NXToyLoginType.LoginTypeKakao.getValue(), null, listener);
    }

    public void NXLogin(Activity activity, String id, String password, NPListener listener) {
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        NXLogin(activity, id, password.getBytes(), listener);
    }

    public void NXLogin(final Activity activity, String id, byte[] password, final NPListener listener) {
        // The session is copied through a JSON round trip, so nexonComLogin works on a separate
        // object and the live session changes only in onProviderLogin.
        NXToySession session = NXJsonUtil.fromObject(NXJsonUtil.toJsonString(NXToySessionManager.getInstance().getSession()), NXToySession.class);
        nexonCom().nexonComLogin(activity, id, password, session, new NPAuthListener() {
            @Override
            public void onResult(int errorCode, String errorText, Bundle data) {
                onProviderLogin(activity, NXToyLoginType.LoginTypeNXCom.getValue(), errorCode, errorText, data, listener);
            }
        });
    }

    /**
     * 마지막으로 NexonSN 을 받은 외부 계정(getNexonSN 이 저장한 인증 정보)으로 로그인한다
     */
    public void loginByLastNexonSN(Activity activity, NPListener listener) {
        NXPProviderAuthenticationInfo info = nexonCom().getLastAuthenticationInfo();
        if (info == null) {
            listener.onResult(new NXToyLoginResult(NXToyErrorCode.LAST_NEXONSN_NOT_FOUND.getCode(), "last NexonSN is not found"));
            return;
        }
        // A non-null password is sent as the token; otherwise the Naver access token is sent.
        String token = info.getPassword() != null ? info.getPassword() : info.getNaverAccessToken();
        signIn(activity, guestNpsn(), info.getId(), token, info.getLoginType(), info.getFbBizToken(), listener);
    }

    public void getNexonSN(Activity activity, NPListener listener) {
        nexonCom().getNexonSN(activity, listener);
    }

    public void getNexonSN(Activity activity, boolean forceNativeLogin, NPListener listener) {
        // true calls the one-argument getNexonSN; false asks nexonCom for getNexonSNFromWeb.
        if (forceNativeLogin)
            getNexonSN(activity, listener);
        else
            nexonCom().getNexonSNFromWeb(activity, listener);
    }

    /**
     * 네이버 계정으로 로그인해 그 계정에 연결된 NexonSN 을 받는다 (tag GetNexonSNByNaverChannel)
     */
    public void getNexonSNByNaverChannel(Activity activity, final NPListener listener) {
        final int tag = NXToyRequestTag.GetNexonSNByNaverChannel.getValue();
        // The cast expects the LoginTypeNaverChannel provider to be an NPNaverChannel. A missing
        // provider is null and is reported as UNSUPPORTED.
        NPNaverChannel naver = (NPNaverChannel) NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNaverChannel.getValue());
        if (naver == null) {
            listener.onResult(new NXToyNexonSNResult(NXToyErrorCode.UNSUPPORTED.getCode(), "naver sdk not found", "", tag));
            return;
        }
        naver.signIn(activity, new NXPProviderAuthenticationListener() {
            @Override
            public void onSuccess(NXPProviderAuthenticationInfo info) {
                // Asks the server for the NexonSN bound to the Naver login's id and tokens, and
                // passes the answer on unchanged except for the tag.
                NXToyRequestPostman.getInstance().postRequest(new NXToyGetNexonSNByMembershipIdRequest(info.getLoginType(), info.getId(),
                        info.getFbBizToken(), info.getNaverAccessToken()), new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        result.requestTag = tag;
                        listener.onResult(result);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // errorMessage fills both the text and the detail of the result.
                listener.onResult(new NXToyNexonSNResult(errorCode, errorMessage, errorMessage, tag));
            }
        });
    }

    /**
     * 로그아웃: 서버에 알리고 공급자에서 로그아웃한 뒤 세션을 지운다 (tag Logout)
     */
    public void logout(final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyLogoutRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // This runs for every answer, failures included, so SNS connections are dropped
                // and the local session is cleared even if the server did not confirm.
                result.requestTag = NXToyRequestTag.Logout.getValue();
                NXPSNSManager.getInstance().disconnectAll(NXPApplicationManager.getInstance().getApplicationContext());
                signOut();
                listener.onResult(result);
            }
        });
    }

    /**
     * 서비스 탈퇴: 서버가 탈퇴 처리 중으로 두면 로그아웃한다 (tag UnregisterSVC). 다시 로그인하면 WITHDRAWAL_PROCESSING_BY_THE_USER
     */
    public void unregisterService(final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyUnregisterSVCRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                result.requestTag = NXToyRequestTag.UnregisterSVC.getValue();
                // Unlike logout, a refusal keeps the local session, so the user stays signed in.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode())
                    signOut();
                listener.onResult(result);
            }
        });
    }

    public void getUserInfo(NPListener listener) {
        post(new NXToyGetUserInfoRequest(), listener);
    }

    public void getServiceInfo(NPListener listener) {
        post(new NXToyGetSvcInfoRequest(), listener);
    }

    /**
     * 탈퇴 처리 중인 계정을 되살린다: WITHDRAWAL_PROCESSING_BY_THE_USER 로 끝난 로그인의 정보로 (tag RecoverUser)
     */
    public void recoverUser(final Activity activity, final NPListener listener) {
        // The temp login info is filled by signedIn or onProviderLogin after a pending login.
        // Without it, no request is sent and INVALID_ARGS comes back.
        final Map<String, Object> info = NXToySessionManager.getInstance().getSession().getTempUserLoginInfo();
        if (info == null) {
            listener.onResult(new NXToyLoginResult(NXToyErrorCode.INVALID_ARGS.getCode(), "no login to recover", "", NXToyRequestTag.RecoverUser.getValue()));
            return;
        }
        // loginType is read through Number because the map may hold an Integer put there by signIn
        // or another Number type after JSON parsing.
        final int loginType = ((Number) info.get("loginType")).intValue();
        // signIn never puts "email" into info, so the email is null unless the info was copied
        // from a provider session in onProviderLogin.
        NXToyRecoverUserRequest request = new NXToyRecoverUserRequest((String) info.get("id"), (String) info.get("pw"), loginType,
                new NXToySignInRequestOptionalBody(activity, (String) info.get("email"), null));
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                result.requestTag = NXToyRequestTag.RecoverUser.getValue();
                // On success the recovered account's npsn, token and key replace those in the
                // session. The temp info is cleared unless recovery again ends in a pending code.
                signedIn(activity, (NXToyLoginResult) result, loginType, info, listener);
            }
        });
    }

    /**
     * USING_NPSN_USER_NEED_RESOLVE 로 끝난 로그인(다른 사용자가 쓰는 계정)을 게스트에 연결하지 않고 그 계정으로 로그인한다
     */
    public void resolveAlreadyLoginedUser(Activity activity, NPListener listener) {
        Map<String, Object> info = NXToySessionManager.getInstance().getSession().getTempUserLoginInfo();
        if (info == null) {
            listener.onResult(new NXToyLoginResult(NXToyErrorCode.INVALID_ARGS.getCode(), "no login to resolve"));
            return;
        }
        // Passing "0" rather than guestNpsn() keeps the current guest unlinked; the other fields
        // replay the stored login.
        signIn(activity, "0", (String) info.get("id"), (String) info.get("pw"), ((Number) info.get("loginType")).intValue(), null, listener);
    }

    /**
     * Hands the server result to the listener unchanged, so its requestTag is whatever the request
     * set.
     */
    private static void post(NXToyRequest request, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                listener.onResult(result);
            }
        });
    }

    private NPNexonCom nexonCom() {
        // The cast expects the LoginTypeNXCom provider to be an NPNexonCom. Each call refreshes
        // its extra data with the current session JSON.
        NPNexonCom nexonCom = (NPNexonCom) NXPProviderManager.getInstance().getProvider(NXToyLoginType.LoginTypeNXCom.getValue());
        nexonCom.setExtraData(NXJsonUtil.toJsonString(NXToySessionManager.getInstance().getSession()));
        return nexonCom;
    }

    /**
     * 게스트 유저는 기존 npsn 을 함께 보내 로그인하는 계정에 연결한다
     */
    private static String guestNpsn() {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // A guest session with npsn 12345 gives "12345"; any other login type, including no login,
        // gives "0".
        return session.getType() == NXToyLoginType.LoginTypeGuest.getValue() ? String.valueOf(session.getNpsn()) : "0";
    }

    /**
     * 아이디와 토큰(비밀번호)으로 서버에 로그인한다: 게스트와 아이디, 토큰만 주는 공급자
     */
    private void signIn(final Activity activity, String npsn, String userId, String password, final int loginType, String fbBizToken,
                        final NPListener listener) {
        NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
        // Both device UUIDs must be present; otherwise no request is sent and the listener gets
        // INVALID_ARGS at once.
        if (NXStringUtil.isNull(pref.getUUID()) || NXStringUtil.isNull(pref.getUUID2())) {
            listener.onResult(new NXToyLoginResult(NXToyErrorCode.INVALID_ARGS.getCode(), "UUID is null"));
            return;
        }
        // The credentials are kept so signedIn can store them for recoverUser or
        // resolveAlreadyLoginedUser if the answer is a pending code.
        final Map<String, Object> info = new HashMap<>();
        info.put("id", userId);
        info.put("pw", password);
        info.put("loginType", loginType);
        NXToyRequestPostman.getInstance().postRequest(new NXToySignInRequest(npsn, userId, password, pref.getUUID(), pref.getUUID2(), loginType,
                new NXToySignInRequestOptionalBody(activity, null, fbBizToken)), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                signedIn(activity, (NXToyLoginResult) result, loginType, info, listener);
            }
        });
    }

    /**
     * 스스로 로그인하는 공급자(넥슨, 이메일, 아레나)는 결과와 세션을, 외부 계정 공급자는 아이디와 토큰을 준다
     */
    private void onProviderLogin(Activity activity, int loginType, int errorCode, String errorText, Bundle data, NPListener listener) {
        String toyResult = data == null ? null : data.getString(NPAuthPlugin.KEY_TOY_RESULT);
        // There are three cases. A success without a server result means the provider returned
        // only an id and token, which signIn exchanges. A failure without a server result is
        // reported with the provider's own code and text. Otherwise the provider already signed in
        // with the server, and its result and session are used.
        if (toyResult == null && errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            signIn(activity, guestNpsn(), data.getString(NPAuthPlugin.KEY_ID), data.getString(NPAuthPlugin.KEY_ACCESSTOKEN), loginType, null, listener);
            return;
        }
        if (toyResult == null) {
            listener.onResult(new NXToyLoginResult(errorCode, errorText));
            return;
        }
        NXToyLoginResult result = NXJsonUtil.fromObject(toyResult, NXToyLoginResult.class);
        NXToySessionManager sessionManager = NXToySessionManager.getInstance();
        NXToySession session = NXJsonUtil.fromObject(data.getString(NPAuthPlugin.KEY_TOY_SESSION), NXToySession.class);
        // On success the provider's session replaces the stored one. On failure only its temp
        // login info is copied, so a pending code can still be recovered or resolved.
        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode())
            sessionManager.setSession(session);
        else if (session != null)
            sessionManager.getSession().setTempUserLoginInfo(session.getTempUserLoginInfo());
        // No loginType is set here, unlike signedIn; the type comes with the provider's session.
        afterSignIn(activity, result, listener);
    }

    /**
     * 서버 로그인의 결과를 세션에 담는다. 탈퇴 처리 중이거나 다른 사용자가 쓰는 계정이면 되살리거나 풀 수 있게 로그인 정보를 남긴다
     */
    private void signedIn(Activity activity, NXToyLoginResult result, int loginType, Map<String, Object> info, NPListener listener) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // Only a success changes the account fields, so a failed login leaves the earlier session
        // identity in place.
        if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
            session.setNpsn(result.result.npSN);
            session.setNPToken(result.result.npToken);
            session.setUMKey(result.result.umKey);
            session.setType(loginType);
        }
        // A withdrawal-in-progress answer keeps info for recoverUser, and a used-npsn answer keeps
        // it for resolveAlreadyLoginedUser. Any other code, success included, clears it.
        boolean pending = result.errorCode == NXToyErrorCode.WITHDRAWAL_PROCESSING_BY_THE_USER.getCode()
                || result.errorCode == NXToyErrorCode.USING_NPSN_USER_NEED_RESOLVE.getCode();
        session.setTempUserLoginInfo(pending ? info : null);
        afterSignIn(activity, result, listener);
    }

    /**
     * 로그인 뒤 약관: 동의하지 않은 약관이 있으면 약관 화면을 거친다. 약관을 닫으면 로그인하지 않은 것으로 한다
     */
    private void afterSignIn(final Activity activity, final NXToyLoginResult result, final NPListener listener) {
        boolean success = result.errorCode == NXToyErrorCode.SUCCESS.getCode();
        // The agreed terms list is stored only on success, but the session is saved on every path,
        // so temp login info set just before survives.
        if (success)
            NXToySessionManager.getInstance().getSession().setLoginTermsList(result.result.termsAgree);
        NXToySessionManager.getInstance().saveSession();
        final NXPTermsManager termsManager = NXPTermsManager.getInstance();
        // Failures and users who have agreed to every term skip the terms step; otherwise the
        // listener waits for the terms flow.
        if (!success || termsManager.didCheckAllTerms(result.result.termsAgree)) {
            listener.onResult(result);
            return;
        }
        final NPListener termsListener = new NPListener() {
            @Override
            public void onResult(NXToyResult termsResult) {
                // A failed or closed terms flow removes the session, undoing the login, and the
                // listener gets the terms result instead of the login result.
                if (termsResult.errorCode != NXToyErrorCode.SUCCESS.getCode())
                    NXToySessionManager.getInstance().removeSession();
                listener.onResult(termsResult.errorCode == NXToyErrorCode.SUCCESS.getCode() ? result : termsResult);
            }
        };
        // 로그인 전에 동의해 둔 약관(showTermsOfAgree)이 있으면 화면 없이 그 약관으로 동의한다
        termsManager.getTermsList(result.result.termsAgree, new NPListener() {
            @Override
            public void onResult(NXToyResult listResult) {
                if (NXToyCommonPreferenceController.getInstance().getIsTermsOfAgree())
                    termsManager.agree(activity, ((NXToyTermsListResult) listResult).result.terms, termsListener);
                else
                    termsManager.goTermsAgree(activity, result.result.termsAgree, false, termsListener);
            }
        });
    }

    /**
     * 로그인한 공급자에서 로그아웃하고 세션을 지운다
     */
    private void signOut() {
        // The provider is found from the current session's type, so this lookup has to come before
        // removeSession.
        NPAuthPlugin provider = NXPProviderManager.getInstance().getProvider(getLoginType());
        if (provider != null)
            provider.logout(NXPApplicationManager.getInstance().getApplicationContext(), null);
        NXToySessionManager.getInstance().removeSession();
    }

    // ---- locale and country, options, ids ----

    public void setCountry(NXLocale.COUNTRY country) {
        NXToyLocaleManager.getInstance().setCountry(country);
    }

    public NXLocale.COUNTRY getCountry() {
        return NXToyLocaleManager.getInstance().getCountry();
    }

    /**
     * Letter code of getCountry(); unregisterPush sends the same code.
     */
    public String getCountryLetterCode() {
        return getCountry().getCountryCode();
    }

    public void setLocale(NXLocale.LOCALE locale) {
        NXToyLocaleManager.getInstance().setLocale(locale);
    }

    public NXLocale.LOCALE getLocale() {
        return NXToyLocaleManager.getInstance().getLocale();
    }

    /**
     * 서버가 알려주는 기기의 국가를 받아 공통 preference 에 보관 (tag GetCountry)
     */
    public void loadLocatedCountry(final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetCountryRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The country is stored only on success. With a null listener the result is
                // dropped.
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode())
                    NXToyCommonPreferenceController.getInstance().setInitCountryFlag(((NXToyCountryResult) result).result.country);
                if (listener != null)
                    listener.onResult(result);
            }
        });
    }

    /**
     * Uses the same request and handling as loadLocatedCountry.
     */
    public void getCountryFromServer(NPListener listener) {
        loadLocatedCountry(listener);
    }

    public void setOptions(NPOptions options) {
        NPOptionManager.getInstance().setOptions(options);
    }

    public NPOptions getOptions() {
        return NPOptionManager.getInstance().getOptions();
    }

    /**
     * This is the first of the two UUIDs that signIn checks before sending.
     */
    public String getUUID() {
        return NXToyCommonPreferenceController.getInstance().getUUID();
    }

    public void getAdvertisingId(NPListener listener) {
        NXAdsUtil.getAdvertisingId(NXPApplicationManager.getInstance().getApplicationContext(), listener);
    }

    /**
     * 세션의 인증이 깨진 오류 (인증 무효, 토큰 만료) 인지
     */
    public boolean isAuthCrashError(int errorCode) {
        // For example, TOYSERVER_TOKEN_EXPIRED gives true and a maintenance code gives false.
        return errorCode == NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode()
                || errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()
                || errorCode == NXToyErrorCode.TOYSERVER_EXTERNAL_TOKEN_EXPIRED.getCode();
    }

    // ---- analytics and logs ----

    public boolean sendFunnel(String funcType) {
        // The one-argument form sends null log data.
        return NXLog.getInstance().sendFunnel(funcType, null);
    }

    public boolean sendFunnel(String funcType, String logData) {
        return NXLog.getInstance().sendFunnel(funcType, logData);
    }

    public boolean sendNXLog(String type, String logData) {
        return NXLog.getInstance().sendNXLog(type, logData);
    }

    /**
     * sendLog, sendOnlyOnceLog, sendStageLog and sendErrorLog use NXLog's enqueue methods, while
     * sendFunnel and sendNXLog use its send methods. The boolean is whatever NXLog returns.
     */
    public boolean sendLog(String type, String logData) {
        return NXLog.getInstance().enqueueLog(type, logData);
    }

    public boolean sendOnlyOnceLog(String type, String logData) {
        return NXLog.getInstance().enqueueLogOnlyOnce(type, logData);
    }

    public boolean sendStageLog(int stage, String message) {
        return NXLog.getInstance().enqueueStageLog(stage, message);
    }

    public boolean sendErrorLog(int errorCode, String message) {
        return NXLog.getInstance().enqueueErrorLog(errorCode, message);
    }

    public void setNexonAnalyticsUserInfo(String accountNo, String sessionId) {
        NXLog.getInstance().setUserInfo(accountNo, sessionId);
    }

    public boolean setNexonAnalyticsUserExtraInfo(String gender, String birthday) {
        return NXLog.getInstance().setUserExtraInfo(gender, birthday);
    }

    // ---- permissions ----

    /**
     * 권한 안내 화면을 보이고, 확인하면 권한을 요청한다. 닫으면 permissionInfo 의 결과를 그대로 돌려준다.
     */
    public void requestPermissions(final Activity activity, final NXPRequestPermissionInfo permissionInfo, final int requestCode,
                                   final NPRuntimePermissionListener listener) {
        NXPPermissionDialog permissionDialog = NXPPermissionDialog.newInstance(activity, permissionInfo);
        permissionDialog.setPermissionDialogListener(new NXPPermissionDialog.NXPPermissionDialogListener() {
            @Override
            public void onConfirm() {
                // Confirming requests the permissions with the caller's request code. The system's
                // answer later reaches the manager through onRequestPermissionsResult above.
                NXRuntimePermissionManager.getInstance().requestPermissionsWithoutExplanation(activity,
                        permissionInfo.toArrayRequestPermissions(), requestCode, listener);
            }

            @Override
            public void onClose() {
                // Closing reports the permission names and results as permissionInfo currently
                // holds them, without asking the system.
                listener.onResult(requestCode, permissionInfo.toArrayRequestPermissions(), permissionInfo.toArrayRequestPermissionResults());
            }
        });
        permissionDialog.showDialog(activity, NXPPermissionDialog.TAG);
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode, String rationale,
                                   NPRuntimePermissionListener listener) {
        // This form leaves any explanation screen to
        // NXRuntimePermissionManager.requestPermissions.
        NXRuntimePermissionManager.getInstance().requestPermissions(activity, permissions, requestCode, rationale, listener);
    }

    // ---- share ----

    /**
     * 공유 앱 선택 화면을 띄운다. 고른 앱으로 "[title]\ncontent\nurl" 을 보낸다.
     */
    public void commonShare(Activity activity, String title, String content, String url) {
        NPShareDialog.newInstance(activity, title, content, url).showDialog(activity, NPShareDialog.TAG);
    }

    // ---- push, local push, policies and terms ----

    public void gcmInit(Activity activity, NPGCMListener listener, boolean isSkip, String senderID) {
        // isSkip is inverted for initializeFCM, so isSkip false passes true.
        new NPFcmUtil().initializeFCM(activity, listener, !isSkip, senderID);
    }

    public void gcmInit(final Activity activity, final NXPPushTokenListener pushTokenListener, final NPGCMListener listener, boolean isSkip, String senderID) {
        // The wrapper reports the current registration token first, even when initialization
        // failed, then the result code. Either listener may be null.
        gcmInit(activity, new NPGCMListener() {
            @Override
            public void onResult(int resultCode) {
                if (pushTokenListener != null)
                    pushTokenListener.onResult(new NPFcmUtil().getRegistrationToken(activity));
                if (listener != null)
                    listener.onResult(resultCode);
            }
        }, isSkip, senderID);
    }

    public void gcmInit(Activity activity, String senderId) {
        gcmInit(activity, new NPGCMListener() {
            @Override
            public void onResult(int resultCode) {
                // This form registers the token only after a successful init, and with no
                // listener.
                if (resultCode == NXToyErrorCode.SUCCESS.getCode())
                    registerPush(null);
            }
        }, false, senderId);
    }

    /**
     * 이 기기의 푸시 토큰을 푸시 서버에 등록한다 (토큰이 없으면 INVALID_ARGS, tag RegisterPush)
     */
    public void registerPush(NPListener listener) {
        Context context = NXPApplicationManager.getInstance().getApplicationContext();
        String pushToken = new NPFcmUtil().getRegistrationToken(context);
        // The result starts as success (0) with tag RegisterPush. NXPPush.registerPush takes no
        // callback here, so success means only that a token was handed over.
        NXToyResult result = new NXToyResult(0, "", "", NXToyRequestTag.RegisterPush.getValue());
        if (NXStringUtil.isNull(pushToken)) {
            result.errorCode = NXToyErrorCode.INVALID_ARGS.getCode();
            result.errorText = "push token is empty";
        } else {
            NXPPush.registerPush(context, pushToken);
        }
        if (listener != null)
            listener.onResult(result);
    }

    /**
     * 서버가 이 기기의 푸시 토큰을 잊게 한다: 빈 토큰을 등록 (tag UnregisterPush)
     */
    public void unregisterPush(final NPListener listener) {
        // VERSION2 sends an empty token with the current country and locale codes; the older
        // request sends only an empty token.
        NXToyRequest request = NXPPush.getPushServiceVersion() == NXPPush.VERSION2
                ? new NXToyTokenRequest("", getCountry().getCountryCode(), getLocale().getLocaleCode())
                : new NXToyRegisterPushRequest("");
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // The tag is set on every answer, and a null listener drops it.
                result.requestTag = NXToyRequestTag.UnregisterPush.getValue();
                if (listener != null)
                    listener.onResult(result);
            }
        });
    }

    public void getPushPolicy(NPListener listener) {
        NXPPolicyManager.getInstance().getPushPolicy(NXPApplicationManager.getInstance().getApplicationContext(), listener);
    }

    public void setPushPolicy(NXPPushPolicies pushPolicies, NPListener listener) {
        NXPPolicyManager.getInstance().setPushPolicy(NXPApplicationManager.getInstance().getApplicationContext(), pushPolicies, listener);
    }

    public void setPushAgreement(int pushAgreement, NPListener listener) {
        NXPPolicyManager.getInstance().setPushPolicy(NXPApplicationManager.getInstance().getApplicationContext(), pushAgreement, listener);
    }

    public void showPushMenu(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().showPolicySettings(activity, listener);
    }

    public void showPushNSmsSetting(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().showPushNSmsSetting(activity, listener);
    }

    /**
     * Scheduling passes the data object directly to ToyLocalPushService.dispatch, while the cancel
     * methods below use NPNotification's command Intents.
     */
    public void dispatchLocalPush(Activity activity, NPNotificationData notificationData) {
        ToyLocalPushService.dispatch(activity.getApplicationContext(), notificationData);
    }

    public void cancelLocalPush(Activity activity, int notificationID) {
        NPNotification.cancel(activity, notificationID);
    }

    public void cancelAllLocalPush(Activity activity) {
        NPNotification.cancelAll(activity);
    }

    public void getSmsEnabled(Activity activity, NPListener listener) {
        NXPPolicyManager.getInstance().getSmsEnabled(activity, listener);
    }

    public void getPolicy(String type, NPListener listener) {
        NXPPolicyManager.getInstance().getPolicyListV1(NXPApplicationManager.getInstance().getApplicationContext(), type, listener);
    }

    public void validatePolicy(int code, Map<String, Object> data, NPListener listener) {
        NXPPolicyManager.getInstance().validatePolicy(code, data, listener);
    }

    public void showSettlementFund(Activity activity, String itemName, String itemPrice, NPListener listener) {
        // The four-argument form passes a null productId.
        showSettlementFund(activity, itemName, itemPrice, null, listener);
    }

    public void showSettlementFund(Activity activity, String itemName, String itemPrice, String productId, NPListener listener) {
        NXPPolicyManager.getInstance().showFundsSettlement(activity, itemName, itemPrice, productId, listener);
    }

    public void showTermsOfAgree(Activity activity, NPListener listener) {
        NXPTermsManager.getInstance().showTermsOfAgree(activity, listener);
    }

    // ---- store ----

    public void billingRequestProducts(List<String> productIds, final NPListener listener) {
        // products is copied into the result whatever error holds; the error is carried by the
        // result itself.
        Billing.requestProducts(productIds, new Billing.RequestProductsCallback() {
            @Override
            public void onRequestProductsCompleted(List<Product> products, com.callalin.platform.store.billing.Error error) {
                NXToyBillingResult result = new NXToyBillingResult(NXToyRequestTag.BillingRequestProduct, error);
                result.result.products = products;
                listener.onResult(result);
            }
        });
    }

    /**
     * 세션의 사용자(npsn)로 결제한다. 게임의 JSON 이 읽히지 않아 null 이면 잘못된 인자로 답한다.
     */
    public void billingPayment(NXPPaymentInfo paymentInfo, Activity activity, final NPListener listener) {
        // Answers with BillingParameterInvalidError's value, using its message as both the text
        // and the detail.
        if (paymentInfo == null) {
            Constants.ErrorCode code = Constants.ErrorCode.BillingParameterInvalidError;
            listener.onResult(new NXToyResult(code.getValue(), code.getMessage(), code.getMessage(), NXToyRequestTag.BillingPayment.getValue()));
            return;
        }
        // The payer id is the session npsn as text; for example, npsn 12345 gives "12345".
        paymentInfo.setUserId(billingUserId());
        Billing.requestPayment(paymentInfo, activity, new Billing.RequestPaymentCallback() {
            @Override
            public void onRequestPaymentCompleted(Transaction transaction) {
                listener.onResult(new NXToyBillingResult(NXToyRequestTag.BillingPayment, transaction));
            }
        });
    }

    public void billingRestore(NPListener listener) {
        // This form restores with no activity and no progress display.
        billingRestore(null, false, listener);
    }

    public void billingRestore(Activity activity, boolean showProgress, final NPListener listener) {
        // Restore uses the same npsn-based user id as payment.
        Billing.restore(activity, showProgress, billingUserId(), new Billing.RestoreCallback() {
            @Override
            public void onRestored(List<Transaction> transactions) {
                listener.onResult(new NXToyBillingResult(transactions));
            }
        });
    }

    public void billingFinish(String stampToken, final NPListener listener) {
        Billing.finish(stampToken, new Billing.FinishCallback() {
            @Override
            public void onFinished(Transaction transaction) {
                listener.onResult(new NXToyBillingResult(NXToyRequestTag.BillingFinish, transaction));
            }
        });
    }

    /**
     * Identical to billingFinish.
     */
    public void billingFinishForServerless(String stampToken, NPListener listener) {
        billingFinish(stampToken, listener);
    }

    private static String billingUserId() {
        return String.valueOf(NXToySessionManager.getInstance().getSession().getNpsn());
    }

    // ---- banners and promotion ----

    public void showBanner(Activity activity, int groupCode, NPBannerListener listener) {
        NXBannerManager.getInstance(activity).showBanner(activity, groupCode, listener);
    }

    public void getBanners(int groupCode, NPListener listener) {
        NXBannerManager.getInstance(NXPApplicationManager.getInstance().getApplicationContext()).getBanners(groupCode, listener);
    }

    public void showEndingBanner(Activity activity, NPEndingBannerListener listener) {
        NXBannerManager.getInstance(activity).showEndingBanner(activity, listener);
    }

    /** 게재 위치별로 받아 둔 프로모션 (showPromotion 이 띄운다) */
    private final Map<String, NXToyPromotionShowContentClickResult> promotions = new HashMap<>();

    public void getPromotion(Activity activity, String placementId, NPListener listener) {
        // includeResult defaults to false, so the listener learns only whether a promotion is
        // ready.
        getPromotion(activity, placementId, false, listener);
    }

    /**
     * 게재 위치의 프로모션을 받아 둔다 (없으면 PROMOTION_DATA_EMPTY).
     * includeResult 면 pid, meta 를 바로 돌려주고 (tag PromotionMeta), 아니면 준비 여부만 (tag GetPromotion)
     */
    public void getPromotion(Activity activity, final String placementId, final boolean includeResult, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetPromotionRequest(placementId), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                NXToyPromotionShowContentClickResult promotion = (NXToyPromotionShowContentClickResult) result;
                // A success without a pid becomes PROMOTION_DATA_EMPTY; for example, placement
                // "main" answers "no promotion for main".
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && NXStringUtil.isNull(promotion.result.pid))
                    promotion = new NXToyPromotionShowContentClickResult(NXToyErrorCode.PROMOTION_DATA_EMPTY.getCode(), "no promotion for " + placementId);
                // Only successes are kept, overwriting any earlier entry for the placement. A
                // failure leaves the old entry in place.
                if (promotion.errorCode == NXToyErrorCode.SUCCESS.getCode())
                    promotions.put(placementId, promotion);
                // Without includeResult the body is dropped and only the code, text and detail are
                // copied.
                NXToyResult answer = includeResult ? promotion : new NXToyResult(promotion.errorCode, promotion.errorText, promotion.errorDetail);
                answer.requestTag = (includeResult ? NXToyRequestTag.PromotionMeta : NXToyRequestTag.GetPromotion).getValue();
                listener.onResult(answer);
            }
        });
    }

    /**
     * 받아 둔 프로모션의 페이지를 띄운다. 콘텐츠를 누르면 (nppromotion://) pid, meta 를 (tag PromotionPid), 닫으면 tag ShowPromotion
     */
    public void showPromotion(Activity activity, String placementId, final NPListener listener) {
        // Only a promotion stored by getPromotion can be shown. The entry stays after showing, so
        // it can be shown again.
        final NXToyPromotionShowContentClickResult promotion = promotions.get(placementId);
        if (promotion == null) {
            listener.onResult(new NXToyResult(NXToyErrorCode.PROMOTION_DATA_EMPTY.getCode(), "promotion is not loaded: " + placementId, "", NXToyRequestTag.ShowPromotion.getValue()));
            return;
        }
        // The page address is the Page server URL followed by "/promotion/" and the pid.
        NXPWebInfo webInfo = new NXPWebInfo(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page).getUrl() + "/promotion/" + promotion.result.pid);
        webInfo.setFullScreen(true);
        webInfo.addSchemeAction("nppromotion://", new NXPWebSchemeActionListener() {
            @Override
            public void actionPerformed(String scheme, String data) {
                // The stored result object itself gets tag PromotionPid, so each click sends it
                // again, and the tag stays PromotionPid afterwards.
                promotion.requestTag = NXToyRequestTag.PromotionPid.getValue();
                listener.onResult(promotion);
            }
        });
        NXBoardManager.getInstance(activity).showWeb(activity, webInfo, new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                // Closing always reports success (0) with tag ShowPromotion, whether or not the
                // content was clicked.
                listener.onResult(new NXToyResult(0, "", "", NXToyRequestTag.ShowPromotion.getValue()));
            }
        });
    }

    // ---- second password ----

    public void setupSecondPassword(Activity activity, NPListener listener) {
        NXPSecondPasswordManager.getInstance().setupSecondPassword(activity, listener);
    }

    public void verifySecondPassword(Activity activity, NPListener listener) {
        NXPSecondPasswordManager.getInstance().verifySecondPassword(activity, listener);
    }

    // ---- boards and web ----

    public void showNotice(Activity activity) {
        showNotice(activity, null);
    }

    public void showNotice(Activity activity, NPCloseListener closeListener) {
        // Notice and FAQ open full screen under the Page server URL without the event headers.
        showPage(activity, pageUrl("/notice"), false, closeListener);
    }

    public void showFAQ(Activity activity) {
        showPage(activity, pageUrl("/faq"), false, null);
    }

    public void showWeb(Activity activity, String title, String url) {
        showWeb(activity, title, url, null);
    }

    public void showWeb(Activity activity, String title, String url, String postData) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setTitle(title);
        // postData is passed on as given, and the three-argument form passes null.
        webInfo.setPostData(postData);
        showWeb(activity, webInfo, null);
    }

    public void showWeb(Activity activity, NXPWebInfo webInfo, NPCloseListener closeListener) {
        NXBoardManager.getInstance(activity).showWeb(activity, webInfo, closeListener);
    }

    public void closeWeb() {
        NXBoardManager.getInstance(NXPApplicationManager.getInstance().getApplicationContext()).closeWeb();
    }

    /**
     * 이벤트 페이지는 세션과 언어 헤더(x-toy-*)를 달고 연다. 주소가 아니면 이벤트 태그로 본다.
     */
    public void showEventWeb(Activity activity, String eventTag) {
        // A tag such as "summer" opens pageUrl("/event?tag=summer"), and any value starting with
        // "http" opens as given. The tag is not URL-encoded, so it must already be safe in a
        // query.
        showPage(activity, eventTag.startsWith("http") ? eventTag : pageUrl("/event?tag=" + eventTag), true, null);
    }

    public void showForum(Activity activity, int forumId) {
        // The forum opens with an empty NXPWebInfo and the forum id, so NPForumDialog decides the
        // address.
        NPForumDialog.newInstance(activity, new NXPWebInfo(), forumId).showDialog(activity, NPForumDialog.TAG);
    }

    public void showHelpCenter(Activity activity, Map<String, Object> params) {
        NXBoardManager.getInstance(activity).showHelpCenter(activity, params);
    }

    public void showCustomerService(Activity activity, Map<String, Object> params) {
        showCustomerService(activity, params, null);
    }

    /**
     * enterToy 가 저장한 1:1 문의 주소가 있으면 그 페이지(NPNCSDialog), 없으면 고객센터(NPCSDialog). 닫히면 plateListener 에 알린다.
     */
    public void showCustomerService(Activity activity, Map<String, Object> params, final NPPlateListener plateListener) {
        // With a null plateListener there is no close callback at all.
        NPCloseListener closeListener = plateListener == null ? null : new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                plateListener.onActionPerformedResult(result);
            }
        };
        String url = NXToyCommonPreferenceController.getInstance().getCustomerService();
        if (NXStringUtil.isNull(url)) {
            // With no stored address, this falls back to showHelpCenter with the same params and
            // close listener.
            NXBoardManager.getInstance(activity).showHelpCenter(activity, params, closeListener);
            return;
        }
        // params reach the dialog as JSON, or as null when params is null.
        NPNCSDialog dialog = NPNCSDialog.newInstance(activity, new NXPWebInfo(url), params == null ? null : NXJsonUtil.toJsonString(params));
        dialog.setCloseListener(closeListener);
        dialog.showDialog(activity, NPNCSDialog.TAG);
    }

    public void showToday(Activity activity, int groupCode) {
        // The two-argument form offers "don't show today" and has no listener.
        showToday(activity, groupCode, true, null);
    }

    /**
     * 오늘 보지 않기를 고른 그룹은 그날 다시 띄우지 않는다.
     */
    public void showToday(Activity activity, int groupCode, boolean useDontShowToday, final NPListener listener) {
        String today = NXDateUtil.getCurrentTimeFormat(NPShowTodayDialog.KEY_DATE_FORMAT);
        // The stored date is compared as text in NPShowTodayDialog.KEY_DATE_FORMAT, so the group
        // shows again once the formatted date changes. A skipped showing answers
        // NOT_USED_SHOWTODAY, or nothing without a listener.
        if (today.equals(NXToyCommonPreferenceController.getInstance().getNotShowDateForShowToday(groupCode))) {
            if (listener != null) {
                listener.onResult(new NXToyResult(NXToyErrorCode.NOT_USED_SHOWTODAY.getCode(), "not shown today", "", NXToyRequestTag.ShowToday.getValue()));
            }
            return;
        }
        NPShowTodayDialog dialog = NPShowTodayDialog.newInstance(activity, new NXPWebInfo(pageUrl("/today?groupCode=" + groupCode)), groupCode, useDontShowToday);
        dialog.setCloseListener(closeListenerOf(listener));
        dialog.showDialog(activity, NPShowTodayDialog.TAG);
    }

    /**
     * 웹 화면이 닫히면 그 결과를 listener 에 넘긴다. listener 가 없으면 null
     */
    private static NPCloseListener closeListenerOf(final NPListener listener) {
        return listener == null ? null : new NPCloseListener() {
            @Override
            public void onClose(NXToyCloseResult result) {
                listener.onResult(result);
            }
        };
    }

    public void webShop(Activity activity, int shopId, NPListener listener) {
        String shopUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.WebShop).getUrl();
        // The shop page is the WebShop server URL followed by "/shop?shopId=" and the id. The same
        // listener gets both shop results and the close result.
        NPShopDialog dialog = NPShopDialog.newInstance(activity, new NXPWebInfo(shopUrl + "/shop?shopId=" + shopId));
        dialog.setResultListener(listener);
        dialog.setCloseListener(closeListenerOf(listener));
        dialog.showDialog(activity, NPShopDialog.TAG);
    }

    public void showCustomWeb(Activity activity, Rect margin, NPListener listener) {
        NXPCustomWebViewManager.getInstance().show(activity, margin, listener);
    }

    public void goCustomWebUrl(String url, String postData, NPListener listener) {
        NXPCustomWebViewManager.getInstance().goUrl(url, postData, listener);
    }

    public void closeCustomWeb(NPListener listener) {
        NXPCustomWebViewManager.getInstance().close(listener);
    }

    /**
     * 오퍼월은 enterToy 가 저장한 주소가 있을 때만 쓸 수 있다.
     */
    public boolean isAvailableOfferwall() {
        return NXStringUtil.isNotNull(NXToyCommonPreferenceController.getInstance().getOfferwall());
    }

    public void showOfferwall(Activity activity, NPCloseListener closeListener) {
        if (isAvailableOfferwall()) {
            showPage(activity, NXToyCommonPreferenceController.getInstance().getOfferwall(), false, closeListener);
            return;
        }
        NXToyCloseResult result = new NXToyCloseResult();
        result.errorCode = NXToyErrorCode.OFFERWALL_INCORRECT_CALL.getCode();
        result.errorText = "offerwall is not available";
        result.requestTag = NXToyRequestTag.ShowOfferwall.getValue();
        // Without an offerwall, closeListener is called at once with OFFERWALL_INCORRECT_CALL, so
        // it must not be null on this path.
        closeListener.onClose(result);
    }

    /**
     * Every page opened through here is full screen; eventWeb true adds the session and language
     * headers that showEventWeb relies on.
     */
    private void showPage(Activity activity, String url, boolean eventWeb, NPCloseListener closeListener) {
        NXPWebInfo webInfo = new NXPWebInfo(url);
        webInfo.setFullScreen(true);
        webInfo.setEventWeb(eventWeb);
        showWeb(activity, webInfo, closeListener);
    }

    private static String pageUrl(String path) {
        // The path is appended as is, so it must start with "/"; for example, "/faq" gives the
        // Page URL plus "/faq".
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page).getUrl() + path;
    }

    // ---- SNS, Facebook, game platform ----

    public void snsConnect(Activity activity, int snsType, NPListener listener) {
        NXPSNSManager.getInstance().connectToNpsn(activity, snsType, listener);
    }

    public void snsDisconnect(Activity activity, int snsType, NPListener listener) {
        NXPSNSManager.getInstance().disconnectFromNpsn(activity, snsType, listener);
    }

    public void getSnsConnectionStatus(Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().queryAllConnectionStatus(activity, listener);
    }

    public void getSnsUserInfo(int snsType, Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().getUserInfo(snsType, activity, listener);
    }

    public void getSnsTokenList(Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().getTokenList(activity, listener);
    }

    /**
     * 로그인한 SNS(snsType)의 친구 전체. filterType "friends" / "invites"
     */
    public void getFriends(int snsType, String filterType, NPListener listener) {
        NXPSNSManager.getInstance().getFriends(NXPApplicationManager.getInstance().getApplicationContext(), filterType, listener);
    }

    public void getFriends(int snsType, int cursor, String filterType, NPListener listener) {
        NXPSNSManager.getInstance().getFriends(NXPApplicationManager.getInstance().getApplicationContext(), snsType, cursor, filterType, listener);
    }

    public void fbActivateApp() {
        NXPSNSManager.getInstance().fbActivateApp();
    }

    public void fbActivateApp(Application application) {
        NXPSNSManager.getInstance().fbActivateApp(application);
    }

    public void fbDeactivateApp() {
        NXPSNSManager.getInstance().fbDeactivateApp();
    }

    public void fbLogPurchase(double purchaseAmount, String currency, String param) {
        NXPSNSManager.getInstance().fbLogPurchase(purchaseAmount, currency, param);
    }

    public void fbLogEvent(String eventName) {
        NXPSNSManager.getInstance().fbLogEvent(eventName);
    }

    public void fbLogEvent(String eventName, String param) {
        NXPSNSManager.getInstance().fbLogEvent(eventName, param);
    }

    public void fbLogEvent(String eventName, double valueToSum) {
        NXPSNSManager.getInstance().fbLogEvent(eventName, valueToSum);
    }

    public void fbLogEvent(String eventName, double valueToSum, String param) {
        NXPSNSManager.getInstance().fbLogEvent(eventName, valueToSum, param);
    }

    public void fbFetchDeferredAppLink(Activity activity, NPListener listener) {
        NXPSNSManager.getInstance().fbFetchDeferredAppLink(activity, listener);
    }

    public void fbShare(Activity activity, String title, String description, String contentUrl, String imageUrl, NPListener listener) {
        NXPSNSManager.getInstance().fbShare(activity, title, description, contentUrl, imageUrl, listener);
    }

    public void fbGetFriends(int cursor, NPListener listener) {
        NXPSNSManager.getInstance().fbGetFriends(NXPApplicationManager.getInstance().getApplicationContext(), cursor, listener);
    }

    public void fbSetIsDebugEnabled(boolean isDebugEnabled) {
        NXPSNSManager.getInstance().fbSetIsDebugEnabled(isDebugEnabled);
    }

    public void fbAddPermission(Activity activity, List<String> readPermissions, int requestCode, NPListener listener) {
        NXPSNSManager.getInstance().fbAddPermission(activity, readPermissions, requestCode, listener);
    }

    /** connectGamePlatform 의 Activity (logoutGamePlatform 이 쓴다) */
    private Activity gamePlatformActivity;

    public void connectGamePlatform(Activity activity, NPListener listener) {
        // The activity is kept so logoutGamePlatform, which takes none, can pass it on; before any
        // connect it is null.
        gamePlatformActivity = activity;
        NXPGameCenterManager.getInstance().connect(activity, listener);
    }

    public void disconnectGamePlatform(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().disconnect(listener);
    }

    public void logoutGamePlatform(NPListener listener) {
        NXPGameCenterManager.getInstance().logout(gamePlatformActivity, listener);
    }

    public boolean isEnableGamePlatform() {
        return NXPGameCenterManager.getInstance().isConnected();
    }

    public void showAchievement(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().showAchievement(activity, listener);
    }

    /**
     * The plain achievement and score methods take no listener, while each *Immediate form reports
     * through one.
     */
    public void setStepsAchievement(Activity activity, String achievementId, int steps) {
        NXPGameCenterManager.getInstance().setStepsAchievement(activity, achievementId, steps);
    }

    public void setStepsAchievementImmediate(Activity activity, String achievementId, int steps, NPListener listener) {
        NXPGameCenterManager.getInstance().setStepsAchievementImmediate(activity, achievementId, steps, listener);
    }

    public void unlockAchievement(Activity activity, String achievementId) {
        NXPGameCenterManager.getInstance().unlockAchievement(activity, achievementId);
    }

    public void unlockAchievementImmediate(Activity activity, String achievementId, NPListener listener) {
        NXPGameCenterManager.getInstance().unlockAchievementImmediate(activity, achievementId, listener);
    }

    public void incrementAchievement(Activity activity, String achievementId, int steps) {
        NXPGameCenterManager.getInstance().incrementAchievement(activity, achievementId, steps);
    }

    public void incrementAchievementImmediate(Activity activity, String achievementId, int steps, NPListener listener) {
        NXPGameCenterManager.getInstance().incrementAchievementImmediate(activity, achievementId, steps, listener);
    }

    public void loadAchievementData(Activity activity, boolean forceReload, NPListener listener) {
        NXPGameCenterManager.getInstance().loadAchievementData(activity, forceReload, listener);
    }

    public void showAllLeaderBoard(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().showAllLeaderBoard(activity, listener);
    }

    public void showLeaderBoard(Activity activity, String leaderboardId, NPListener listener) {
        NXPGameCenterManager.getInstance().showLeaderBoard(activity, leaderboardId, listener);
    }

    public void submitScore(Activity activity, String leaderboardId, long score) {
        NXPGameCenterManager.getInstance().submitScore(activity, leaderboardId, score);
    }

    public void submitScoreImmediate(Activity activity, String leaderboardId, long score, NPListener listener) {
        NXPGameCenterManager.getInstance().submitScoreImmediate(activity, leaderboardId, score, listener);
    }

    public void loadCurrentPlayerLeaderboardScore(Activity activity, String leaderboardId, int timeSpan, int collection, NPListener listener) {
        NXPGameCenterManager.getInstance().loadCurrentPlayerLeaderboardScore(activity, leaderboardId, timeSpan, collection, listener);
    }

    public void screenCapture(Activity activity, NPListener listener) {
        NXPGameCenterManager.getInstance().screenCapture(activity, listener);
    }

    public void getPlayerStats(boolean forceReload, NPListener listener) {
        NXPGameCenterManager.getInstance().getPlayerStats(forceReload, listener);
    }

    // ---- plates, game info, my account, terms list, account menu, data backup and restore ----

    /**
     * enterToy 가 저장한 그룹의 플레이트(메뉴)를 띄운다. 각 항목은 NPAccount 의 기능을 부르고, 결과는 plateListener 가 받는다.
     */
    public void showPlate(Activity activity, int group, Map<String, Object> params, NPPlateListener plateListener) {
        // The plate JSON comes from the base plates that enterToy stored. A missing group answers
        // INVALID_ARGS with tag GetPlateInfo, or nothing when plateListener is null.
        String plate = NXToyCommonPreferenceController.getInstance().getBasePlate(String.valueOf(group));
        if (NXStringUtil.isNull(plate)) {
            if (plateListener != null)
                plateListener.onActionPerformedResult(new NXToyResult(NXToyErrorCode.INVALID_ARGS.getCode(), "plate not found: " + group, "", NXToyRequestTag.GetPlateInfo.getValue()));
            return;
        }
        NXPBasePlateDialog dialog = NXPBasePlateDialog.newInstance(activity, plate, NXJsonUtil.toJsonString(params));
        dialog.setPlateListener(plateListener);
        dialog.showDialog(activity, NXPBasePlateDialog.TAG);
    }

    /**
     * 플레이트의 결과를 나눠 준다: 닫기는 closeListener, 백업과 복구는 각 리스너, 그 밖은 plateListener
     */
    public void showPlate(Activity activity, int group, Map<String, Object> params, final NPCloseListener closeListener,
                          final NPListener dataBackupListener, final NPListener dataRestoreListener, final NPPlateListener plateListener) {
        showPlate(activity, group, params, new NPPlateListener() {
            @Override
            public void onActionPerformedResult(NXToyResult result) {
                // Each result goes to at most one listener. A routed tag whose own listener is
                // null falls through to plateListener; for example, DataBackup with no
                // dataBackupListener reaches plateListener.
                if (result.requestTag == NXToyRequestTag.PlateClosed.getValue() && closeListener != null) {
                    NXToyCloseResult closeResult = new NXToyCloseResult();
                    // A fresh close result is built, so only the tag carries over from the plate's
                    // result.
                    closeResult.screenName = "plate";
                    closeResult.requestTag = result.requestTag;
                    closeListener.onClose(closeResult);
                } else if (result.requestTag == NXToyRequestTag.DataBackup.getValue() && dataBackupListener != null) {
                    dataBackupListener.onResult(result);
                } else if (result.requestTag == NXToyRequestTag.DataRestore.getValue() && dataRestoreListener != null) {
                    dataRestoreListener.onResult(result);
                } else if (plateListener != null) {
                    plateListener.onActionPerformedResult(result);
                }
            }
        });
    }

    public void showGameInfo(final Activity activity) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyGetGameInfoRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                // A failure only shows an alert with the error text, because this method has no
                // listener.
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    alert(activity, result.errorText);
                    return;
                }
                // The game info body reaches the dialog as its toString() text.
                NPGameInfoDialog.newInstance(activity, ((NXToyGameInfoResult) result).result.toString()).showDialog(activity, NPGameInfoDialog.TAG);
            }
        });
    }

    public void showMyAccount(Activity activity, String title) {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        // Shows the session's login type and account id, with no server request.
        NPUserInfoDialog.newInstance(activity, title, session.getType(), session.getAccountId()).showDialog(activity, NPUserInfoDialog.TAG);
    }

    /**
     * 약관 목록: 누른 약관의 내용을 띄운다
     */
    public void showTermsList(final Activity activity, final String title) {
        NXPTermsManager.getInstance().getTermsList(new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    alert(activity, result.errorText);
                    return;
                }
                // A full-screen plain Dialog holds the list view, and the close button dismisses
                // it.
                final Dialog dialog = new Dialog(activity, R.style.ToyDialogThemeFullScreen);
                NXPSimpleListView view = (NXPSimpleListView) View.inflate(activity, R.layout.nxp_simple_list_view, null);
                NXPBasePlateTermsListAdapter adapter = new NXPBasePlateTermsListAdapter(activity, ((NXToyTermsListResult) result).result.terms);
                adapter.setOnTermsItemClickListener(new NXPBasePlateTermsListAdapter.TermsItemClickListener() {
                    @Override
                    public void onClickTerms(NXToyTerm term) {
                        // Each tapped term opens its detail by title and term id.
                        NXPTermsManager.getInstance().showTermsDetail(activity, term.title, term.termID);
                    }
                });
                view.setTitle(title);
                view.setListAdapter(adapter);
                view.setOnCloseButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                dialog.show();
            }
        });
    }

    /**
     * 기기 추가 메뉴 (tag ShowAccountMenu): 다른 기기를 연결하면 기기 종류를 고른 뒤 그 기기에서 입력할 코드를 만들어 보이고,
     * 코드를 받으면 데이터 복구 화면으로 간다 (결과는 복구의 것). 닫으면 마지막에 만든 코드의 결과를 준다.
     */
    public void showAccountMenu(final Activity activity, final NPListener listener) {
        final Dialog menu = new Dialog(activity, R.style.ToyDialogThemeFullScreen);
        final NXPAccountMenuLinkView linkView = (NXPAccountMenuLinkView) View.inflate(activity, R.layout.nxp_account_menu_link_view, null);
        final NXPAccountMenuSelectPlatformView platformView = (NXPAccountMenuSelectPlatformView) View.inflate(activity, R.layout.nxp_account_menu_select_platform_view, null);
        final NXPAccountMenuMessageView messageView = (NXPAccountMenuMessageView) View.inflate(activity, R.layout.nxp_account_menu_message_view, null);
        // A one-element array lets the inner listeners replace the last result, since locals
        // captured by anonymous classes must be effectively final.
        final NXToyResult[] last = {new NXToyResult(0, "", "", NXToyRequestTag.ShowAccountMenu.getValue())};
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int id = view.getId();
                // Link-other-device shows the platform choice, receive-code opens restore, and
                // back returns to the first view. Any other clicked view id, such as a platform
                // button, requests a code.
                if (id == R.id.account_menu_select_link_other_device_code_btn) {
                    menu.setContentView(platformView);
                } else if (id == R.id.account_menu_select_receive_code_link_other_device_btn) {
                    menu.dismiss();
                    // dismiss, unlike cancel, does not fire the OnCancelListener, so the listener
                    // hears only from the restore dialog.
                    showDataRestore(activity, listener);
                } else if (id == R.id.backBtn) {
                    menu.setContentView(linkView);
                } else {
                    // 안드로이드, iOS 모두 같은 코드로 옮긴다
                    post(new NXToyCreateMGTokenRequest(), new NPListener() {
                        @Override
                        public void onResult(NXToyResult result) {
                            result.requestTag = NXToyRequestTag.ShowAccountMenu.getValue();
                            last[0] = result;
                            // A failure shows the error text; a success shows the localized
                            // description, a newline and the mgToken.
                            messageView.setMessage(result.errorCode != NXToyErrorCode.SUCCESS.getCode() ? result.errorText
                                    : NXToyLocaleManager.getInstance().getString(R.string.npres_backup_description_code) + "\n" + ((NXToyCreateMGTokenResult) result).result.mgToken);
                            menu.setContentView(messageView);
                        }
                    });
                }
            }
        };
        View.OnClickListener onClose = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel fires the OnCancelListener below, so closing from any view reports
                // last[0].
                menu.cancel();
            }
        };
        for (NXPAccountMenuOnClickListener view : new NXPAccountMenuOnClickListener[] {linkView, platformView, messageView}) {
            view.setOnClickListener(onClick);
            view.setCloseButtonClickListener(onClose);
        }
        // The first view has nowhere to go back to, so its back button is hidden while keeping its
        // space.
        linkView.findViewById(R.id.backBtn).setVisibility(View.INVISIBLE);
        menu.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // If no code was requested, this is the initial success result with tag
                // ShowAccountMenu.
                listener.onResult(last[0]);
            }
        });
        menu.setContentView(linkView);
        menu.show();
    }

    public void showDataBackup(Activity activity, NPListener listener) {
        // The two-argument form passes a null title.
        showDataBackup(activity, null, listener);
    }

    /**
     * 이 계정을 옮길 코드를 만들어 보인다 (만들지 못하면 그 까닭). 결과는 화면을 닫을 때 준다 (tag DataBackup).
     */
    public void showDataBackup(final Activity activity, final String title, final NPListener listener) {
        NXToyRequestPostman.getInstance().postRequest(new NXToyCreateMGTokenRequest(), new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                result.requestTag = NXToyRequestTag.DataBackup.getValue();
                // Success shows the code; failure shows the error text in the same kind of dialog.
                NPDataBackupDialog dialog = result.errorCode == NXToyErrorCode.SUCCESS.getCode()
                        ? NPDataBackupDialog.newInstance(activity, title, ((NXToyCreateMGTokenResult) result).result.mgToken)
                        : NPDataBackupDialog.newInstanceForDescription(activity, title, result.errorText);
                dialog.setResultInfo(listener, result);
                dialog.showDialog(activity, NPDataBackupDialog.TAG);
            }
        });
    }

    public void showDataRestore(Activity activity, NPListener listener) {
        showDataRestore(activity, null, listener);
    }

    public void showDataRestore(Activity activity, String title, NPListener listener) {
        // The restore dialog reports to listener directly, and no request is made here.
        NPDataRestoreDialog dialog = NPDataRestoreDialog.newInstance(activity, title);
        dialog.setResultListener(listener);
        dialog.showDialog(activity, NPDataRestoreDialog.TAG);
    }

    private static void alert(Activity activity, String message) {
        // The alert has a single confirm button with no action, which only closes it.
        new NXPAlertDialog.Builder(activity).setMessage(message).setPositiveButton(NXToyLocaleManager.getInstance().getString(R.string.confirm), null).show();
    }

    // ---- bridges ----

    /** Unreal 브릿지의 activity 결과: 작업의 결과는 그 작업의 listener 가 받으므로 listener 없는 형태로 넘긴다 */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, NPListener listener) {
        // Delegates to the four-argument form, so the result reaches the same two handlers.
        onActivityResult(activity, requestCode, resultCode, data);
    }
}
