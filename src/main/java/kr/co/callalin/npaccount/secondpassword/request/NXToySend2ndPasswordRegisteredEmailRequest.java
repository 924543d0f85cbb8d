/*
 * Builds the resend of the second password registration email: a POST with an empty body, NPSN
 * crypto both ways, parsed into NXToySendSecondPasswordRegisteredEmailResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToySendSecondPasswordRegisteredEmailResult;

/**
 * 2차 비밀번호 등록 확인 메일 재발송
 */
public class NXToySend2ndPasswordRegisteredEmailRequest extends NXToyBoltRequest {

    public NXToySend2ndPasswordRegisteredEmailRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/send2ndPasswordRegisteredEmail.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        // No arguments are sent; the body is still an empty map rather than null.
        HashMap<String, Object> arguments = new HashMap<>();

        super.setMessageBody(arguments);
        super.setResultClass(NXToySendSecondPasswordRegisteredEmailResult.class);
    }
}
