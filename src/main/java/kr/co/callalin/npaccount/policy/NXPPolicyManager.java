/*
 * Applies and queries user consent policies for phone-number collection, email collection, funds
 * settlement, and advertising and night push, against a server and the push module. A single
 * lazily built instance keeps no per-call state, and every operation is asynchronous, finishing
 * through an NPListener callback. After sign-up, setAllEnabledPolicy fetches the V2 policy list,
 * sorts it by type, and hands each policy to a push, email or phone-number handler. Each handler
 * compares the user's agreed terms and the displayed terms with the policy's linked terms, then
 * sends a put or delete. A stored policy API version chooses the V1 or V2 phone and funds
 * implementations, and the push service version decides which push methods may run.
 */
package kr.co.callalin.npaccount.policy;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.session.model.NXToyTerm;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.permission.NXRuntimePermissionListener;
import kr.co.callalin.mdev.android.permission.NXRuntimePermissionManager;
import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.request.NXToyDeleteEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyListRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutEmailPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyValidatePolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetSmsEnabledResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV1;
import kr.co.callalin.npaccount.policy.impl.NXPFundsSettlementPolicyImplV2;
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV1;
import kr.co.callalin.npaccount.policy.impl.NXPPhoneNumberPolicyImplV2;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushErrorCode;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.constants.NPPermissionRequestCodes;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementDialog;
import kr.co.callalin.toy.android.ui.etc.NPFundsSettlementItemConfirmDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Singleton; obtain it only through getInstance, since the constructor is private.
 */
public class NXPPolicyManager {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed object rather than a partly initialised one.
     */
    private static volatile NXPPolicyManager instance;

    /**
     * Three-valued outcome of getPolicyStatus, also compared with NXPPolicy.getStatus from the
     * server: no decision, every linked term agreed, or at least one linked term not agreed.
     */
    public static final int POLICY_NONE = 0;
    public static final int POLICY_AGREE = 1;
    public static final int POLICY_DISAGREE = 2;

    /**
     * Codes for validatePolicy requests and replies; here
     * CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER is the code sent, and CODE_POLICY_NONE_TARGET_USER
     * is the reply code that getSmsEnabled treats as enabled.
     */
    public static final int CODE_POLICY_NONE = 2500;
    public static final int CODE_POLICY_NONE_TARGET_USER = 2501;
    public static final int CODE_POLICY_JAPAN_SETTLEMENT_FOUND_YEARS = 2502;
    public static final int CODE_POLICY_JAPAN_SETTLEMENT_FOUND_UNDER_AGE = 2503;
    public static final int CODE_POLICY_JAPAN_SETTLEMENT_FOUND_OVER_AGE = 2504;
    public static final int CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER = 2505;


    /**
     * Matched against NXPPolicy.getType when setAllEnabledPolicy sorts the policy list; the email
     * value is also stamped on results built by the email policy methods, and the funds settlement
     * value is not matched in that loop.
     */
    public static final int CODE_POLICY_TYPE_PHONE_NUMBER = 1;
    public static final int CODE_POLICY_TYPE_EMAIL = 2;
    public static final int CODE_POLICY_TYPE_FUNDS_SETTLEMTNT = 3;
    public static final int CODE_POLICY_TYPE_AD_PUSH = 4;
    public static final int CODE_POLICY_TYPE_NIGHT_PUSH = 5;

    /**
     * Keys of the data map that validatePolicy sends; the method key takes one of the three values
     * below.
     */
    public static final String CODE_VALIDATE_POLICY_DATA_PHONE = "phone";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD = "method";
    public static final String CODE_VALIDATE_POLICY_DATA_IS_TERMS_AGREE = "isTermsAgree";


    /**
     * get is used by getSmsEnabled to read the phone-collection state, put by
     * setPersonalInformationConsingenmentState to record the optional-terms answer.
     */
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_GET = "get";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_PUT = "put";
    public static final String CODE_VALIDATE_POLICY_DATA_METHOD_DELETE = "delete";

    /**
     * Type filter passed to getPolicyListV1; getSmsEnabled asks for the terms list.
     */
    public static final String TYPE_POLICY_PURCHASE = "purchase";
    public static final String TYPE_POLICY_TERMS = "terms";


    /**
     * The first null check avoids taking the class lock once the instance exists; the second one,
     * inside the lock, stops two threads that both saw null from each creating an instance.
     */
    public static NXPPolicyManager getInstance() {

        if(instance == null) {
            synchronized (NXPPolicyManager.class) {

                if(instance == null) {
                    instance = new NXPPolicyManager();
                }
            }
        }

        return instance;
    }

    private NXPPolicyManager() {

    }

    /**
     * Policy API version from common preferences; createPhoneNumberPolicy and
     * createFundsSettlementPolicy treat 1 as V1 and every other value as V2, while getSmsEnabled
     * and showFundsSettlement test for exactly 2.
     */
    private int getPolicyVersion() {
        return NXToyCommonPreferenceController.getInstance().getPolicyApiVer();
    }

