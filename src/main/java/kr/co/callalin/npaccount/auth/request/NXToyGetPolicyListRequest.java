/*
 * Builds a POST request to /sdk/getPolicyList.nx keyed by the mcc and mnc integers, with COMMON
 * crypto, and reads the reply as NXToyGetPolicyListResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult;

/**
 * 통신사(mcc, mnc) 기준의 정책 목록 조회 (policy api v2)
 */
public class NXToyGetPolicyListRequest extends NXToyBoltRequest {

    public NXToyGetPolicyListRequest(int mcc, int mnc) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getPolicyList.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // mcc and mnc are primitive ints that get boxed here. Because the parameters cannot be
        // null, the caller must supply some int value for each one, even when a network code is
        // not known.
        arguments.put("mcc", mcc);
        arguments.put("mnc", mnc);

        super.setMessageBody(arguments);
        super.setResultClass(NXToyGetPolicyListResult.class);
    }
}
