/*
 * Builds a POST request to /sdk/logout.nx with an empty body and COMMON crypto, and parses the
 * reply as the base NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * 로그아웃 (서버의 토큰을 만료시킨다)
 */
public class NXToyLogoutRequest extends NXToyBoltRequest {

    public NXToyLogoutRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/logout.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        // The body carries no account field; only the path, the header and the crypto settings
        // mark out this request.
        HashMap<String, Object> arguments = new HashMap<>();
        super.setMessageBody(arguments);
        super.setResultClass(NXToyResult.class);
    }
}
