/*
 * Builds a POST request to /sdk/getNPSNs.nx that sends one memType together with a list of memIDs
 * in a single call, with COMMON crypto, and reads the answer as NXToyNPSNsResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyNPSNsResult;

/**
 * SNS 아이디들(친구)의 npsn 과 그 아이디에 연결된 계정 조회
 */
public class NXToyGetNPSNsRequest extends NXToyBoltRequest {

    public NXToyGetNPSNsRequest(int memType, List<String> memIDs) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNPSNs.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // memType is autoboxed to an Integer when it is put in the map. memIDs goes in as the list
        // object, so a single request covers every ID in it.
        arguments.put("memType", memType);
        arguments.put("memIDs", memIDs);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyNPSNsResult.class);
    }
}
