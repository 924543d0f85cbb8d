/*
 * Builds a POST request to /sdk/validatePolicy.nx that sends a numeric policy code and a data map
 * built by the caller, with COMMON crypto, and reads the reply as NXToyValidatePolicyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyValidatePolicyResult;

/**
 * 정책 코드(2502 자금결제, 2505 전화번호 수집)별 조회/등록/삭제
 */
public class NXToyValidatePolicyRequest extends NXToyBoltRequest {

    public NXToyValidatePolicyRequest(int code, Map<String, Object> data) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validatePolicy.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("code", code);
        // data is put as a nested map under the key "data". The constructor neither reads nor
        // checks its entries, so what is sent for a given code depends entirely on the map the
        // caller builds.
        arguments.put("data", data);

        super.setMessageBody(arguments);
        super.setResultClass(NXToyValidatePolicyResult.class);
    }
}
