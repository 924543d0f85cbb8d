/*
 * Builds a POST request to /sdk/getNexonSNByMembershipId.nx that sends a membership type and ID
 * plus two provider tokens, fbBizToken and naverAccessToken, with COMMON crypto, and reads the
 * reply as NXToyGetNexonSNByMembershipIdResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyGetNexonSNByMembershipIdResult;

/**
 * 외부 계정(페이스북, 구글, 네이버)에 연결된 NexonSN 조회
 */
public class NXToyGetNexonSNByMembershipIdRequest extends NXToyBoltRequest {

    public NXToyGetNexonSNByMembershipIdRequest(int memType, String memID, String fbBizToken, String naverAccessToken) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByMembershipId.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        // All four keys are always put, even when a token does not fit the given memType. If a
        // caller passes null for a token, HashMap keeps the key with a null value.
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("memType", memType);
        arguments.put("memID", memID);
        arguments.put("fbBizToken", fbBizToken);
        arguments.put("naverAccessToken", naverAccessToken);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyGetNexonSNByMembershipIdResult.class);
    }
}
