/*
 * Handles the phone-number collection policy on top of the V1 policy manager calls. hasPolicy
 * reads the "terms" policy list and reports whether the collection entry is marked as agreed.
 * getPolicy runs hasPolicy first and, unless that fails, calls validatePolicy with method "get"
 * for the given number. putPolicy and deletePolicy send the same validation with method "put" or
 * "delete". Each path wraps its outcome in a new phone-number result, copies isSubscription onto
 * the policy status, and passes error code, text and detail through unchanged.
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

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;
import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.auth.result.model.NXToyPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.toy.listener.NPListener;

/** @hide **/
public class NXPPhoneNumberPolicyImplV1 implements NXPPhoneNumberPolicy {

    @Override
    public void hasPolicy(Context context, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V1(Has)");

        NXPPolicyManager policyManager = NXPPolicyManager.getInstance();
        policyManager.getPolicyListV1(context, "terms", new NPListener() {

            @Override
            public void onResult(final NXToyResult result) {
                ToyLog.d("PhoneNumberPolicy V1(Has) : result - " + result.toString());

                // This is built before the listener check, so the error and empty-list replies
                // already carry the request tag and an empty policy. Here that policy's type comes
                // from the literal 3, while the other methods use CODE_POLICY_TYPE_PHONE_NUMBER.
                NXToyPhoneNumberPolicyResult nxToyPhoneNumberPolicyResult = new NXToyPhoneNumberPolicyResult(0, "", "");
                nxToyPhoneNumberPolicyResult.requestTag = NXToyRequestTag.GetPolicy.getValue();
                nxToyPhoneNumberPolicyResult.result.policy = new NXPPolicy();
                nxToyPhoneNumberPolicyResult.result.policy.setType(3);

                if (listener == null) {
                    ToyLog.d("PhoneNumberPolicy V1(Has) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("PhoneNumberPolicy V1(Has) : error return result - "
                            + nxToyPhoneNumberPolicyResult.toString());
                    nxToyPhoneNumberPolicyResult.errorCode = result.errorCode;
                    nxToyPhoneNumberPolicyResult.errorText = result.errorText;
                    nxToyPhoneNumberPolicyResult.errorDetail = result.errorDetail;
                    listener.onResult(nxToyPhoneNumberPolicyResult);

                    return;
                }

                // The cast relies on a successful getPolicyListV1 reply being an
                // NXToyPolicyResult.
                NXToyPolicyResult xToyPolicyResult = ((NXToyPolicyResult) result);
                List<NXToyPolicy> policyList = xToyPolicyResult.result.policy;

                if (policyList == null || policyList.isEmpty()) {
                    ToyLog.d("PhoneNumberPolicy V1(Has) : policy is null");
                    listener.onResult(nxToyPhoneNumberPolicyResult);
                    return;
                }

                // Each entry replaces the returned policy with a new one that has only its terms
                // set. The caller therefore sees the entry that stopped the loop, or otherwise the
                // last entry.
                for (NXToyPolicy policy : policyList) {
                    // With entries [other code, collection code with isTermsAgree 1, another], the
                    // loop stops at the second: isSubscription becomes 1 and that entry's terms
                    // are returned. With no match, the last entry's terms come back and
                    // isSubscription keeps its initial value.
                    int code = policy.code;

                    NXPPolicy nxPolicy = new NXPPolicy();
                    nxPolicy.setTermsList(policy.terms);

                    nxToyPhoneNumberPolicyResult.result.policy = nxPolicy;

                    // 2505 : 약관 동의 완료
                    if (code == NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER && policy.isTermsAgree == 1) {
                        // 본인인증 정책 수락
                        nxToyPhoneNumberPolicyResult.result.isSubscription = 1;
                        // The break keeps later entries from overwriting the agreed policy.
                        break;
                    }
                }

                ToyLog.d("PhoneNumberPolicy V1(Has) : return result - " + nxToyPhoneNumberPolicyResult.toString());
                // No type was set on the policy built in the loop, so on this path the returned
                // policy does not carry the 3 set on the first empty policy.
                nxToyPhoneNumberPolicyResult.result.policy.setStatus(nxToyPhoneNumberPolicyResult.result.isSubscription);
                listener.onResult(nxToyPhoneNumberPolicyResult);
            }
        });
    }

