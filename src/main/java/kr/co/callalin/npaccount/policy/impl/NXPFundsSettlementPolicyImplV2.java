/*
 * Handles the funds-settlement policy through the newer endpoints. getPolicy fetches the combined
 * list with getPolicyListV2, picks the first entry of the funds-settlement type and reduces its
 * status to agree or disagree. putPolicy reads the device's mobile country and network codes and
 * posts a dedicated put request straight through the request postman. The put reply is cast to the
 * funds-settlement result and changed in place, while the get path builds a new result object.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.mdev.android.util.NXTelephonyUtil;
import kr.co.callalin.npaccount.auth.request.NXToyPutFundsSettlementPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPFundsSettlementPolicy;
import kr.co.callalin.toy.listener.NPListener;

/** @hide **/
public class NXPFundsSettlementPolicyImplV2 implements NXPFundsSettlementPolicy {
    @Override
    public void getPolicy(Context context, final NPListener listener) {
        ToyLog.d("FundsSettlementPolicy V2(Get)");
        NXPPolicyManager policyManager = NXPPolicyManager.getInstance();
        policyManager.getPolicyListV2(context, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                ToyLog.d("FundsSettlementPolicy V2(Get) : result - " + result.toString());
                // On error, on an empty list, or when no entry has the funds-settlement type, the
                // caller receives this result with its empty policy.
                NXToyFundsSettlementPolicyResult nxToyFundsSettlementPolicyResult = new NXToyFundsSettlementPolicyResult(0, "", "");
                nxToyFundsSettlementPolicyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();
                nxToyFundsSettlementPolicyResult.result.policy = new NXPPolicy();
                nxToyFundsSettlementPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_FUNDS_SETTLEMTNT);

                if (listener == null) {
                    ToyLog.d("FundsSettlementPolicy V2(Get) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("FundsSettlementPolicy V2(Get) : error return result - "
                            + nxToyFundsSettlementPolicyResult.toString());
                    nxToyFundsSettlementPolicyResult.errorCode = result.errorCode;
                    nxToyFundsSettlementPolicyResult.errorText = result.errorText;
                    nxToyFundsSettlementPolicyResult.errorDetail = result.errorDetail;
                    listener.onResult(nxToyFundsSettlementPolicyResult);
                    return;
                }

                NXToyGetPolicyListResult xToyGetPolicyListResult = ((NXToyGetPolicyListResult) result);
                List<NXPPolicy> policyList = xToyGetPolicyListResult.result.policyList;

                if (policyList == null || policyList.isEmpty()) {
                    ToyLog.d("FundsSettlementPolicy V2(Get) : policy is null");
                    listener.onResult(nxToyFundsSettlementPolicyResult);
                    return;
                }

                boolean isHavePolicy = false;
                int isSubscription = 0;

                // Only the first matching entry is used, because the break stops later entries of
                // the same type from replacing it.
                for (NXPPolicy policy : policyList) {
                    if (policy.getType() == NXPPolicyManager.CODE_POLICY_TYPE_FUNDS_SETTLEMTNT) {
                        // The list entry itself is assigned here, so the setStatus call below also
                        // changes that entry's status.
                        nxToyFundsSettlementPolicyResult.result.policy = policy;
                        isHavePolicy = true;
                        break;
                    }
                }

                // Any status other than agree becomes disagree. When nothing matched, the status
                // on the empty policy is set to 0 instead.
                if(isHavePolicy) {
                    isSubscription = (nxToyFundsSettlementPolicyResult.result.policy.getStatus() == NXPPolicyManager.POLICY_AGREE) ? NXPPolicyManager.POLICY_AGREE : NXPPolicyManager.POLICY_DISAGREE;
                }

                nxToyFundsSettlementPolicyResult.result.policy.setStatus(isSubscription);

                ToyLog.d("FundsSettlementPolicy V2(Get) : return result - " + nxToyFundsSettlementPolicyResult.toString());
                listener.onResult(nxToyFundsSettlementPolicyResult);
            }
        });
    }

    @Override
    public void putPolicy(Context context, String date, final NPListener listener) {
        ToyLog.d("FundsSettlementPolicy V2(Put)");
        String strMcc = NXTelephonyUtil.getMcc(context);
        String strMnc = NXTelephonyUtil.getMnc(context);
        // Both codes stay 0 when the telephony lookup returns null.
        int mcc = 0;
        int mnc = 0;
        try {
            if (strMcc != null) {
                mcc = Integer.parseInt(strMcc);
            }
            if (strMnc != null) {
                mnc = Integer.parseInt(strMnc);
            }
        } catch (Exception e) {
            // Any parse failure leaves both values at 0. If the country code "450" parses but the
            // network code is not numeric, mcc was already 450 and is reset here, and mnc was
            // never assigned.
            mcc = 0;
        }
        // The constructor takes the network code before the country code.
        NXToyPutFundsSettlementPolicyRequest nxToyPutFundsSettlementPolicyRequest = new NXToyPutFundsSettlementPolicyRequest(mnc, mcc, date);
        NXToyRequestPostman.getInstance().postRequest(nxToyPutFundsSettlementPolicyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("FundsSettlementPolicy V2(Put) : result - " + result.toString());

                // The reply is expected to already be a funds-settlement result. This variable and
                // result point to one instance, so every later change also shows through result.
                NXToyFundsSettlementPolicyResult nxToyFundsSettlementPolicyResult = (NXToyFundsSettlementPolicyResult) result;
                nxToyFundsSettlementPolicyResult.requestTag = NXToyRequestTag.PutFundsSettlementPolicy.getValue();
                // A new empty policy replaces whatever the reply carried, so of the reply's fields
                // only isSubscription goes on into the returned policy's status.
                nxToyFundsSettlementPolicyResult.result.policy = new NXPPolicy();
                nxToyFundsSettlementPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_FUNDS_SETTLEMTNT);

                if (listener == null) {
                    ToyLog.d("FundsSettlementPolicy V2(Put) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("FundsSettlementPolicy V1(Put) : error return Result - " + nxToyFundsSettlementPolicyResult.toString());
                    nxToyFundsSettlementPolicyResult.errorCode = result.errorCode;
                    nxToyFundsSettlementPolicyResult.errorText = result.errorText;
                    nxToyFundsSettlementPolicyResult.errorDetail = result.errorDetail;
                    // The raw result is the same instance as the cast one, so the listener still
                    // receives the request tag and empty policy set above.
                    listener.onResult(result);
                    return;
                }

                ToyLog.d("FundsSettlementPolicy V2(Put) : return result - " + nxToyFundsSettlementPolicyResult.toString());
                // The status comes from the reply's own isSubscription field.
                nxToyFundsSettlementPolicyResult.result.policy.setStatus(nxToyFundsSettlementPolicyResult.result.isSubscription);
                listener.onResult(nxToyFundsSettlementPolicyResult);
            }
        });
    }
}
