/*
 * Builds a POST request to /sdk/getUserInfo.nx with an empty body, and reads the reply as
 * NXToyUserInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyUserInfoResult;

/**
 * 로그인 사용자의 정보 조회 (npsn 키로 암호화)
 */
public class NXToyGetUserInfoRequest extends NXToyBoltRequest {

    public NXToyGetUserInfoRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getUserInfo.nx");
        // Unlike the requests beside it, both directions use the NPSN crypto type instead of
        // COMMON. Setting either one back to COMMON changes how the body or the reply is
        // processed.
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        super.setMessageBody(arguments);
        super.setResultClass(NXToyUserInfoResult.class);
    }
}