    @Override
    public void getPolicy(Context context, final String phoneNumber, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V1 : Get");

        // Policy Stage 1 : 동의 상태 체크
        hasPolicy(context, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                // Stage 1 only checks the error code. The subscription status it found is not
                // used, so stage 2 runs whether or not the terms were agreed.
                ToyLog.d("PhoneNumberPolicy V1(Get) : has policy result - " + result.toString());

                // This cast holds because every reply hasPolicy sends is an
                // NXToyPhoneNumberPolicyResult.
                NXToyPhoneNumberPolicyResult nxToyPhoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;

                if (nxToyPhoneNumberPolicyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("PhoneNumberPolicy V1(Get) : error return result(has policy request) - "
                            + nxToyPhoneNumberPolicyResult.toString());

                    // Here the listener is checked only when forwarding an error. When the
                    // listener is null and stage 1 succeeds, stage 2 still sends its request and
                    // returns early inside its own callback.
                    if (listener != null) {
                        listener.onResult(nxToyPhoneNumberPolicyResult);
                    }
                    return;
                }

                // Policy Stage 2 : 전화번호 정책 조회
                Map<String, Object> params = new HashMap<String, Object>();
                // The number and method go in a parameter map to the same validation code that
                // putPolicy and deletePolicy use. Only the method value differs.
                params.put("phone", phoneNumber);
                params.put("method", "get");
                NXPPolicyManager.getInstance().validatePolicy(NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, params, new NPListener() {
                    @Override
                    public void onResult(final NXToyResult result) {
                        ToyLog.d("PhoneNumberPolicy V1(Get) : result - " + result.toString());

                        // This new result shadows the stage-1 result of the same name, so nothing
                        // from hasPolicy reaches the caller on this path.
                        NXToyPhoneNumberPolicyResult nxToyPhoneNumberPolicyResult = new NXToyPhoneNumberPolicyResult(0, "", "");
                        nxToyPhoneNumberPolicyResult.requestTag = NXToyRequestTag.ValidatePolicy.getValue();
                        nxToyPhoneNumberPolicyResult.result.policy = new NXPPolicy();
                        nxToyPhoneNumberPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);

                        if (listener == null) {
                            ToyLog.d("PhoneNumberPolicy V1(Get) : listener is null");
                            return;
                        }

                        if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                            ToyLog.d("PhoneNumberPolicy V1(Get) : error return result - "
                                    + nxToyPhoneNumberPolicyResult.toString());
                            nxToyPhoneNumberPolicyResult.errorCode = result.errorCode;
                            nxToyPhoneNumberPolicyResult.errorText = result.errorText;
                            nxToyPhoneNumberPolicyResult.errorDetail = result.errorDetail;
                            listener.onResult(nxToyPhoneNumberPolicyResult);
                            return;
                        }

                        NXToyValidatePolicyResult validateResult = (NXToyValidatePolicyResult)result;
                        // 동의 Code
                        // 2501 동의 X
                        // 2505 동의 완료
                        int code = validateResult.result.code;

                        // For get, the collection code means agreed and gives 1, and the
                        // none-target code gives 2. Any other code leaves isSubscription at its
                        // initial value.
                        if (code == NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
                            // 동의 완료
                            nxToyPhoneNumberPolicyResult.result.isSubscription = 1;
                        } else if (code == NXPPolicyManager.CODE_POLICY_NONE_TARGET_USER) {
                            // 동의 X
                            nxToyPhoneNumberPolicyResult.result.isSubscription = 2;
                        }

                        ToyLog.d("PhoneNumberPolicy V1(Get) : return result - " + nxToyPhoneNumberPolicyResult.toString());
                        nxToyPhoneNumberPolicyResult.result.policy.setStatus(nxToyPhoneNumberPolicyResult.result.isSubscription);
                        listener.onResult(nxToyPhoneNumberPolicyResult);
                    }
                });
            }
        });
    }

    @Override
    public void putPolicy(String phoneNumber, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V1(Put)");

        NXPPolicyManager policyManager = NXPPolicyManager.getInstance();

        Map<String, Object> params = new HashMap<>();
        params.put("phone", phoneNumber);
        // The "put" method marks this as the change request, against the same policy code as get
        // and delete.
        params.put("method", "put");

        policyManager.validatePolicy(NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, params, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                ToyLog.d("PhoneNumberPolicy V1(Put) : result - " + result.toString());
                NXToyPhoneNumberPolicyResult nxToyPhoneNumberPolicyResult = new NXToyPhoneNumberPolicyResult(0, "", "");
                nxToyPhoneNumberPolicyResult.requestTag = NXToyRequestTag.ValidatePolicy.getValue();
                nxToyPhoneNumberPolicyResult.result.policy = new NXPPolicy();
                nxToyPhoneNumberPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);

                if (listener == null) {
                    ToyLog.d("PhoneNumberPolicy V1(Put) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("PhoneNumberPolicy V1(Put) : error return result - "
                            + nxToyPhoneNumberPolicyResult.toString());
                    nxToyPhoneNumberPolicyResult.errorCode = result.errorCode;
                    nxToyPhoneNumberPolicyResult.errorText = result.errorText;
                    nxToyPhoneNumberPolicyResult.errorDetail = result.errorDetail;
                    listener.onResult(nxToyPhoneNumberPolicyResult);
                    return;
                }

                // The cast relies on a successful validatePolicy reply being an
                // NXToyValidatePolicyResult.
                NXToyValidatePolicyResult validateResult = (NXToyValidatePolicyResult)result;

                int code = validateResult.result.code;

                // The mapping here is the reverse of getPolicy: the none-target code gives 1 and
                // the collection code gives 2.
                if (code == NXPPolicyManager.CODE_POLICY_NONE_TARGET_USER) {
                    nxToyPhoneNumberPolicyResult.result.isSubscription = 1;
                } else if (code == NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
                    nxToyPhoneNumberPolicyResult.result.isSubscription = 2;
                }

                ToyLog.d("PhoneNumberPolicy V1(Put) : return result - " + nxToyPhoneNumberPolicyResult.toString());
                // The log line above runs before this copy, so it shows isSubscription but not yet
                // the policy status.
                nxToyPhoneNumberPolicyResult.result.policy.setStatus(nxToyPhoneNumberPolicyResult.result.isSubscription);
                listener.onResult(nxToyPhoneNumberPolicyResult);
            }
        });
    }

    @Override
    public void deletePolicy(String phoneNumber, final NPListener listener) {
        ToyLog.d("PhoneNumberPolicy V1(Delete)");

        NXPPolicyManager policyManager = NXPPolicyManager.getInstance();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phoneNumber);
        // Only the "delete" method distinguishes this request from putPolicy's.
        params.put("method", "delete");

        policyManager.validatePolicy(NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER, params, new NPListener() {
            @Override
            public void onResult(final NXToyResult result) {
                ToyLog.d("PhoneNumberPolicy V1(Delete) : result - " + result.toString());
                NXToyPhoneNumberPolicyResult nxToyPhoneNumberPolicyResult = new NXToyPhoneNumberPolicyResult(0, "", "");
                nxToyPhoneNumberPolicyResult.requestTag = NXToyRequestTag.ValidatePolicy.getValue();
                nxToyPhoneNumberPolicyResult.result.policy = new NXPPolicy();
                nxToyPhoneNumberPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);

                if (listener == null) {
                    ToyLog.d("PhoneNumberPolicy V1(Delete) : listener is null");
                    return;
                }

                if (result.errorCode != NXToyErrorCode.SUCCESS.getCode()) {
                    ToyLog.d("PhoneNumberPolicy V1(Delete) : error return result - "
                            + nxToyPhoneNumberPolicyResult.toString());
                    nxToyPhoneNumberPolicyResult.errorCode = result.errorCode;
                    nxToyPhoneNumberPolicyResult.errorText = result.errorText;
                    nxToyPhoneNumberPolicyResult.errorDetail = result.errorDetail;
                    listener.onResult(nxToyPhoneNumberPolicyResult);
                    return;
                }

                NXToyValidatePolicyResult validateResult = (NXToyValidatePolicyResult)result;

                int code = validateResult.result.code;
                // This uses the same mapping as putPolicy, so after a delete the status reads 1
                // for a none-target reply and 2 for a collection-code reply.
                if (code == NXPPolicyManager.CODE_POLICY_NONE_TARGET_USER) {
                    nxToyPhoneNumberPolicyResult.result.isSubscription = 1;
                } else if (code == NXPPolicyManager.CODE_POLICY_KOREA_COLLECTION_PHONE_NUMBER) {
                    nxToyPhoneNumberPolicyResult.result.isSubscription = 2;
                }

                ToyLog.d("PhoneNumberPolicy V1(Delete) : return result - " + nxToyPhoneNumberPolicyResult.toString());
                nxToyPhoneNumberPolicyResult.result.policy.setStatus(nxToyPhoneNumberPolicyResult.result.isSubscription);
                // The listener is called once, after the status copy, just as in putPolicy.
                listener.onResult(nxToyPhoneNumberPolicyResult);
            }
        });
    }
}
