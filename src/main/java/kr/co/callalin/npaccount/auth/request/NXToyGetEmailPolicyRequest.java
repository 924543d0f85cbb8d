/*
 * Builds a POST request to /sdk/getEmailPolicy.nx with an empty argument map and COMMON crypto.
 * The reply is parsed as NXToyEmailPolicyResult, the same type returned by the request that
 * records email consent.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

/**
 * 이메일 수집 정책 조회
 */
public class NXToyGetEmailPolicyRequest extends NXToyBoltRequest {

    public NXToyGetEmailPolicyRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getEmailPolicy.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        // The map is empty but is still set as the body, as in the other requests that take no
        // arguments.
        HashMap<String, Object> arguments = new HashMap<>();

        super.setMessageBody(arguments);
        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
