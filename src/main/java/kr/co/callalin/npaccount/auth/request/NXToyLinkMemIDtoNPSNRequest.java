/*
 * Builds a POST request to /sdk/linkMemIDtoNPSN.nx that carries a memID and a memType, with COMMON
 * crypto. The reply is parsed as the base NXToyResult, with no dedicated result subclass.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * 로그인 계정(npsn)에 SNS 아이디 연결
 */
public class NXToyLinkMemIDtoNPSNRequest extends NXToyBoltRequest {

    /**
     * The parameter order is memID then memType, the reverse of the lookup request that takes
     * both. A swap would not compile, because the two types differ.
     */
    public NXToyLinkMemIDtoNPSNRequest(String memID, int memType) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/linkMemIDtoNPSN.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("memID", memID);
        arguments.put("memType", memType);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyResult.class);
    }
}
