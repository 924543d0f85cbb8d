/*
 * Builds a POST request to /sdk/getPolicy.nx for one policy type under the given mcc and mnc, with
 * COMMON crypto, and returns NXToyPolicyResult. It differs from the policy list request only by
 * the extra "type" key and its result class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPolicyResult;

/**
 * 통신사(mcc, mnc) 기준의 type("terms", "purchase") 정책 조회
 */
public class NXToyGetPolicyRequest extends NXToyBoltRequest {

    public NXToyGetPolicyRequest(int mcc, int mnc, String type) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPolicy.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("mcc", mcc);
        arguments.put("mnc", mnc);
        // type is the only string argument and is not checked, so a null value is stored as-is,
        // since HashMap accepts null values.
        arguments.put("type", type);

        super.setMessageBody(arguments);
        super.setResultClass(NXToyPolicyResult.class);
    }
}
