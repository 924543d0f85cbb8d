/*
 * Builds a POST request to /sdk/getNexonSNByTPA.nx that carries the token and state strings handed
 * over by the caller, with COMMON crypto, and parses the answer into NXToyNexonSNResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

/**
 * 넥슨 로그인 페이지(TPA)가 준 토큰으로 NexonSN 조회
 */
public class NXToyGetNexonSNByTPARequest extends NXToyBoltRequest {

    public NXToyGetNexonSNByTPARequest(String token, String state) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByTPA.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        // Both values are put unmodified under the keys "token" and "state", and the constructor
        // does no null or format check on them.
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("token", token);
        arguments.put("state", state);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyNexonSNResult.class);
    }
}