    /**
     * Posts a V1 policy request for the given type, filtered by the device's mobile country and
     * network codes, and passes the postman's result to listener unchanged; a null code string is
     * sent as 0.
     */
    public void getPolicyListV1(Context applicationContext, String type,final NPListener listener) {

        String mccString = NXTelephonyUtil.getMcc(applicationContext);
        String mncString = NXTelephonyUtil.getMnc(applicationContext);

        int mcc = 0;
        int mnc = 0;

        // Integer.parseInt throws on text such as an empty string, and either failure ends with
        // both codes at 0: a failed mcc parse skips the mnc assignment, and a failed mnc parse
        // leaves mnc at 0 while the catch resets mcc. E.g. mcc "450" with mnc "" sends 0 and 0.
        try {
            mcc = mccString == null ? 0 : Integer.parseInt(mccString);
            mnc = mncString == null ? 0 : Integer.parseInt(mncString);
        }catch (Exception e) {
            // 파싱 실패 시 mcc, mnc 모두 0
            mcc = 0;
        }

        NXToyGetPolicyRequest request = new NXToyGetPolicyRequest(mcc, mnc, type);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {

                if(listener != null) {
                    listener.onResult(nxToyResult);
                }

            }
        });
    }

    /**
     * V2 counterpart of getPolicyListV1 with no type filter and the same code parsing;
     * setAllEnabledPolicy casts its result to NXToyGetPolicyListResult.
     */
    public void getPolicyListV2(Context applicationContext, final NPListener listener) {

        String mccString = NXTelephonyUtil.getMcc(applicationContext);
        String mncString = NXTelephonyUtil.getMnc(applicationContext);

        int mcc = 0;
        int mnc = 0;

        try {
            mcc = mccString == null ? 0 : Integer.parseInt(mccString);
            mnc = mncString == null ? 0 : Integer.parseInt(mncString);
        } catch (Exception e) {
            // 파싱 실패 시 mcc, mnc 모두 0
            mcc = 0;
        }

        NXToyGetPolicyListRequest request = new NXToyGetPolicyListRequest(mcc, mnc);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                if(listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Sends a policy code with its data map (keys CODE_VALIDATE_POLICY_DATA_*) and relays the
     * reply as it is; callers cast it to NXToyValidatePolicyResult only after a success code.
     */
    public void validatePolicy(int code, Map<String, Object> data, final NPListener listener) {

        NXToyValidatePolicyRequest request = new NXToyValidatePolicyRequest(code, data);

        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {

                if(listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    // V1 서비스에 사용-됨 (외부 노출)
    public void showPushNSmsSetting(Activity activity, final NPListener listener) {

        // Accepts push service version 1 only; any other version gets UnSupportedVersionError
        // tagged ShowPushNSMSSetting, and no dialog is shown.
        if(NXPPush.getPushServiceVersion() != 1) {

            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;

            NXToyResult result = new NXToyResult(
                    errorCode.getValue(),
                    errorCode.getMessage(),
                    errorCode.getMessage(),
                    NXToyRequestTag.ShowPushNSMSSetting.getValue()
            );

            if(listener != null) {
                listener.onResult(result);
            }

            return;
        }

        // Passes no menu option, unlike the overload below that builds one from caller texts.
        NXPPush.showPushSettingDialog(activity, null, listener);

    }

    // 메뉴 옵션을 지정하여 푸시 설정 UI 표시 (외부 노출)
    public void showPushNSmsSetting(Activity activity, String title, String message, String disagreeButtonText, final NPListener listener) {

        // Same version-1 gate as the overload above, but the error result carries the OffPush tag.
        if(NXPPush.getPushServiceVersion() != 1) {

            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;

            NXToyResult result = new NXToyResult(
                    errorCode.getValue(),
                    errorCode.getMessage(),
                    errorCode.getMessage(),
                    NXToyRequestTag.OffPush.getValue()
            );

            if(listener != null) {
                listener.onResult(result);
            }

            return;
        }

        // Title, message and disagree-button text are bundled into the menu option that the push
        // settings dialog receives.
        NXPPushMenuOption menuOption = new NXPPushMenuOption(title, message, disagreeButtonText);

        NXPPush.showPushSettingDialog(activity, menuOption, listener);
    }

    // 푸시 v2에서 푸시 옵션 설정 ui 표시 하고자 할때 사용 (외부 노출)
    public void showPolicySettings(Activity activity, NPListener listener){

        //pushVersion이 2미만 일때
        if(NXPPush.getPushServiceVersion() < 2){
            // Gate is the reverse of showPushNSmsSetting: version 2 or later is required here, yet
            // both end in the same showPushSettingDialog call with no menu option.
            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;

            NXToyResult result = new NXToyResult(
                    errorCode.getValue(),
                    errorCode.getMessage(),
                    errorCode.getMessage(),
                    NXToyRequestTag.ShowPushMenu.getValue()
            );

            if(listener != null){
                listener.onResult(result);
            }

            return;
        }

        NXPPush.showPushSettingDialog(activity, null, listener);

    }

    /**
     * Applies consent after terms were answered: signUpTermsList carries each term's agree state,
     * displayedTerms lists the terms that were shown. The push and email steps run without
     * reporting back, so listener hears only the phone-number step's outcome and may be called
     * before the push and email requests finish.
     */
    public void setAllEnabledPolicy(final Activity activity, final List<NXToyTerm> signUpTermsList, final List<NXToyTerm> displayedTerms, final NPListener listener) {

        getPolicyListV2(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                ToyLog.d("setAllEnabledPolicy - " + result.toString());

                // errorCode is checked before policyList is read, so on failure the caller gets
                // the raw list result and no consent request is sent.
                NXToyGetPolicyListResult policyListResult = (NXToyGetPolicyListResult)result;

                if(policyListResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {

                    if(listener != null) {
                        listener.onResult(result);
                    }

                    return;
                }

                // A slot stays null when the list has no policy of that type; a null push policy
                // counts as enabled in isEnabledPushPolicy, and a null email or phone policy skips
                // that step.
                NXPPolicy phoneNumberPolicy = null;
                NXPPolicy emailPolicy = null;
                NXPPolicy adPushPolicy = null;
                NXPPolicy nightPushPolicy = null;

                List<NXPPolicy> policyList = policyListResult.result.policyList;

                // When two policies share a type the later one wins; the funds settlement type and
                // unknown types fall through every branch and are ignored.
                for(NXPPolicy policy : policyList) {

                    int policyType = policy.getType();

                    if(policyType == CODE_POLICY_TYPE_PHONE_NUMBER) {

                        phoneNumberPolicy = policy;

                    }else if(policyType == CODE_POLICY_TYPE_EMAIL) {

                        emailPolicy = policy;

                    }else if(policyType == CODE_POLICY_TYPE_AD_PUSH) {

                        adPushPolicy = policy;
                    }else if(policyType == CODE_POLICY_TYPE_NIGHT_PUSH) {

                        nightPushPolicy = policy;
                    }

                }

                // 동의 된 약관과 푸시 수신 동의 정보를 비교하여, 푸시 수신/미수신 으로 변경 요청
                processSetupPolicyWithPushReceiveAgreement(activity, signUpTermsList, displayedTerms, adPushPolicy, nightPushPolicy);

                // 동의 된 약관과 이메일 수집 동의 정보를 비교하여, 이메일 수집/미수집 으로 변경 요청
                if(emailPolicy != null) {

                    // Results of the email put or delete are only logged, so the email step never
                    // delays or changes what listener receives.
                    processSetupPolicyWithEmailCollection(signUpTermsList, displayedTerms, emailPolicy);
                }

                // 동의 된 약관과 전화번호 수집 동의 정보를 비교하여, 전화번호 수집/미수집 으로 변경 요청
                if(phoneNumberPolicy != null) {

                    // May show the confirmation dialog and a permission prompt before listener is
                    // called, and can report FAILED_GET_PHONE_NUMBER or PERMISSION_DENIED.
                    processSetupPolicyWithPhoneNumberConllection(activity, signUpTermsList, displayedTerms, phoneNumberPolicy, listener);

                }else {

                    if(listener != null) {
                        // With no phone-number policy, the caller receives an empty success result
                        // (code 0) at once.
                        NXToyResult nxToyResult = new NXToyResult(0, "", "");
                        listener.onResult(nxToyResult);
                    }
                }
            }
        });
    }

    /**
     * Checks if a push policy is enabled based on its status.
     * @param signUpTermsList The list of agreed or disagreed terms [0] 미동의 또는 [1] 동의
     * @param pushPolicy The push policy to be checked.
     * @return Returns [true] if the push is enabled or not registered, otherwise returns [false].
     */
    private boolean isEnabledPushPolicy(List<NXToyTerm> signUpTermsList, NXPPolicy pushPolicy) {

        // policy 가 없다고 가정
        int pushPolicyStatus = NXPPolicyManager.POLICY_NONE;

        // A missing policy keeps POLICY_NONE and so counts as enabled.
        if(pushPolicy != null) {

            // Every status other than AGREE, including NONE when a linked term is absent from the
            // sign-up list, becomes DISAGREE. E.g. a policy linked to terms 7 and 9 with only term
            // 7 in the list gives NONE, so the push counts as disabled.
            int status = getPolicyStatus(signUpTermsList, pushPolicy);

            ToyLog.d("getPolicyStatus from agreeTermsList and pushPolicy :" + status);

            // [동의]
            if(status == NXPPolicyManager.POLICY_AGREE) {

                pushPolicyStatus = NXPPolicyManager.POLICY_AGREE;

                // [미동의]
            }else {

                pushPolicyStatus = NXPPolicyManager.POLICY_DISAGREE;
            }

            ToyLog.d("pushPolicyStatus : " + pushPolicyStatus);

        }

        /**
         * pushPolicyStatus
         * - 0 : 정책 없음
         * - 1 : 수신동의
         * - 2 : 미수신
         **/

        return !(pushPolicyStatus == NXPPolicyManager.POLICY_DISAGREE);
    }

    /**
     * Reads the current push settings, then either edits only the flags whose policy terms were
     * displayed, or builds a full set for an account the push server does not know yet. The update
     * goes through the NXPPushPolicies overload of setPushPolicy, whose reply is only logged.
     */
    private void processSetupPolicyWithPushReceiveAgreement(final Activity activity, final List<NXToyTerm> agreeTermsList, final List<NXToyTerm> displayedTerms, final NXPPolicy adPushPolicy, final NXPPolicy nightPushPolicy) {

        // Skipped entirely on push service version 1; nothing is read or written.
        if(NXPPush.getPushServiceVersion() == 1) {
            return;
        }

        /**
         * getPolicy 결과가 성공이면 노출된 약관 기준으로 광고성/야간 푸시 동의 정보를 갱신하고,
         * 푸시 수신 정보가 등록되지 않은 계정이면 새로 생성하여 등록한다.
         * 그 외 에러인 경우 처리하지 않는다.
         */
        NXPPush.getPolicy(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                ToyLog.d("agreeTermsList:" + agreeTermsList);
                ToyLog.d("adPushPolicy:" + adPushPolicy);
                ToyLog.d("nightPushPolicy:" + nightPushPolicy);



                // Both flags are worked out before the reply is inspected because both branches
                // below use them; a null policy yields true.
                boolean pushPolicyStatus = isEnabledPushPolicy(agreeTermsList, adPushPolicy);
                boolean nightPushPolicyStatus= isEnabledPushPolicy(agreeTermsList, nightPushPolicy);

                NXPPushPolicies pushPolicies = null;

                // 사용자가 이미 푸시 수신 정보 등록된 계정
                if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {

                    NXToyGetPushPolicyResult getPushPolicyResult = (NXToyGetPushPolicyResult)result;

                    // The server's own policies object is edited in place and sent back, so a flag
                    // whose terms were not displayed keeps its server value.
                    pushPolicies = getPushPolicyResult.result.policies;

                    // 광고성 푸시 정책에 맵핑된 약관이 노출된 경우에만 반영
                    if(adPushPolicy != null && isAddedTermsOfPolicy(displayedTerms, adPushPolicy.getTermsList())) {

                        // Only the ad flag changes here; the night flag is touched only by the
                        // block below, even when the ad flag turns false.
                        pushPolicies.setEnableAdPolicy(pushPolicyStatus);

                    }

                    // 야간 푸시 정책에 맵핑된 약관이 노출된 경우에만 반영
                    if(nightPushPolicy != null && isAddedTermsOfPolicy(displayedTerms, nightPushPolicy.getTermsList())) {

                        pushPolicies.setEnableNightPolicy(nightPushPolicyStatus);

                    }

                // 푸시 수신 정보가 등록되지 않은 계정
                }else if(result.errorCode == NXPPushErrorCode.NotRegisteredNpsn.getValue()){

                    // 한국 계정에서 광고성 푸시 정책이 없거나, 야간 푸시 정책이 없으면 야간 푸시 미수신
                    boolean nightActivation = (adPushPolicy == null ? NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea : (nightPushPolicy == null && NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea)) ? false : nightPushPolicyStatus;

                    // 야간 푸시는 광고성 푸시 수신일 때만 수신
                    boolean enableNightActivation = pushPolicyStatus ? nightActivation : false;

                    // nightActivation is forced false for Korean accounts when the ad policy is
                    // missing, or when the ad policy exists but the night policy is missing;
                    // otherwise it is the night flag. It then also drops to false whenever ad push
                    // is off. E.g. Korea with an agreed ad policy and no night policy gives ad
                    // true and night false; outside Korea with neither policy, both are true.
                    pushPolicies = new NXPPushPolicies();
                    pushPolicies.setEnableAdPolicy(pushPolicyStatus);
                    pushPolicies.setEnableNightPolicy(enableNightActivation);
                }else {

                    // Any other error code from getPolicy leaves the push settings unchanged.
                    return;
                }

                ToyLog.d("setPushPolicy Parameter Info : " + pushPolicies.toString());

                // The overload used here rejects push versions below 2, which the early return
                // above already rules out.
                setPushPolicy(activity, pushPolicies, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {
                        ToyLog.d("setPushPolicy result :  " + result);
                    }
                });
            }
        });
    }

    /**
     * Counts the linked terms that appear in signUpTermsList with isAgree equal to TERMS_AGREE. A
     * linked term absent from the list is skipped rather than treated as disagreed. E.g. linked
     * terms 3, 4 and 5 with sign-up entries 3 agreed and 4 disagreed give 1.
     */
    public int getAgreeTermsCountLinkedToPolicy(List<NXToyTerm> signUpTermsList, NXPPolicy policy) {

        HashMap<Integer, NXToyTerm> signUpTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(signUpTermsList);

        List<NXToyTerm> termsListLinkedToPolicy = policy.getTermsList();

        int matchCount = 0; // 사용자가 동의한 정책 약관 갯수

        for (NXToyTerm policyTerms : termsListLinkedToPolicy) {

            int policyTermsId = policyTerms.termID;

            // 정책에 맵핑된 약관에 해당하는 사용자 약관 정보
            NXToyTerm agreeTerms = signUpTermsMap.get(policyTermsId);

            // No sign-up entry for this term ID, so it adds nothing to the count.
            if(agreeTerms == null) {
                ToyLog.d("not exist in signUpTerm.  policyTermsId:" + policyTermsId);
                continue;
            }

            if(agreeTerms.isAgree == NXPTermsManager.TERMS_AGREE) { // 동의

                ++matchCount;
                ToyLog.d("agreeTermsId :" + policyTermsId + " , matchCount:" + matchCount);
            }
        }

        return matchCount;
    }

    /**
     * 정책에 맵핑된 약관을 전부 동의한 적이 있는지 체크 (로컬)
     */
    private boolean isAlreadyAgreeAllTermsLinkedToPolicy(List<NXToyTerm> signUpTermsList, NXPPolicy policy) {

        // True only when every linked term was present and agreed; an empty linked list gives 0
        // equal to 0, which is true.
        int alreadyAgreeTermsCountLinkedToPolicy = getAgreeTermsCountLinkedToPolicy(signUpTermsList, policy);

        ToyLog.d("alreadyAgreeTermsCountLinkedToPolicy:" + alreadyAgreeTermsCountLinkedToPolicy + " ,  termsListLinkedToPolicy.size:" + policy.getTermsList().size());

        return alreadyAgreeTermsCountLinkedToPolicy == policy.getTermsList().size();

    }

    /**
     * Callers pass a non-null emailPolicy. Decides between put and delete for the session's email
     * ID: put when the server status is NONE and the policy has no linked terms or all were
     * agreed; otherwise, only if a linked term was displayed, delete unless getPolicyStatus
     * returns AGREE, in which case put. Results are only logged.
     */
    private void processSetupPolicyWithEmailCollection(List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayedTerms, NXPPolicy emailPolicy) {

        ToyLog.d("emailPolicyStatus description =>  0 -> None , 1 -> Agree, 2 -> Disagree");

        ToyLog.d("emailPolicyStatus:" + emailPolicy.getStatus() + " signUpTermsList.size:" + signUpTermsList.size() + " displayTermsList.size:" + displayedTerms.size());

        // Without a session or an email ID there is no address to register or remove, so no
        // request is sent.
        NXToySession session = NXToySessionManager.getInstance().getSession();

        if(session == null) {

            ToyLog.d("Email collection status : session is null");
            return;
        }

        String emailId = session.getEmailId();

        if(NXStringUtil.isNull(emailId)) {

            ToyLog.d("Email collection status : email is null or empty emailId :["+ NXStringUtil.getMaskedEmail(emailId) +"]");
            return;
        }

        // emailPolicy 는 null 이 아님
        List<NXToyTerm> termsListLinkedToPolicy = emailPolicy.getTermsList();

        // 정책에 맵핑된 약관이 없거나, 전체 동의를 이미 한 적이 있다면
        if(emailPolicy.getStatus() == NXPPolicyManager.POLICY_NONE &&
                (termsListLinkedToPolicy.isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, emailPolicy))) {

            // putPolicy 동의
            putEmailPolicy(emailId, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {

                    ToyLog.d("Email policy result :  " + result);
                }
            });
            // Returning here keeps the displayed-terms checks below from sending a second request
            // for the same address.
            return;
        }

        /**
         * displayTermsList 회원 가입 당시 노출 약관 리스트 기준에 한하여 체크
         */

        // 정책에 맵핑된 약관이 노출된 약관 리스트에 해당하지 않으면
        if(!isAddedTermsOfPolicy(displayedTerms, termsListLinkedToPolicy)) {

            // No linked term was shown, so the server's email state stays as it is.
            ToyLog.d("Not exist added terms list in email policy");
            return;
        }

        // 사용자가 전체 동의하지 않음
        int policyStatus = getPolicyStatus(signUpTermsList, emailPolicy);
        // Both NONE (a linked term missing from the sign-up list) and DISAGREE lead to a delete.
        if(policyStatus != NXPPolicyManager.POLICY_AGREE) {

            ToyLog.d("Email collection status : delete emailID : " + NXStringUtil.getMaskedEmail(emailId));

            // deletePolicy API 호출 (결과 처리 없음)
            deleteEmailPolicy(emailId, null);
            return;
        }

        // putPolicy 동의
        putEmailPolicy(emailId, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                ToyLog.d("Email policy result :  " + result);
            }
        });

    }


    /**
     * Same decision as the email flow, but for the device phone number, and every outcome reaches
     * listener. The no-terms or all-agreed case and the AGREE case run
     * processPhoneNumberCollection. A non-agreed case deletes by device number, but only when
     * READ_PHONE_STATE is already granted. Undisplayed terms or a missing permission give an empty
     * success result.
     */
    private void processSetupPolicyWithPhoneNumberConllection(final Activity activity, List<NXToyTerm> signUpTermsList, List<NXToyTerm> displayedTerms, NXPPolicy phoneNumberPolicy, final NPListener listener) {

        // 정책에 맵핑된 약관이 없거나, 전체 동의를 이미 한 적이 있다면
        if(phoneNumberPolicy.getStatus() == NXPPolicyManager.POLICY_NONE && (phoneNumberPolicy.getTermsList().isEmpty() || isAlreadyAgreeAllTermsLinkedToPolicy(signUpTermsList, phoneNumberPolicy))) {

            // The collection result, including error codes from the dialog and permission flow, is
            // forwarded to listener unchanged.
            processPhoneNumberCollection(activity, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {

                    ToyLog.d("Phone number policy result : " + result);

                    if(listener != null) {
                        listener.onResult(result);
                    }
                }
            });
            return;
        }

        /**
         * displayTermsList 회원 가입 당시 노출 약관 리스트 기준에 한하여 체크
         */

        NXToyResult result = new NXToyResult(0, "", "");

        // 정책에 맵핑된 약관이 노출된 약관 리스트에 해당하지 않으면
        if(!isAddedTermsOfPolicy(displayedTerms, phoneNumberPolicy.getTermsList())) {

            // None of the policy's terms were displayed, so the caller gets the empty success
            // result and nothing is sent.
            ToyLog.d("Not exist added terms list in phone number policy");
            if(listener != null) {
                listener.onResult(result);
            }
            return;
        }

        // 사용자가 전체 동의하지 않음
        int policyStatus = getPolicyStatus(signUpTermsList, phoneNumberPolicy);
        if(policyStatus != NXPPolicyManager.POLICY_AGREE) {

            // Deleting needs the device number; without an already granted READ_PHONE_STATE no
            // request is made, and no permission prompt is shown on this path.
            boolean isPermission = NXRuntimePermissionManager.getInstance().checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE);

            if(!isPermission) {

                ToyLog.d("Phone number collection status : not used permission : " + isPermission);
                if(listener != null) {
                    listener.onResult(result);
                }
                return;
            }

            // Read directly from telephony; unlike processPhoneNumberCollection, an empty number
            // is not checked before the delete is sent.
            String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);

            // deletePolicy API 호출
            deletePhoneNumberPolicy(phoneNumber, new NPListener() {
                @Override
                public void onResult(NXToyResult nxToyResult) {

                    // The number is read again only for this log entry; the delete reply is then
                    // passed to listener as is.
                    ToyLog.d("Phone number collection status : delete phone number : ", "phoneNumber", NXTelephonyUtil.getPhoneNumber(activity));

                    if(listener != null) {
                        listener.onResult(nxToyResult);
                    }
                }
            });

            return;
        }

        // putPolicy API 호출
        processPhoneNumberCollection(activity, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                ToyLog.d("Phone number policy result : " + result);

                if(listener != null) {
                    listener.onResult(result);
                }
            }
        });

    }

    //displayTermsList : 회원가입 / 회원전환 당시, 노출된 약관 리스트 (정책이 붙어있던, 안붙어있던 전부)
    //policyTermsList : 정책이 붙은 약관 리스트
    private boolean isAddedTermsOfPolicy(List<NXToyTerm> displayTermsList, List<NXToyTerm> policyTermsList) {

        // True once any policy term ID is among the displayed term IDs; an empty list on either
        // side gives false. E.g. policy terms 2 and 8 against displayed terms 1 and 2 return true
        // at term 2.
        if(policyTermsList.isEmpty()) {

            ToyLog.d("policyTermsList is empty");
            return false;
        }


        if(displayTermsList.isEmpty()) {

            ToyLog.d("displayTermsList is empty");
            return false;
        }

        // Keyed by termID, so the test below is a lookup per policy term rather than a nested
        // scan.
        Map<Integer, NXToyTerm> displayTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(displayTermsList);

        for(NXToyTerm policyTermsItem : policyTermsList) {

            if(displayTermsMap.containsKey(policyTermsItem.termID)) {

                return true;
            }
        }

        return false;
    }

    /**
     * Stricter than isAddedTermsOfPolicy: every policy term ID must be a key of the map. An empty
     * map or an empty list gives false, which getPolicyStatus reads as NONE.
     */
    private boolean isAllIncludedTermsFromPolicy(HashMap<Integer, NXToyTerm> displayTermsMap, List<NXToyTerm> policyTermsList) {

        if(displayTermsMap.isEmpty() || policyTermsList.isEmpty()) {

            return false;
        }

        for(NXToyTerm term : policyTermsList) {

            if(!displayTermsMap.containsKey(term.termID)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Classifies the user's answer to a policy from the sign-up terms. E.g. linked terms 4 and 6
     * with sign-up entries 4 agreed and 6 disagreed return DISAGREE; with only entry 4 present,
     * NONE; with both agreed, AGREE.
     */
    public int getPolicyStatus(List<NXToyTerm> signUpTermsList, @NonNull NXPPolicy policy) {

        /*((~비교 대상~))
          1. 정책 대상 약관이 1개 이상 대상: 정책에 맵핑된 약관 수만큼, 회원가입, 전환 당시 정책에 해당하는 약관 내역이 있어야 함
          2. 정책 대상 약관이 0개 대상: action_pass         */

        List<NXToyTerm> policyTermsList = policy.getTermsList();

        // [EXPLAIN] 1. 정책 대상 약관이 없다면 무조건 동의
        if(policyTermsList.isEmpty()) {

            return POLICY_AGREE;
        }

        // Built only after the empty-policy shortcut, so a policy without terms never needs the
        // sign-up list.
        HashMap<Integer, NXToyTerm> signUpTermsMap = NXPTermsManager.getInstance().termsListToTermsMap(signUpTermsList);

        // [EXPLAIN] 2. 정책 대상 약관 중, 회원가입 약관 리스트에 포함되지 않은 약관이 있다면
        if(!isAllIncludedTermsFromPolicy(signUpTermsMap, policyTermsList)) {

            // A non-empty policy with an empty sign-up list also lands here, since the inclusion
            // check rejects an empty map.
            return POLICY_NONE;
        }

        // [EXPLAIN] 3. 정책 대상 약관 중 동의하지 않은 약관이 존재한다면,
        for(NXToyTerm targetTermItem : policyTermsList) {

            // get cannot return null here, because the inclusion check just confirmed every linked
            // ID is a key.
            int agreeStatus = signUpTermsMap.get(targetTermItem.termID).isAgree;

            if(agreeStatus != NXPTermsManager.TERMS_AGREE) {

                return POLICY_DISAGREE;
            }
        }

        // 위 조건을 모두 검증해도 별 문제가 없다면 모두 동의한 것
        return POLICY_AGREE;
    }

    /**
     * 개인정보 수집 동의 처리
     */

    public void setPersonalInformationConsingenmentState(final Activity activity, final int optionalTermsAgree, final NPListener listener) {

        /**
         * body
         * isTermsAgree	선택 약관 동의 여부 (1 약관 동의)
         */

        Map<String, Object> jsonParams = new HashMap<>();
        // The phone entry is sent empty; only the put method and the optional-terms flag carry
        // values in this request.
        jsonParams.put(CODE_VALIDATE_POLICY_DATA_PHONE, "");
        jsonParams.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD, NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_PUT);
        jsonParams.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_IS_TERMS_AGREE, optionalTermsAgree);

        // The validate reply is not inspected: it is passed on as is when collection is skipped,
        // and replaced by the collection result otherwise.
        validatePolicy(NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, jsonParams, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {

                // Collection continues when at least one network code is non-empty and
                // optionalTermsAgree is exactly 1.
                String mnc = NXTelephonyUtil.getMnc(activity);
                String mcc = NXTelephonyUtil.getMcc(activity);

                // mnc, mcc 정보가 모두 없으면 validate 결과만 전달
                if(NXStringUtil.isNull(mnc) && NXStringUtil.isNull(mcc)) {

                    if(listener != null) {
                        listener.onResult(nxToyResult);
                    }

                    return;
                }

                // 선택 약관 미동의 시 전화번호 미수집
                if(optionalTermsAgree != 1) {

                    if(listener != null) {
                        listener.onResult(nxToyResult);
                    }

                    return;
                }

                // 전화번호 정책 수집 동의 UI 노출
                processPhoneNumberCollection(activity, listener);
            }
        });

    }

    /**
     * 전화번호 수집 동의 팝업
     */
    public void showPhonePermissionConfirmationDialog(@NonNull Activity activity, final NPListener listener) {

        // 1. 전화번호 수집 동의 UI
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);

        // Three localized strings fill the top, bold middle and bottom parts of the shared confirm
        // dialog.
        String permissionAlertMessageTop = localeManager.getString(R.string.npres_phone_number_collection_policy_msg_top);
        String permissionAlertMessage = localeManager.getString(R.string.npres_phone_number_collection_policy_msg);
        String permissionAlertMessageBottom = localeManager.getString(R.string.npres_phone_number_collection_policy_msg_bottom);

        showPermissionConfirmDialog(activity, permissionAlertMessageTop , permissionAlertMessage, permissionAlertMessageBottom, listener);
    }

    /**
     * Builds and shows a one-button notice on the UI thread, so it may be called from a callback
     * thread. Confirming and cancelling both report an empty success result, so callers continue
     * the same way after either.
     */
    public void showPermissionConfirmDialog(@NonNull final Activity activity, final String permissionAlertMessageTop, final String permissionAlertMessage, final String permissionAlertMessageBottom, final NPListener listener) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LayoutInflater layoutInflater = activity.getLayoutInflater();
                // Inflated without a parent because the AlertDialog becomes the view's container
                // through setView.
                View layout = layoutInflater.inflate(R.layout.nxp_permission_confirm_alert_view, null);

                Button confirmButton = (Button)layout.findViewById(R.id.permissionConfirmButton);
                TextView messageTextViewTop = (TextView)layout.findViewById(R.id.permissionConfirmMessageTop);
                TextView messageTextView = (TextView)layout.findViewById(R.id.permissionConfirmMessage);
                TextView messageTextViewBottom = (TextView)layout.findViewById(R.id.permissionConfirmMessageBottom);

                messageTextViewTop.setText(permissionAlertMessageTop);
                messageTextView.setText(permissionAlertMessage);
                messageTextView.setTypeface(messageTextView.getTypeface(), Typeface.BOLD);
                messageTextViewBottom.setText(permissionAlertMessageBottom);

                NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(activity);

                // Without a locale manager the button keeps the text from the layout.
                if(localeManager != null) {
                    confirmButton.setText(localeManager.getString(R.string.confirm));
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // The dialog returned by create() here is not kept; listeners are attached to the
                // one that show() returns.
                builder.setView(layout).create();
                final AlertDialog alertDialog =builder.show();
                // Outside touches are ignored, so back press is the only way to cancel besides the
                // button.
                alertDialog.setCanceledOnTouchOutside(false);

                // Reports success before dismissing; dismiss() does not fire the cancel listener
                // below, so listener is called once per dialog.
                confirmButton.setOnClickListener(new NXClickListener() {
                    @Override
                    protected void onSwallowClick(View v) {

                        if(listener != null) {
                            NXToyResult nxToyResult = new NXToyResult(0, "", "");
                            listener.onResult(nxToyResult);
                        }

                        alertDialog.dismiss();

                    }
                });

                // Reached on back press, which reports the same empty success as confirming.
                alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                        if(listener != null) {

                            NXToyResult nxToyResult = new NXToyResult(0, "", "");
                            listener.onResult(nxToyResult);

                        }
                    }
                });
            }
        });
    }

    //======================================= 전화번호 수집 =======================================
    public void getPhoneNumberPolicy(Activity activity, final String phoneNumber, NPListener listener) {

        // A new V1 or V2 implementation is built on each call from the stored policy API version;
        // none is cached.
        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();

        phoneNumberPolicy.getPolicy(activity, phoneNumber, listener);

    }

    /**
     * The implementation chosen by createPhoneNumberPolicy sends the put and reports through
     * listener.
     */
    public void putPhoneNumberPolicy(final String phoneNumber, final NPListener listener) {

        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();

        phoneNumberPolicy.putPolicy(phoneNumber, listener);
    }

    /**
     * Same choice of implementation as the put; phone-number flows also call this with an empty
     * number after a permission denial.
     */
    public void deletePhoneNumberPolicy(final String phoneNumber, final NPListener listener) {

        NXPPhoneNumberPolicy phoneNumberPolicy = createPhoneNumberPolicy();

        phoneNumberPolicy.deletePolicy(phoneNumber, listener);
    }

    /**
     * Full collection flow. READ_PHONE_STATE must be declared in the manifest. The per-account
     * flag and the current number decide whether to continue; then a notice dialog, a permission
     * request through setPhoneNumberPolicy, and finally a put of the number. A refusal deletes the
     * policy and clears the flag instead.
     */
    private void processPhoneNumberCollection(final Activity activity, final NPListener listener) {

        // Fails at once with FAILED_GET_PHONE_NUMBER when the permission is absent from the
        // manifest, before any dialog or prompt.
        boolean isPermissionFromManifest = NXRuntimePermissionManager.getInstance().isPermissionFromManifest(activity, Manifest.permission.READ_PHONE_STATE);

        if(!isPermissionFromManifest) {

            if(listener != null) {

                NXToyResult nxToyResult = new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", "");

                listener.onResult(nxToyResult);
            }
            return;
        }

        // Captured once, so the callbacks below update the flag of the account that was active
        // when collection began.
        final long npsn = NXToySessionManager.getInstance().getSession().getNpsn();

        // Handles setPhoneNumberPolicy's answer: a denial clears the flag, deletes with an empty
        // number, and reports PERMISSION_DENIED whatever the delete returned; an empty number
        // clears the flag and reports FAILED_GET_PHONE_NUMBER; otherwise the number is put.
        final NPListener permissionListener = new NPListener() {

            @Override
            public void onResult(NXToyResult result) {

                ToyLog.d("collectPhoneNumber Result : " + result.toString());

                // 사용자가 읽기 전화 상태(READ_PHONE_STATE) 권한을 허용하지 않는 경우
                NPListener lisenter4delete = new NPListener() {
                    @Override
                    public void onResult(NXToyResult nxToyResult) {

                        if(listener != null) {

                            NXToyResult result = new NXToyResult(NXToyErrorCode.PERMISSION_DENIED.getCode(), "", "");

                            listener.onResult(result);
                        }
                    }
                };

                // The denial result from setPhoneNumberPolicy is a plain NXToyResult, so it has to
                // be handled before the cast below.
                if(result.errorCode == NXToyErrorCode.PERMISSION_DENIED.getCode()) {

                    ToyLog.d("Read phone state permission denied. errorText : " + result.errorText);

                    // 전화번호 수집하지 않았다는 정보 기록
                    NXToyCommonPreferenceController.getInstance().setHasPhoneNumberFlag(npsn, false);

                    // 전화번호 수집 정책 미동의 API 요청
                    String phoneNumber = "";
                    // The delete reply is replaced by a PERMISSION_DENIED result inside
                    // lisenter4delete.
                    deletePhoneNumberPolicy(phoneNumber, lisenter4delete);

                    return;
                }

                // The cast holds because setPhoneNumberPolicy builds an NXToyPhoneNumberResult for
                // both outcomes that are not a denial.
                NXToyPhoneNumberResult phoneNumberResult = (NXToyPhoneNumberResult)result;
                String phoneNumber = phoneNumberResult.result.phoneNumber;

                // Also catches the FAILED_GET_PHONE_NUMBER result, whose phoneNumber field is
                // never set.
                if(NXStringUtil.isNull(phoneNumber)) {

                    ToyLog.d("Not found phone number. errorText : " + result.errorText);

                    // 전화번호 수집하지 않았다는 정보 기록
                    NXToyCommonPreferenceController.getInstance().setHasPhoneNumberFlag(npsn, false);

                    if(listener != null) {

                        NXToyResult nxToyResult = new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", "");

                        listener.onResult(nxToyResult);
                    }

                    return;
                }

                // The put result goes to the caller unchanged, and the flag is not written on this
                // path.
                putPhoneNumberPolicy(phoneNumber, listener);
            }
        };

        // The number is read only when the permission is already granted; otherwise it counts as
        // empty.
        boolean isPermission = NXRuntimePermissionManager.getInstance().checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE);

        // 전화번호 가져올 수 있는 상태인지 여부 (true or false);
        boolean hasPhoneNumberFlag = NXToyCommonPreferenceController.getInstance().getHasPhoneNumberFlag(npsn);
        String phoneNumber = isPermission ? NXTelephonyUtil.getPhoneNumber(activity) : "";

        // 전화번호 가져올 수 없고, 전화번호 사용 하는 상태도 아닌 경우 (전화번호 정책 수집 동의 as OFF)
        if(!hasPhoneNumberFlag && NXStringUtil.isNull(phoneNumber)) {

            // Stops without any dialog when the account was marked as having no number and none
            // can be read now. E.g. flag false with no permission gives FAILED_GET_PHONE_NUMBER;
            // with the flag true, the dialog shows even without permission.
            if(listener != null) {

                NXToyResult nxToyResult = new NXToyResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "", "");

                listener.onResult(nxToyResult);
            }

            return;
        }

        // The notice dialog reports success on both confirm and cancel, so the permission request
        // always follows it.
        NPListener processCollectPhonePermissionConfirmListener = new NPListener() {

            @Override
            public void onResult(NXToyResult result) {

                setPhoneNumberPolicy(activity, permissionListener);
            }
        };

        // Only the notice is shown here; the system permission prompt comes after the user closes
        // it.
        showPhonePermissionConfirmationDialog(activity, processCollectPhonePermissionConfirmListener);
    }

    /**
     * Requests READ_PHONE_STATE without an explanation screen. Answers with an
     * NXToyPhoneNumberResult holding the device number, or FAILED_GET_PHONE_NUMBER when the number
     * is empty, or PERMISSION_DENIED after the user taps the follow-up alert.
     */
    public void setPhoneNumberPolicy(final Activity activity, final NPListener listener) {

        final String[] permissions = { Manifest.permission.READ_PHONE_STATE };

        NXRuntimePermissionListener nexonRuntimePermissionListener = new NXRuntimePermissionListener() {

            @Override
            public void onResult(final int requestCode, final String[] permissions, final int[] grantResults) {

                // An empty grantResults array, as Android returns when the request is interrupted,
                // counts as a denial.
                if( grantResults.length < 1 || grantResults[0] == PackageManager.PERMISSION_DENIED)
                {
                    // listener is called only from the alert's click handler, so nothing is
                    // reported until the user taps it.
                    NXRuntimePermissionManager.getInstance().showPermissionAlert(activity,NXToyLocaleManager.getInstance().getString(R.string.npres_runtime_permission_message_after),new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            NXToyResult result = new NXToyResult();
                            result.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                            result.errorText = NXToyLocaleManager.getInstance().getString(R.string.npres_runtime_permission_denied_msg);
                            result.errorDetail = NXToyLocaleManager.getInstance().getString(R.string.npres_runtime_permission_denied_msg);
                            ToyLog.d(result.toString());
                            if(listener != null) {
                                listener.onResult(result);
                            }
                        }
                    });

                    return;
                }
                String phoneNumber = NXTelephonyUtil.getPhoneNumber(activity);

                // Built before the empty check but delivered only when a number was found.
                NXToyPhoneNumberResult result = new NXToyPhoneNumberResult(0, "success", "");
                result.result.phoneNumber = phoneNumber;


                if(NXStringUtil.isNull(phoneNumber)) {

                    if(listener != null) {

                        NXToyPhoneNumberResult phoneNumberResult = new NXToyPhoneNumberResult(NXToyErrorCode.FAILED_GET_PHONE_NUMBER.getCode(), "Not found phone number", "");

                        listener.onResult(phoneNumberResult);
                    }

                    return;
                }

                if(listener != null) {

                    listener.onResult(result);
                }
            }
        };

        // The request code routes the system's answer back to the listener built above.
        NXRuntimePermissionManager.getInstance().requestPermissionsWithoutExplanation(activity, permissions, NPPermissionRequestCodes.REQUEST_PHONE_NUMBER_PERMISSION, nexonRuntimePermissionListener);

    }

    //========================================================================================

    //======================================= 광고성 푸시수신/심야광고성 푸시 수신 처리 =======================================

    public void setDefaultPushPolicyIfNotRegistered(final Context applicationContext, final NPListener listener) {

        // Registers defaults only for accounts the push server does not know: version 1 is
        // skipped, and an existing registration or any other error is left alone. The listener
        // always gets an empty default result, never the server's reply.
        if(NXPPush.getPushServiceVersion() == 1) {

            if(listener != null) {
                listener.onResult(new NXToyResult());
            }
            return;
        }

        NXPPush.getPolicy(applicationContext, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                ToyLog.d("getPushPolicyResult: " + result);

                // An existing registration keeps the user's current choices.
                if(result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {

                    if(listener != null) {
                        listener.onResult(new NXToyResult());
                    }

                    return;
                }

                if(result.errorCode != NXPPushErrorCode.NotRegisteredNpsn.getValue()) {

                    if(listener != null) {
                        listener.onResult(new NXToyResult());
                    }

                    return;
                }

                // 등록되지 않은 경우 광고성/야간 푸시 모두 수신으로 등록
                NXPPushPolicies pushPolicies = new NXPPushPolicies();
                // An unregistered account is registered with ad and night push both on, unlike
                // getPushPolicy, which reports unregistered as both off.
                pushPolicies.setEnableAdPolicy(true);
                pushPolicies.setEnableNightPolicy(true);

                NXPPush.setPolicy(applicationContext, pushPolicies, new NPListener() {
                    @Override
                    public void onResult(NXToyResult result) {

                        if(listener != null) {
                            listener.onResult(new NXToyResult());
                        }
                    }
                });
            }
        });
    }

    public void getPushPolicy(Context context, final NPListener listener) {

        // Not-logged-in sessions get TOYSERVER_AUTH_NOT_VALID before any version check or request.
        if(NXToySessionManager.getInstance().getSession().getType() == NXToyLoginType.LoginTypeNotLogined.getValue()) {

            NXToyResult result = new NXToyGetPushPolicyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), "not logged in user", "not logged in user");
            result.requestTag = NXToyRequestTag.GetPushPolicy.getValue();

            if(listener != null) {
                listener.onResult(result);
            }

            return;
        }

        // Push settings with ad and night flags need version 2 or later.
        if(NXPPush.getPushServiceVersion() < 2) {

            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult result = new NXToyGetPushPolicyResult(errorCode.getValue(), errorCode.getMessage(), errorCode.getMessage());
            result.requestTag = NXToyRequestTag.GetPushPolicy.getValue();

            if(listener != null) {
                listener.onResult(result);
            }

            return;
        }

        NXPPush.getPolicy(context, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                // A not-registered account becomes a success with both flags off, so callers see
                // it as opted out rather than as an error.
                if(result.errorCode == NXPPushErrorCode.NotRegisteredNpsn.getValue()) {

                    NXToyGetPushPolicyResult getPushPolicyResult = (NXToyGetPushPolicyResult) result;

                    // The same result object is reused with its error fields cleared and a fresh
                    // policies object attached.
                    getPushPolicyResult.errorCode = 0;
                    getPushPolicyResult.errorText = "";
                    getPushPolicyResult.errorDetail = "";

                    NXPPushPolicies pushPolicies = new NXPPushPolicies();
                    pushPolicies.setEnableAdPolicy(false);
                    pushPolicies.setEnableNightPolicy(false);

                    getPushPolicyResult.result.policies = pushPolicies;

                    if(listener != null) {
                        listener.onResult(getPushPolicyResult);
                    }
                    return;
                }

                if(listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    public void setPushPolicy(Context context, final int pushStatus, NPListener listener) {

        // 푸시 서비스 v1 에서만 지원
        if(NXPPush.getPushServiceVersion() != 1) {

            // The error tag follows the requested status: 1 gives OnPush, anything else OffPush.
            int requestTag = pushStatus == 1 ? NXToyRequestTag.OnPush.getValue() : NXToyRequestTag.OffPush.getValue();

            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;

            NXToyResult result = new NXToyResult(
                    errorCode.getValue(),
                    errorCode.getMessage(),
                    errorCode.getMessage(),
                    requestTag
            );


            if(listener != null) {
                listener.onResult(result);
            }

            return;
        }

        // 인자 1(on), 그 외(off)
        boolean enableAdPolicy = pushStatus == 1 ? true : false;

        // Only the ad flag is set for version 1; pushStatus 1 means on, every other value off.
        NXPPushPolicies pushPolicies = new NXPPushPolicies();
        pushPolicies.setEnableAdPolicy(enableAdPolicy);

        NXPPush.setPolicy(context, pushPolicies, listener);
    }

    public void setPushPolicy(Context context, NXPPushPolicies pushPolicies, NPListener listener) {

        // The NXPPushPolicies overload needs version 2 or later and a non-null policies object;
        // each failure gets its own error code under the SetPushPolicy tag.
        if(NXPPush.getPushServiceVersion() < 2) {

            NXPPushErrorCode errorCode = NXPPushErrorCode.UnSupportedVersionError;
            NXToyResult result = new NXToyResult(
                    errorCode.getValue(),
                    errorCode.getMessage(),
                    errorCode.getMessage(),
                    NXToyRequestTag.SetPushPolicy.getValue()
            );

            if(listener != null) {
                listener.onResult(result);
            }

            return;
        }

        if(pushPolicies == null) {

            NXPPushErrorCode errorCode = NXPPushErrorCode.ParameterInvalid;
            NXToyResult result = new NXToyResult(
                    errorCode.getValue(),
                    errorCode.getMessage(),
                    errorCode.getMessage(),
                    NXToyRequestTag.SetPushPolicy.getValue()
            );

            if(listener != null) {
                listener.onResult(result);
            }

            return;
        }

        NXPPush.setPolicy(context, pushPolicies, listener);
    }

    // 한국 계정이 아니면 광고성 푸시 수신
    private NXPPushPolicies makeV1PushPolicies(boolean didAgreeAdPushTerms) {

        // Outside Korea the argument is overridden to true, so only Korean accounts can end up
        // with ad push off.
        if(NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea) {

            ToyLog.d("didAgreeAdPushTerms:" + didAgreeAdPushTerms);

        }else {

            didAgreeAdPushTerms = true;
        }

        NXPPushPolicies pushPolicies = new NXPPushPolicies();
        pushPolicies.setEnableAdPolicy(didAgreeAdPushTerms);

        return pushPolicies;
    }

    // 한국 계정이 아니면 광고성/야간 푸시 모두 수신
    private NXPPushPolicies makeV2PushPolicies(boolean didAgreeAdPushTerms, boolean didAgreeNightPushTerms) {

        NXPPushPolicies pushPolicies = new NXPPushPolicies();

        // Korean accounts use both arguments as given; elsewhere both flags are forced on whatever
        // was passed.
        if(NXToyLocaleManager.getInstance().getCountry() == NXLocale.COUNTRY.Korea) {

            ToyLog.d("didAgreeAdPushTerms:" + didAgreeAdPushTerms + ", didAgreeNightPushTerms:" + didAgreeNightPushTerms);
            pushPolicies.setEnableAdPolicy(didAgreeAdPushTerms);
            pushPolicies.setEnableNightPolicy(didAgreeNightPushTerms);

        }else {

            pushPolicies.setEnableAdPolicy(true);
            pushPolicies.setEnableNightPolicy(true);
        }

        return pushPolicies;
    }

    //======================================= 광고성 푸시수신/심야광고성 푸시 수신 처리 END =======================================

    public void putEmailPolicy(final String emailID, final NPListener targetListener) {

        // Posts the put and, when a listener exists, retags the reply as PutEmailPolicy and
        // attaches a new policy typed as email before delivery; with a null listener the reply is
        // not delivered.
        ToyLog.d("EmailPolicy V2(Put)");

        NXToyPutEmailPolicyRequest toyRequest = new NXToyPutEmailPolicyRequest(emailID);

        NXToyRequestPostman.getInstance().postRequest(toyRequest, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult result) {

                if(targetListener == null) {

                    ToyLog.d("EmailPolicy V2(Put) : listener is null");

                    return;
                }

                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult)result;

                emailPolicyResult.requestTag = NXToyRequestTag.PutEmailPolicy.getValue();
                // Replacing the policy means callers see only the email type; any policy the reply
                // carried is dropped.
                emailPolicyResult.result.policy = new NXPPolicy();
                emailPolicyResult.result.policy.setType(CODE_POLICY_TYPE_EMAIL);

                ToyLog.d("EmailPolicy V2(Put) : return result - " + result.toString());

                targetListener.onResult(emailPolicyResult);
            }
        });
    }

    public void deleteEmailPolicy(final String emailID, final NPListener targetListener) {

        // Handled like putEmailPolicy but tagged DeleteEmailPolicy;
        // processSetupPolicyWithEmailCollection passes a null listener, so its reply goes nowhere.
        ToyLog.d("EmailPolicy V2(Delete)");

        NXToyDeleteEmailPolicyRequest toyRequest = new NXToyDeleteEmailPolicyRequest(emailID);

        NXToyRequestPostman.getInstance().postRequest(toyRequest, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult result) {

                if(targetListener == null) {

                    ToyLog.d("EmailPolicy V2(Delete) : listener is null");

                    return;
                }

                NXToyEmailPolicyResult deleteEmailPolicyResult = (NXToyEmailPolicyResult)result;

                deleteEmailPolicyResult.requestTag = NXToyRequestTag.DeleteEmailPolicy.getValue();
                deleteEmailPolicyResult.result.policy = new NXPPolicy();
                deleteEmailPolicyResult.result.policy.setType(CODE_POLICY_TYPE_EMAIL);

                ToyLog.d("EmailPolicy V2(Delete) : return result - " + result.toString());

                targetListener.onResult(deleteEmailPolicyResult);

            }
        });

    }

    public void getEmailPolicy(final NPListener targetListener) {

        // Same handling again, tagged GetEmailPolicy; the request carries no email ID.
        ToyLog.d("EmailPolicy V2(Get)");

        NXToyGetEmailPolicyRequest toyRequest = new NXToyGetEmailPolicyRequest();

        NXToyRequestPostman.getInstance().postRequest(toyRequest, new NXToyRequestListener() {

            @Override
            public void onComplete(NXToyResult result) {

                if(targetListener == null) {

                    ToyLog.d("EmailPolicy V2(Get) : listener is null");

                    return;
                }

                NXToyEmailPolicyResult emailPolicyResult = (NXToyEmailPolicyResult)result;

                emailPolicyResult.requestTag = NXToyRequestTag.GetEmailPolicy.getValue();
                emailPolicyResult.result.policy = new NXPPolicy();
                emailPolicyResult.result.policy.setType(CODE_POLICY_TYPE_EMAIL);

                ToyLog.d("EmailPolicy V2(Get) : return result - " + result.toString());

                targetListener.onResult(emailPolicyResult);

            }
        });
    }

    /**
     * Reports in result.isEnable whether SMS is enabled, starting from false. Only Korean accounts
     * with READ_PHONE_STATE granted are checked. Under policy version 2 the phone policy's
     * isSubscription must be 1. Otherwise the V1 terms list needs an agreed phone-collection
     * policy and a validate get answering CODE_POLICY_NONE_TARGET_USER.
     */
    public void getSmsEnabled(final Activity activity, final NPListener targetListener) {

        // One result object is shared by every branch and filled in by the callbacks, so error
        // fields end as those of the last server reply.
        final NXToyGetSmsEnabledResult result = new NXToyGetSmsEnabledResult(0, "", "");
        result.requestTag = NXToyRequestTag.GetSmsEnabled.getValue();
        result.result.isEnable = false;

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();

        // 한국 계정에서만 유효함
        if(localeManager.getCountry() != NXLocale.COUNTRY.Korea) {

            if(targetListener != null) {
                targetListener.onResult(result);
            }

            return;
        }

        // Checked only, never requested; a missing permission ends the call with
        // PERMISSION_DENIED.
        boolean isPermission = NXRuntimePermissionManager.getInstance().checkGrantedPermission(activity, Manifest.permission.READ_PHONE_STATE);

        if(!isPermission) {

            if(targetListener != null) {

                // Error fields are set only when a listener exists, since nothing else reads this
                // result.
                result.errorCode = NXToyErrorCode.PERMISSION_DENIED.getCode();
                result.errorText = localeManager.getString(R.string.npres_runtime_permission_denied_common_msg);
                targetListener.onResult(result);
            }

            return;
        }

        if(getPolicyVersion() == 2) {

            getPhoneNumberPolicy(activity, NXTelephonyUtil.getPhoneNumber(activity), new NPListener() {
                @Override
                public void onResult(NXToyResult nxToyResult) {

                    result.errorCode = nxToyResult.errorCode;
                    result.errorText = nxToyResult.errorText;
                    result.errorDetail = nxToyResult.errorDetail;

                    if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {

                        NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)nxToyResult;

                        // isSubscription 1 means enabled; any other value keeps false.
                        result.result.isEnable = phoneNumberPolicyResult.result.isSubscription == 1;
                    }

                    if(targetListener != null) {
                        targetListener.onResult(result);
                    }
                }
            });

            return;
        }

        getPolicyListV1(activity, NXPPolicyManager.TYPE_POLICY_TERMS, new NPListener() {
            @Override
            public void onResult(NXToyResult nxToyResult) {

                result.errorCode = nxToyResult.errorCode;
                result.errorText = nxToyResult.errorText;
                result.errorDetail = nxToyResult.errorDetail;

                NXToyPolicyResult policyResult = (NXToyPolicyResult)nxToyResult;

                List<NXToyPolicy> policyList = policyResult.result.policy;

                boolean hasCodePolicyCollectionPhoneNumber = false;

                // A failed list request or a null list leaves the flag false, and the copied error
                // fields are returned.
                if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode() && policyList != null) {

                    for(NXToyPolicy policyItem : policyList) {

                        // isTermsAgree 1 marks the phone-collection policy as agreed; the loop
                        // stops at the first match.
                        if(policyItem.code == NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER && policyItem.isTermsAgree == 1) {


                            hasCodePolicyCollectionPhoneNumber = true;
                            break;
                        }
                    }
                }

                if(!hasCodePolicyCollectionPhoneNumber) {

                    if(targetListener != null) {
                        targetListener.onResult(result);
                    }

                    return;
                }

                // The validate get sends the current device number so the server can report that
                // number's collection state.
                Map<String, Object> jsonParams = new HashMap<>();
                jsonParams.put(CODE_VALIDATE_POLICY_DATA_PHONE, NXTelephonyUtil.getPhoneNumber(activity));
                jsonParams.put(NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD, NXPPolicyManager.CODE_VALIDATE_POLICY_DATA_METHOD_GET);

                // 전화번호 수집 동의 상태 정보 요청
                validatePolicy(NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, jsonParams, new NPListener() {
                    @Override
                    public void onResult(NXToyResult nxToyResult) {

                        result.errorCode = nxToyResult.errorCode;
                        result.errorText = nxToyResult.errorText;
                        result.errorDetail = nxToyResult.errorDetail;

                        if(nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {

                            NXToyValidatePolicyResult validatePolicyResult = (NXToyValidatePolicyResult)nxToyResult;

                            // Only this reply code turns SMS on; other success codes keep false.
                            if(validatePolicyResult.result.code == CODE_POLICY_NONE_TARGET_USER) {

                                result.result.isEnable = true;
                            }
                        }

                        if(targetListener != null) {
                            targetListener.onResult(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Version 1 picks V1; any other stored value, such as 0 or 3, picks V2.
     */
    private NXPPhoneNumberPolicy createPhoneNumberPolicy() {

        if(getPolicyVersion() == 1) {
            return new NXPPhoneNumberPolicyImplV1();
        }

        return new NXPPhoneNumberPolicyImplV2();
    }

    //======================================= 대금결제 =======================================
    private NXPFundsSettlementPolicy createFundsSettlementPolicy() {

        // Same rule as createPhoneNumberPolicy: only version 1 maps to V1.
        if(getPolicyVersion() == 1) {
            return new NXPFundsSettlementPolicyImplV1();
        }

        return new NXPFundsSettlementPolicyImplV2();
    }

    /**
     * Checks funds settlement consent before a purchase. Not-logged-in users get
     * TOYSERVER_AUTH_NOT_VALID; otherwise the policy is fetched and its status picks the consent
     * dialog (DISAGREE), the item confirm dialog (AGREE), or an immediate answer (NONE, error or
     * no policy). Each result carries item name, price and product ID, with empty strings in place
     * of null ones.
     */
    public void showFundsSettlement(final Activity activity, final String itemName, final String itemPrice, final String productId, final NPListener listener) {

        ToyLog.d("showFundsSettlement  "+"itemName:"+itemName+"  itemPrice:"+itemPrice + " productId:"+productId);

        NXToySession currentSession = NXToySessionManager.getInstance().getSession();

        NXToyLoginType currentLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(currentSession.getType());

        if(currentLoginType == NXToyLoginType.LoginTypeNotLogined) {

            if(listener != null) {

                String errorMessage = NXToyLocaleManager.getInstance().getString(R.string.npres_get_userinfo_fail);
                // The tag names the request that would have been made: GetPolicy under version 1,
                // GetPolicyList otherwise.
                int requestTag = getPolicyVersion() == 1 ? NXToyRequestTag.GetPolicy.getValue() : NXToyRequestTag.GetPolicyList.getValue();
                NXToyResult result = new NXToyResult(NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.getCode(), errorMessage, "", requestTag);

                listener.onResult(makeFundsSettlementPolicyResult(result, itemName, itemPrice, productId));
            }

            return;
        }

        // Final callback shared by both dialogs; with a null caller listener the dialog's outcome
        // is dropped.
        final NPListener resultListener = new NPListener() {

            @Override
            public void onResult(NXToyResult result) {

                if(listener == null) {
                    return;
                }

                // Under version 2 the dialog's result is retagged GetPolicyList before wrapping.
                if(getPolicyVersion() == 2) {
                    result.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                }

                NXToyFundsSettlementPolicyResult policyResult = makeFundsSettlementPolicyResult(result, itemName, itemPrice, productId);


                listener.onResult(policyResult);
            }
        };


        NPListener policyListener = new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                NXToyFundsSettlementPolicyResult policyResult = makeFundsSettlementPolicyResult(result, itemName, itemPrice, productId);

                // Wrapping first means the error path also returns a funds settlement result with
                // item fields.
                if(policyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("Method Name : showFundsSettlement : error result : " + policyResult.toString());

                    if(listener != null) {
                        listener.onResult(policyResult);
                    }
                    return;
                }

                // A successful reply without a policy is returned as is, and no dialog is shown.
                if(policyResult.result.policy == null) {
                    if(listener != null) {
                        listener.onResult(policyResult);
                    }

                    return;
                }

                NXPPolicy fundsSettlementPolicy = policyResult.result.policy;

                // DISAGREE shows the consent dialog with the policy's linked terms; its outcome
                // arrives through resultListener.
                if(fundsSettlementPolicy.getStatus() == NXPPolicyManager.POLICY_DISAGREE) {

                    NPFundsSettlementDialog fundsSettlementDialog = NPFundsSettlementDialog.newInsatnce(activity, itemName, itemPrice);
                    fundsSettlementDialog.setResultListener(resultListener);
                    fundsSettlementDialog.setPolicyTerms(fundsSettlementPolicy.getTermsList());
                    fundsSettlementDialog.showDialog(activity, "NPFundsSettlementDialog");

                }else if(fundsSettlementPolicy.getStatus() == NXPPolicyManager.POLICY_AGREE) {

                    // AGREE skips consent and shows only the item confirmation; confirm and close
                    // both report through resultListener.
                    NPFundsSettlementItemConfirmDialog npFundsSettlementItemConfirmDialog = NPFundsSettlementItemConfirmDialog.newInstance(activity, itemName, itemPrice, false);
                    npFundsSettlementItemConfirmDialog.setResultListener(new NPFundsSettlementItemConfirmDialog.NPSettlementFundItemConfirmListener() {
                        @Override
                        public void onConfirm(NXToyResult result) {

                            if(resultListener != null) {
                                resultListener.onResult(result);
                            }
                        }

                        @Override
                        public void onClose(NXToyResult result) {

                            if(resultListener != null) {
                                resultListener.onResult(result);
                            }
                        }

                        @Override
                        public void onCancel() {

                            // Cancel only logs, so no result is delivered for it.
                            ToyLog.d("Back button visibility is gone");
                            ToyLog.d("On click back button - NPFundsSettlementItemConfirmDialog");
                        }
                    });
                    npFundsSettlementItemConfirmDialog.setPolicyTerms(fundsSettlementPolicy.getTermsList());
                    npFundsSettlementItemConfirmDialog.showDialog(activity, "NPFundsSettlementItemConfirmDialog");

                }else {

                    // NONE and any other status return the wrapped policy result without showing
                    // UI.
                    if(listener != null) {
                        listener.onResult(policyResult);
                    }
                }
            }
        };

        // The implementation is chosen from the stored policy API version at the time of this
        // call.
        NXPFundsSettlementPolicy npFundsSettlementPolicy = createFundsSettlementPolicy();
        npFundsSettlementPolicy.getPolicy(activity, policyListener);
    }


    /**
     * Forwards date to the versioned implementation's put and relays its result unchanged.
     */
    public void putFundsSettlementPolicy(final Context context, final String date, final NPListener listener) {

        NXPFundsSettlementPolicy fundsSettlementPolicy = createFundsSettlementPolicy();
        fundsSettlementPolicy.putPolicy(context, date, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {

                if(listener != null) {
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Adds the item fields to a result the caller can return directly.
     */
    private NXToyFundsSettlementPolicyResult makeFundsSettlementPolicyResult(NXToyResult result, String itemName, String itemPrice, String productId) {

        NXToyFundsSettlementPolicyResult policyResult;

        // An existing funds settlement result is mutated in place rather than copied.
        if(result instanceof NXToyFundsSettlementPolicyResult) {

            policyResult = (NXToyFundsSettlementPolicyResult)result;

        }else {

            // Any other result type, such as the not-logged-in error, is copied field by field
            // into a new funds settlement result.
            policyResult = new NXToyFundsSettlementPolicyResult();
            policyResult.errorCode = result.errorCode;
            policyResult.errorText = result.errorText;
            policyResult.errorDetail = result.errorDetail;
            policyResult.requestTag = result.requestTag;
        }

        // Null or empty item strings become "", so callers never see null item fields.
        policyResult.result.itemName = NXStringUtil.isNull(itemName) ? "" : itemName;
        policyResult.result.itemPrice = NXStringUtil.isNull(itemPrice) ? "" : itemPrice;
        policyResult.result.productId = NXStringUtil.isNull(productId) ? "" : productId;

        return policyResult;
    }

    //========================================================================================

}
