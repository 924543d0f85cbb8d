/*
 * Builds a POST request to /sdk/createMGToken.nx with an empty body and COMMON crypto in both
 * directions, using the default header, and reads the reply as NXToyCreateMGTokenResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCreateMGTokenResult;

/**
 * 로그인한 계정을 다른 기기로 옮길 코드(MG 토큰)를 만든다
 */
public class NXToyCreateMGTokenRequest extends NXToyBoltRequest {

    public NXToyCreateMGTokenRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createMGToken.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        // No arguments are sent, but the empty map is still passed to setMessageBody rather than
        // left unset.
        HashMap<String, Object> arguments = new HashMap<>();
        super.setMessageBody(arguments);
        super.setResultClass(NXToyCreateMGTokenResult.class);
    }
}
