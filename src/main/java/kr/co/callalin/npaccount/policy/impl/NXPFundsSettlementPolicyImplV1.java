/*
 * Turns the policy manager's V1 calls into funds-settlement results. getPolicy asks for the
 * "purchase" policy list and maps each entry's code to an agree or disagree status. putPolicy
 * sends a validation for code 2502 that carries the birth value, then maps the code it gets back.
 * Each callback first builds a fresh result typed as funds settlement. On failure it copies the
 * error fields into that result. It then calls the listener once, or not at all when the listener
 * is null.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.toy.listener.NPListener;

/** @hide **/
public class NXPFundsSettlementPolicyImplV1 implements NXPFundsSettlementPolicy {

    /**
     * This is the map key for the birth value in putPolicy, so the literal text is the parameter
     * name. The value is whatever string the caller passes, unchecked.
     */
    public final static String KEY_BIRTH_DATE_TYPE = "yyyyMM";

    @Override
    public void getPolicy(Context context, final NPListener listener) {

        ToyLog.d("FundsSettlementPolicy V1(Get)");
        NXPPolicyManager.getInstance().getPolicyListV1(context, "purchase", new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                ToyLog.d("FundsSettlementPolicy V1(Get) : result - " + result.toString());

                // The result is built before the null-listener check, so every reply that is sent
                // carries the request tag and an empty funds-settlement policy, even when the list
                // turns out empty.
                NXToyFundsSettlementPolicyResult nxToyFundsSettlementPolicyResult = new NXToyFundsSettlementPolicyResult(0, "", "");
                nxToyFundsSettlementPolicyResult.requestTag = NXToyRequestTag.GetPolicy.getValue();
                nxToyFundsSettlementPolicyResult.result.policy = new NXPPolicy();
                nxToyFundsSettlementPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_FUNDS_SETTLEMTNT);

                if (listener == null) {
                    ToyLog.d("FundsSettlementPolicy V1(Get) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    // This log line prints the result before the error fields are copied, so it
                    // still shows the zero code.
                    ToyLog.d("FundsSettlementPolicy V1(Get) : error return result - "
                            + nxToyFundsSettlementPolicyResult.toString());
                    // The caller gets this result object rather than the raw one, with code, text
                    // and detail copied across.
                    nxToyFundsSettlementPolicyResult.errorCode = result.errorCode;
                    nxToyFundsSettlementPolicyResult.errorText = result.errorText;
                    nxToyFundsSettlementPolicyResult.errorDetail = result.errorDetail;
                    listener.onResult(nxToyFundsSettlementPolicyResult);
                    return;
                }

                // The cast relies on a successful getPolicyListV1 reply being an
                // NXToyPolicyResult.
                NXToyPolicyResult xToyPolicyResult = ((NXToyPolicyResult) result);
                List<NXToyPolicy> policyList = xToyPolicyResult.result.policy;

                if (policyList == null || policyList.isEmpty()) {
                    ToyLog.d("FundsSettlementPolicy V1(Get) : policy is null");
                    listener.onResult(nxToyFundsSettlementPolicyResult);
                    return;
                }

                // Each entry replaces the returned policy, so with several entries only the last
                // one's terms and status reach the caller. For example, codes 2504 then 2503 end
                // with a disagree status.
                for (NXToyPolicy policy : policyList) {
                    // This is reset for each entry, so a code outside 2502 to 2504 leaves status 0
                    // rather than keeping the previous entry's value.
                    int isSubscription = 0;

                    int code = policy.code;
                    NXPPolicy nxPolicy = new NXPPolicy();
                    nxPolicy.setType(NXPPolicyManager.CODE_POLICY_TYPE_FUNDS_SETTLEMTNT);
                    nxPolicy.setTermsList(policy.terms);

                    nxToyFundsSettlementPolicyResult.result.policy = nxPolicy;

                    // 이체 한도정책 조회 Code
                    // 2502 : 동의 한적 없음
                    // 2503 : 동의 거부
                    // 2504 : 동의 허용
                    if ((code == 2502) || (code == 2503)) {
                        isSubscription = NXPPolicyManager.POLICY_DISAGREE;
                    } else if (code == 2504) {
                        isSubscription = NXPPolicyManager.POLICY_AGREE;
                    }

                    nxToyFundsSettlementPolicyResult.result.policy.setStatus(isSubscription);
                }

                ToyLog.d("FundsSettlementPolicy V1(Get) : return result - " + nxToyFundsSettlementPolicyResult.toString());
                listener.onResult(nxToyFundsSettlementPolicyResult);
            }
        });
    }

    @Override
    public void putPolicy(Context context, String birth, final NPListener listener) {
        ToyLog.d("FundsSettlementPolicy V1(Put)");

        NXPPolicyManager policyManager = NXPPolicyManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_BIRTH_DATE_TYPE, birth);

        // Code 2502 is the policy code being validated, and the birth value is its only parameter.
        policyManager.validatePolicy(2502, params, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                ToyLog.d("FundsSettlementPolicy V1(Put) : result - " + result.toString());
                NXToyFundsSettlementPolicyResult nxToyFundsSettlementPolicyResult = new NXToyFundsSettlementPolicyResult(0, "", "");
                nxToyFundsSettlementPolicyResult.requestTag = NXToyRequestTag.ValidatePolicy.getValue();
                nxToyFundsSettlementPolicyResult.result.policy = new NXPPolicy();
                nxToyFundsSettlementPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_FUNDS_SETTLEMTNT);

                if (listener == null) {
                    ToyLog.d("FundsSettlementPolicy V1(Put) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("FundsSettlementPolicy V1(Put) : error return Result - " + nxToyFundsSettlementPolicyResult.toString());
                    nxToyFundsSettlementPolicyResult.errorCode = result.errorCode;
                    nxToyFundsSettlementPolicyResult.errorText = result.errorText;
                    nxToyFundsSettlementPolicyResult.errorDetail = result.errorDetail;
                    listener.onResult(nxToyFundsSettlementPolicyResult);
                    return;
                }

                // The reply's code decides isSubscription: 2504 means agree, 2503 means disagree,
                // and any other code leaves the field at its initial value.
                NXToyValidatePolicyResult validateResult = (NXToyValidatePolicyResult)result;

                // 이체 한도 동의 Code
                // 2504 동의 0
                // 2503 동의 X
                int code = validateResult.result.code;
                if (code == 2504) {
                    // 동의 완료
                    nxToyFundsSettlementPolicyResult.result.isSubscription = NXPPolicyManager.POLICY_AGREE;
                } else if (code == 2503) {
                    // 동의 X
                    nxToyFundsSettlementPolicyResult.result.isSubscription = NXPPolicyManager.POLICY_DISAGREE;
                }

                ToyLog.d("FundsSettlementPolicy V1(Put) : return result - " + nxToyFundsSettlementPolicyResult.toString());
                // The status is copied onto the policy after the log line above, so that log does
                // not yet show it on the policy.
                nxToyFundsSettlementPolicyResult.result.policy.setStatus(nxToyFundsSettlementPolicyResult.result.isSubscription);
                listener.onResult(nxToyFundsSettlementPolicyResult);
            }
        });

    }
}
