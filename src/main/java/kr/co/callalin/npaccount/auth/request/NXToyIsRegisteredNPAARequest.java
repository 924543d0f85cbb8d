/*
 * Builds a POST request to /sdk/isRegisteredNPAA.nx that sends one email ID, with COMMON crypto,
 * and reads the reply as NXToyCheckEmailAccountRegisteredResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCheckEmailAccountRegisteredResult;

/**
 * 이메일 계정이 가입되어 있는지 조회
 */
public class NXToyIsRegisteredNPAARequest extends NXToyBoltRequest {

    public NXToyIsRegisteredNPAARequest(String emailId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/isRegisteredNPAA.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // The parameter is named emailId but is sent under the key "userID", the same key the
        // sign-up and password-reset requests use.
        arguments.put("userID", emailId);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyCheckEmailAccountRegisteredResult.class);
    }
}
