/*
 * Builds a POST request to the arena reset-password verification path, sending the verification
 * code, email, password digest and language in a map body, using common encryption for both
 * request and response and mapping the reply to NXPVerifyArenaAccountForResetPasswordResult.
 */
package kr.co.callalin.android.sns.nxarena.api.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.util.NXCrypto.NXCrypto;

import java.util.HashMap;

import kr.co.callalin.android.sns.nxarena.api.result.NXPVerifyArenaAccountForResetPasswordResult;

public class NXPVerifyArenaAccountForResetPasswordRequest extends NXToyBoltRequest {

    public NXPVerifyArenaAccountForResetPasswordRequest(String verificationCode, String emailId, byte[] passwordBytes, String languageCode) {
        super();

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/arena/verifyResetPassword.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> messageBody = new HashMap<>();
        messageBody.put("verificationCode", verificationCode);
        messageBody.put("email", emailId);
        // The raw password bytes are never put in the body; only the value returned by
        // NXCrypto.sha512 is sent under "passwd".
        messageBody.put("passwd", NXCrypto.sha512(passwordBytes));
        messageBody.put("language", languageCode);
        super.setMessageBody(messageBody);

        super.setResultClass(NXPVerifyArenaAccountForResetPasswordResult.class);
    }

}
