/*
 * Runs phone-number policy operations as asynchronous calls whose outcome always reaches the
 * caller as a NXToyPhoneNumberPolicyResult through the supplied NPListener. hasPolicy fetches the
 * whole policy list from the policy manager and picks the phone-number entry. getPolicy builds on
 * it: it posts its own get request only after that lookup succeeds and finds a policy, then reuses
 * that policy. putPolicy and deletePolicy each send a single request with the given number. Each
 * result is retagged with the request tag of the operation that produced it, so a caller can tell
 * which call answered.
 */
package kr.co.callalin.npaccount.policy.impl;

import android.content.Context;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.request.NXToyDeletePhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.request.NXToyPutPhoneNumberPolicyRequest;
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;
import kr.co.callalin.npaccount.auth.result.model.NXPPolicy;
import kr.co.callalin.npaccount.policy.NXPPolicyManager;
import kr.co.callalin.npaccount.policy.interfaces.NXPPhoneNumberPolicy;
import kr.co.callalin.toy.listener.NPListener;

/**
 * Holds no fields; every method returns void, and results arrive only through listener callbacks.
 */
public class NXPPhoneNumberPolicyImplV2 implements NXPPhoneNumberPolicy {

    /**
     * Reports the phone-number policy taken from the full policy list. On failure the caller gets
     * the list call's error fields plus a placeholder policy of the phone-number type. On success
     * with no matching entry, result.policy is left as the result's constructor set it.
     */
    @Override
    public void hasPolicy(Context context, final NPListener listener){
        ToyLog.d("PhoneNumberPolicy V2(Has)");

        NXPPolicyManager.getInstance().getPolicyListV2(context, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                ToyLog.d("PhoneNumberPolicy V2(Has) : result - " + result.toString());

                // The cast requires the manager to deliver a NXToyGetPolicyListResult; any other
                // type would throw ClassCastException here.
                NXToyGetPolicyListResult nxPolicyResult = (NXToyGetPolicyListResult)result;
                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = new NXToyPhoneNumberPolicyResult(0,"","");
                // Tagged as a policy-list request, so even a successful lookup reports the list
                // call's tag rather than a phone-number one.
                phoneNumberPolicyResult.requestTag = NXToyRequestTag.GetPolicyList.getValue();

                // Checked after the response is logged and the result is built, so with a null
                // listener the response is still logged but nothing is delivered.
                if(listener == null){
                    ToyLog.d("PhoneNumberPolicy V2(Has) : listener is null");
                    return;
                }

                if(nxPolicyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    ToyLog.d("PhoneNumberPolicy V2(Has) : error return result - " + nxPolicyResult.toString());
                    phoneNumberPolicyResult.errorCode = result.errorCode;
                    phoneNumberPolicyResult.errorText = result.errorText;
                    phoneNumberPolicyResult.errorDetail = result.errorDetail;
                    // Even on error, result.policy holds a policy whose type is the phone-number
                    // code. getPolicy forwards this object unchanged as its own error result.
                    phoneNumberPolicyResult.result.policy = new NXPPolicy();
                    phoneNumberPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);
                    listener.onResult(phoneNumberPolicyResult);
                    return;
                }

                // Linear scan in which the first policy with the phone-number type wins and later
                // duplicates are ignored. An empty list leaves the policy as constructed.
                for(NXPPolicy policy : nxPolicyResult.result.policyList){
                    if(policy.getType() == NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER) {
                        phoneNumberPolicyResult.result.policy = policy;
                        break;
                    }
                }

                ToyLog.d("PhoneNumberPolicy V2(Has) : return result - " + phoneNumberPolicyResult.toString());
                listener.onResult(phoneNumberPolicyResult);
            }//end callback method
        });//end getPolicyListV2's callback method
    }//end hasPolicy

    /**
     * Runs hasPolicy first and reaches the server only when that lookup succeeds with a non-null
     * policy. Otherwise the lookup result, still carrying the list-request tag, goes straight to
     * the listener.
     */
    @Override
    public void getPolicy(final Context context, final String phoneNumber, final NPListener listener){
        ToyLog.d("PhoneNumberPolicy V2(Get)");

        hasPolicy(context,new NPListener(){
            @Override
            public void onResult(NXToyResult result) {
                ToyLog.d("PhoneNumberPolicy V2(Get) : has policy result - " + result.toString());
                // Final so the inner request callback can read the policy found by the lookup.
                final NXToyPhoneNumberPolicyResult hasPhoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
                if(hasPhoneNumberPolicyResult.errorCode != NXToyErrorCode.SUCCESS.getCode()){
                    ToyLog.d("PhoneNumberPolicy V2(Get) : error return result(has policy request) - " + hasPhoneNumberPolicyResult.toString());
                    if(listener != null){
                        listener.onResult(hasPhoneNumberPolicyResult);
                    }
                    return;
                }

                // A successful lookup whose list has no phone-number entry ends here, so no get
                // request is sent in that case.
                if(hasPhoneNumberPolicyResult.result.policy == null){
                    ToyLog.d("PhoneNumberPolicy V2(Get) : no exist policy - " + hasPhoneNumberPolicyResult.toString());
                    if(listener != null){
                        listener.onResult(hasPhoneNumberPolicyResult);
                    }
                    return;
                }

                NXToyGetPhoneNumberPolicyRequest getPhoneNumberPolicyRequest = new NXToyGetPhoneNumberPolicyRequest();

                NXToyRequestPostman.getInstance().postRequest(getPhoneNumberPolicyRequest, new NXToyRequestListener() {
                    @Override
                    public void onComplete(NXToyResult result) {
                        // With a null listener the request still runs, but its response is dropped
                        // before it is logged.
                        if(listener == null){
                            ToyLog.d("PhoneNumberPolicy V2(Get) : listener is null");
                            return;
                        }
                        ToyLog.d("PhoneNumberPolicy V2(Get) : result - " + result.toString());

                        NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
                        // Retagged so the caller sees this as a get-policy response rather than
                        // the list lookup.
                        phoneNumberPolicyResult.requestTag = NXToyRequestTag.GetPhoneNumberPolicy.getValue();
                        phoneNumberPolicyResult.result.policy = new NXPPolicy();
                        phoneNumberPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);
                        // The delivered policy is the one found by the list lookup, while the
                        // error fields come from this get request's response.
                        phoneNumberPolicyResult.result.policy = hasPhoneNumberPolicyResult.result.policy;

                        ToyLog.d("PhoneNumberPolicy V2(Get) : return result - " + phoneNumberPolicyResult.toString());
                        listener.onResult(phoneNumberPolicyResult);
                    }//end callback method
                });//end postRequest's callback method
            }//end callback method
        });//end hasPolicy's callback method
    }//end getPolicy

    /**
     * Sends one put request for the given number with no lookup first. The listener gets the
     * server's result, retagged.
     */
    @Override
    public void putPolicy(final String phoneNumber, final NPListener listener){
        ToyLog.d("PhoneNumberPolicy V2(Put)");
        NXToyPutPhoneNumberPolicyRequest putPhoneNumberPolicyRequest = new NXToyPutPhoneNumberPolicyRequest(phoneNumber);

        NXToyRequestPostman.getInstance().postRequest(putPhoneNumberPolicyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("PhoneNumberPolicy V2(Put) : result - " + result.toString());

                // Unlike getPolicy, the response is logged before the listener check, so it is
                // logged even when nobody receives it.
                if(listener == null){
                    ToyLog.d("PhoneNumberPolicy V2(Put) : listener is null");
                    return;
                }

                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
                phoneNumberPolicyResult.requestTag = NXToyRequestTag.PutPhoneNumberPolicy.getValue();
                // Whatever policy the response held is replaced by an empty one of the
                // phone-number type. The caller therefore learns the outcome from the error fields
                // alone.
                phoneNumberPolicyResult.result.policy = new NXPPolicy();
                phoneNumberPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);

                ToyLog.d("PhoneNumberPolicy V2(Put) : return result - " + phoneNumberPolicyResult.toString());
                listener.onResult(phoneNumberPolicyResult);
            }//end callback method
        });//end postRequest's callback method
    }//end putPolicy

    /**
     * Same shape as putPolicy, but with a delete request: the same null-listener handling,
     * retagging and placeholder policy.
     */
    @Override
    public void deletePolicy(final String phoneNumber, final NPListener listener){
        ToyLog.d("PhoneNumberPolicy V2(Delete)");
        NXToyDeletePhoneNumberPolicyRequest deletePhoneNumberPolicyRequest = new NXToyDeletePhoneNumberPolicyRequest(phoneNumber);

        NXToyRequestPostman.getInstance().postRequest(deletePhoneNumberPolicyRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult result) {
                ToyLog.d("PhoneNumberPolicy V2(Delete) : result - " + result.toString());
                if(listener == null){
                    ToyLog.d("PhoneNumberPolicy V2(Delete) : listener is null");
                    return;
                }

                NXToyPhoneNumberPolicyResult phoneNumberPolicyResult = (NXToyPhoneNumberPolicyResult)result;
                // The delete tag lets a listener shared across operations tell this response apart
                // from put and get results.
                phoneNumberPolicyResult.requestTag = NXToyRequestTag.DeletePhoneNumberPolicy.getValue();
                phoneNumberPolicyResult.result.policy = new NXPPolicy();
                phoneNumberPolicyResult.result.policy.setType(NXPPolicyManager.CODE_POLICY_TYPE_PHONE_NUMBER);

                ToyLog.d("PhoneNumberPolicy V2 : return result - " + phoneNumberPolicyResult.toString());
                listener.onResult(phoneNumberPolicyResult);
            }
        });
    }

}
