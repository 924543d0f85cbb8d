/*
 * Builds a POST request to /sdk/getInitData.nx with no body arguments and COMMON crypto in both
 * directions, and reads the reply as NXToyInitDataResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyInitDataResult;

/**
 * 게임 시작시 서비스 설정과 로그인 사용자의 약관 동의 상태 조회
 */
public class NXToyGetInitDataRequest extends NXToyBoltRequest {

    /**
     * The constructor takes no parameters, so every instance is built with the same path, crypto
     * types and empty body.
     */
    public NXToyGetInitDataRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getInitData.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        super.setMessageBody(arguments);
        super.setResultClass(NXToyInitDataResult.class);
    }
}
