/*
 * Builds a POST request that sends a sign-up verification code together with its email. It
 * encrypts and decrypts with the common crypt type and reads the reply as a plain NXToyResult.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * 가입 인증 코드 확인
 */
public class NXPVerifyArenaAccountForSignUpRequest extends NXToyBoltRequest {

    public NXPVerifyArenaAccountForSignUpRequest(String verificationCode, String emailId) {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/verifySignUp.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();
        // The body keys are the fixed strings "verificationCode" and "email"; put order does not
        // matter in a HashMap.
        messageBody.put("verificationCode", verificationCode);
        messageBody.put("email", emailId);
        super.setMessageBody(messageBody);

        super.setResultClass(NXToyResult.class);
    }

}
