/*
 * Builds a POST request asking the server to email a password reset code. The constructor fixes
 * the path and uses the common crypt type in both directions. It also sets the headers, a body
 * holding the email and the language, and a plain NXToyResult as the reply type.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * 비밀번호 재설정용 인증 코드를 메일로 보낸다
 */
public class NXPSendVerificationCodeForArenaAccountResetPasswordRequest extends NXToyBoltRequest {

    public NXPSendVerificationCodeForArenaAccountResetPasswordRequest(String emailId, String languageCode) {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/sendResetPasswordCode.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("email", emailId);
        messageBody.put("language", languageCode);
        super.setMessageBody(messageBody);

        // Only the base result fields are parsed from the reply, since no subclass with extra data
        // is named.
        super.setResultClass(NXToyResult.class);
    }

}
