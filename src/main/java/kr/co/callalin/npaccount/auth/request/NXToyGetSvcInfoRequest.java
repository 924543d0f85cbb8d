/*
 * Builds a POST request to /sdk/getSvcInfo.nx with an empty argument map and COMMON crypto both
 * ways, and reads the reply into NXToyServiceInfoResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;

/**
 * 서비스 정보 조회
 */
public class NXToyGetSvcInfoRequest extends NXToyBoltRequest {

    public NXToyGetSvcInfoRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getSvcInfo.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        // The constructor takes no input, so the body is always this empty map.
        HashMap<String, Object> arguments = new HashMap<>();
        super.setMessageBody(arguments);
        super.setResultClass(NXToyServiceInfoResult.class);
    }
}
