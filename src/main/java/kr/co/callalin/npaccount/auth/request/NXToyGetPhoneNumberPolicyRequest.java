/*
 * Builds a POST request to /sdk/getPhoneNumberPolicy.nx with an empty body and COMMON crypto. The
 * reply is parsed as NXToyPhoneNumberPolicyResult, the result type shared with the request that
 * withdraws phone number collection.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

/**
 * 전화번호 수집 정책 조회
 */
public class NXToyGetPhoneNumberPolicyRequest extends NXToyBoltRequest {

    public NXToyGetPhoneNumberPolicyRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPhoneNumberPolicy.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        // The body has no entries; the map is still set below.
        HashMap<String, Object> arguments = new HashMap<>();

        super.setMessageBody(arguments);
        super.setResultClass(NXToyPhoneNumberPolicyResult.class);
    }
}
