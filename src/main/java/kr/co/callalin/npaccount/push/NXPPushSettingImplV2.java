/*
 * Fetches and updates push-notification consent policies through the shared request postman.
 * getPolicy posts a get request, files push policies keyed "1" and "2" into the ad and night slots
 * and every kind policy into the game list, caches the ad and night flags in static fields, then
 * reports a result tagged GetPushPolicy. setPolicy first runs getPolicy when no ad flag is cached,
 * then posts a main-looper runnable that validates the ad/night combination, builds the toy and
 * game parameter maps and posts the update. A successful update refreshes the same static cache,
 * which every instance shares.
 */
package kr.co.callalin.npaccount.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.npaccount.push.request.v2.NXToyGetPolicyRequest;
import kr.co.callalin.npaccount.push.request.v2.NXToyPostPolicyRequest;
import kr.co.callalin.npaccount.push.result.v2.NXToyGetPolicyResult;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPushSettingImplV2 implements NXPPushSetting  {
    public static final String KEY_AD_PUSH_POLICY = "1";
    public static final String KEY_NIGHT_PUSH_POLICY = "2";



    public static final String RESPONSE_POLICIES = "policies";
    public static final String RESPONSE_KIND = "kind";
    public static final String RESPONSE_PUSH ="push";

    public static final String RESPONSE_NAME = "name";
    public static final String RESPONSE_ENABLE = "enable";

    /**
     * Static cache shared across instances; null means neither a successful getPolicy nor a
     * successful setPolicy has supplied that flag yet.
     */
    private static Boolean adPushEnabled;
    private static Boolean nightPushEnabled;

    @Override
    public void getPolicy(Context context, final NPListener listener){

        NXToyGetPolicyRequest request = new NXToyGetPolicyRequest();
        NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {
                // On failure the error code, text and detail are rewrapped as a push-policy
                // result, and the method returns before the cache is touched, so earlier cached
                // flags stay as they were.
                if (nxToyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("get policy failed. errorCode:" +nxToyResult.errorCode + " , message:" + nxToyResult.errorText);
                    NXToyGetPushPolicyResult getPushPolicyResult = new NXToyGetPushPolicyResult(nxToyResult.errorCode,nxToyResult.errorText, nxToyResult.errorDetail);
                    getPushPolicyResult.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
                    if (listener != null) {
                        listener.onResult(getPushPolicyResult);
                    }
                    return;
                }

                NXPPushPolicies pushPolicies = new NXPPushPolicies();
                NXToyGetPolicyResult toyGetPolicyResult = (NXToyGetPolicyResult)nxToyResult;
                NXToyGetPolicyResult.PoliciesAgreeStatement policiesAgreeStatement;
                NXToyGetPolicyResult.Push  push = toyGetPolicyResult.push;
                if (push != null && push.policies != null) {
                    // Only keys "1" and "2" land in the ad and night slots; any other push key is
                    // dropped, while every kind key below goes into the game list.
                    for(String key : push.policies.keySet()) {

                        policiesAgreeStatement = push.policies.get(key);
                        Boolean enable = policiesAgreeStatement.enable;
                        String name = policiesAgreeStatement.name;
                        NXPPushPolicy nxpPushPolicy = new NXPPushPolicy(key, enable, name);
                        switch(key) {
                            case NXPPushSettingImplV2.KEY_AD_PUSH_POLICY:
                                pushPolicies.setAdPolicy(nxpPushPolicy);
                                break;
                            
                            case NXPPushSettingImplV2.KEY_NIGHT_PUSH_POLICY:
                                pushPolicies.setNightPolicy(nxpPushPolicy);
                                break;
                        }
                    }
                }

                NXToyGetPolicyResult.Kind kind = toyGetPolicyResult.kind;
                if (kind != null && kind.policies != null) {
                    for(String key : kind.policies.keySet()) {

                        policiesAgreeStatement = kind.policies.get(key);
                        Boolean enable = policiesAgreeStatement.enable;
                        String name = policiesAgreeStatement.name;
                        NXPPushPolicy nxpPushPolicy = new NXPPushPolicy(key, enable, name);
                        pushPolicies.putGamePolicy(nxpPushPolicy);
                    }
                }

                NXToyGetPushPolicyResult toyResult = new NXToyGetPushPolicyResult(NXToyErrorCode.SUCCESS.getCode(), "success");
                toyResult.requestTag = NXToyRequestTag.GetPushPolicy.getValue();
                toyResult.result.policies = pushPolicies;

                // The cache is filled before the listener runs, so a setPolicy started from inside
                // that listener already sees the cached ad flag.
                cachePushPolicies(pushPolicies);

                if (listener != null) {
                    listener.onResult(toyResult);
                }
            }
        });

    }

    @Override
    public void setPolicy(Context context, @NonNull final NXPPushPolicies policies, String pushKey, final NPListener listener){
        // The validate-and-post steps live in one runnable so that both branches below, cached and
        // uncached, run the same code on the main looper.
        final Runnable setPolicyRunnable = new Runnable() {
            @Override
            public void run() {
                 // 약관 유효성 체크. 전체푸쉬 비 동의 상태이어도 야간푸쉬 실행 요청 체크.
                NXToyResult result = validatePolicies(policies);
                if ( result != null) {
                    if (listener != null) {
                        listener.onResult(result);
                    }
                    return;
                }

                 Map toyPolicyParams = makeToyPolicyParams(policies);
                 Map gamePolicyParams = makeGamePolicyParams(policies);
                 NXToyPostPolicyRequest request = new NXToyPostPolicyRequest(toyPolicyParams, gamePolicyParams);
                 NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                     @Override
                     public void onComplete(NXToyResult nxToyResult) {
                         nxToyResult.requestTag = NXToyRequestTag.SetPushPolicy.getValue();
                         if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                             cachePushPolicies(policies);
                         }

                         if (listener != null) {
                             listener.onResult(nxToyResult);
                         }
                     }
                 });
            }
        };


        // Only the ad flag decides whether to fetch first. The getPolicy listener posts the
        // runnable whatever the fetch result, so after a failed fetch validation still runs with
        // an empty cache.
        if (adPushEnabled == null) {  // 캐시 데이터가 없을 경우.
            //약관요청
            getPolicy(context, new NPListener() {
                @Override
                public void onResult(NXToyResult nxToyResult) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(setPolicyRunnable);
                }
            });
        }
        else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(setPolicyRunnable);
        }

    }

    /**
     * Returns null to allow the request or an error result to stop it. When the cached ad flag is
     * true and the request turns ad off, night is forced off in the caller's own policies object.
     * Example: cache true, request ad=false night=true gives night=false and the request proceeds.
     */
    private NXToyResult validatePolicies(NXPPushPolicies policies) {
        NXPPushPolicy adPushPolicy = policies.getAdPolicy();
        NXPPushPolicy nightPushPolicy = policies.getNightPolicy();

        if (adPushEnabled != null && adPushEnabled) {
            if (adPushPolicy != null && !adPushPolicy.isEnabled()) {
                policies.setEnableNightPolicy(false);
            }
            return null;
        }

        // With the ad cache null or false, a request whose ad policy is missing or disabled but
        // whose night policy is enabled is rejected. Example: cache false, ad=false, night=true
        // returns the night-push violation error and nothing is posted.
        if (isEmptyOrDisabled(adPushPolicy) && isEnabledPolicy(nightPushPolicy)) {
            return new NXToyResult(NXPPushErrorCode.PushSettingNightPushViolation.getValue()
                                    , NXPPushErrorCode.PushSettingNightPushViolation.getMessage()
                                    , NXPPushErrorCode.PushSettingNightPushViolation.getMessage()
                                    ,NXToyRequestTag.SetPushPolicy.getValue());
        }

        return null;
    }

    private boolean isEmptyOrDisabled(NXPPushPolicy policy) {
        return (policy == null || !policy.isEnabled())? true : false;
    }

    private boolean isEnabledPolicy(NXPPushPolicy policy) {
        return (policy  != null && policy.isEnabled())? true : false;
    }


    /**
     * Only slots present in the given policies overwrite the cache, so a request carrying just a
     * night policy leaves the cached ad flag unchanged.
     */
    private void cachePushPolicies(NXPPushPolicies pushPolicies) {
        if (pushPolicies == null) {
            return;
        }

        NXPPushPolicy adPushPolicy = pushPolicies.getAdPolicy();
        if (adPushPolicy != null) {
            adPushEnabled = adPushPolicy.isEnabled();
        }

        NXPPushPolicy nightPushPolicy = pushPolicies.getNightPolicy();
        if (nightPushPolicy != null) {
            nightPushEnabled = nightPushPolicy.isEnabled();
        }

        ToyLog.d("[cache Info] adPushEnabled:" + adPushEnabled + "  nightPushEnabled:" + nightPushEnabled);
    }


    /**
     * Keys come from each policy's own getKey, not from the constants above; a missing ad or night
     * policy is simply left out, so two missing policies give an empty map.
     */
    private Map makeToyPolicyParams(NXPPushPolicies policies) {
        Map<String, Boolean> toyPolicyParams = new HashMap<String,Boolean>();
        NXPPushPolicy adPolicy = policies.getAdPolicy();
        NXPPushPolicy nightPolicy = policies.getNightPolicy();

        ToyLog.d("========  toyPush setting info ======");
        if (adPolicy != null) {
            ToyLog.d("adPolicy index:" + adPolicy.getKey() + "  , isEnabled:" + adPolicy.isEnabled());
            toyPolicyParams.put(adPolicy.getKey(),  adPolicy.isEnabled());
        }

        if (nightPolicy != null) {
            ToyLog.d("nightPolicy index:" + nightPolicy.getKey() + "  , isEnabled:" + nightPolicy.isEnabled());
            toyPolicyParams.put(nightPolicy.getKey(), nightPolicy.isEnabled());
        }

        return toyPolicyParams;
    }

    /**
     * Every game policy becomes a key-to-enabled entry; if two policies share a key, the later one
     * in the list overwrites the earlier in the HashMap.
     */
    private Map makeGamePolicyParams(NXPPushPolicies policies) {
        Map<String, Boolean> gamePolicyParams = new HashMap<String,Boolean>();
        List<NXPPushPolicy> policyList = policies.getGamePolicyList();

        ToyLog.d("========  gamePush setting info ======");
        for(NXPPushPolicy policy : policyList) {
            ToyLog.d("policy index:" + policy.getKey() + "  , isEnabled:" + policy.isEnabled());
            gamePolicyParams.put(policy.getKey(), policy.isEnabled());
        }

        return gamePolicyParams;
    }
}
