/*
 * Builds a POST request to /sdk/unlinkMemIDtoNPSN.nx that sends only a memType, with COMMON
 * crypto, and parses the reply as the base NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * 로그인 계정(npsn)에서 SNS 타입의 연결 해제
 */
public class NXToyUnlinkMemIDtoNPSNRequest extends NXToyBoltRequest {

    public NXToyUnlinkMemIDtoNPSNRequest(int memType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unlinkMemIDtoNPSN.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // Only the type is sent, with no memID, unlike the link request, which sends both.
        arguments.put("memType", memType);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyResult.class);
    }
}
