/*
 * Builds a POST request to /sdk/migration.nx that sends the given mgToken, with COMMON crypto, and
 * reads the reply as NXToyMigrationResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyMigrationResult;

/**
 * 코드(MG 토큰)의 계정을 이 기기로 옮긴다
 */
public class NXToyMigrationRequest extends NXToyBoltRequest {

    public NXToyMigrationRequest(String mgToken) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/migration.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // The validation request uses the same "mgToken" key, so a token checked there can be
        // passed here unchanged.
        arguments.put("mgToken", mgToken);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyMigrationResult.class);
    }
}
