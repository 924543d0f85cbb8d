/*
 * Builds a POST request to /sdk/validateMGToken.nx that sends one mgToken, with COMMON crypto, and
 * reads the reply as the base NXToyResult instead of a token-specific result class.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * 다른 기기에서 만든 코드(MG 토큰)가 유효한지 확인
 */
public class NXToyValidateMGTokenRequest extends NXToyBoltRequest {

    public NXToyValidateMGTokenRequest(String mgToken) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/validateMGToken.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // The token is sent under the same "mgToken" key as in the migration request, so the same
        // value can be used for both.
        arguments.put("mgToken", mgToken);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyResult.class);
    }
}
