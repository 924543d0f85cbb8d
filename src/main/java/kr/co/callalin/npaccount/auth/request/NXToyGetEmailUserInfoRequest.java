/*
 * Builds a POST request to /sdk/getEmailUserInfo.nx that carries only the caller's npToken, with
 * COMMON crypto, and maps the reply to NXToyEmailUserInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailUserInfoResult;

/**
 * 로그인한 이메일 계정의 정보 조회
 */
public class NXToyGetEmailUserInfoRequest extends NXToyBoltRequest {

    /**
     * npToken is the only caller input. The header comes from the no-argument setRequestHeader, so
     * the token travels in the body under the key "npToken".
     */
    public NXToyGetEmailUserInfoRequest(String npToken) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getEmailUserInfo.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("npToken", npToken);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyEmailUserInfoResult.class);
    }
}
