/*
 * Builds second password registration: a POST carrying the email and the new password, using NPSN
 * crypto both ways and parsed into NXToyRegisterSecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyRegisterSecondPasswordResult;

/**
 * 2차 비밀번호 등록 (등록 확인 메일이 발송된다)
 */
public class NXToyRegister2ndPasswordRequest extends NXToyBoltRequest {

    public NXToyRegister2ndPasswordRequest(String emailId, String password) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/register2ndPassword.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // The emailId argument is sent under the body key email.
        arguments.put("email", emailId);
        arguments.put("password", password);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyRegisterSecondPasswordResult.class);
    }
}
