/*
 * Builds a POST request to /sdk/requestResetPasswordNPAA.nx that sends one email ID, with COMMON
 * crypto, and parses the reply as the base NXToyResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * 이메일 계정의 비밀번호 재설정 메일 발송 요청
 */
public class NXToyRequestResetPasswordNPAARequest extends NXToyBoltRequest {

    public NXToyRequestResetPasswordNPAARequest(String emailId) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/requestResetPasswordNPAA.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // As in the registration check and the sign-up request, the email ID is sent under the key
        // "userID".
        arguments.put("userID", emailId);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyResult.class);
    }
}
