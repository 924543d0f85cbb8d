/*
 * Builds second password verification: a POST carrying the entered password, NPSN crypto both
 * ways, parsed into NXToyVerifySecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyVerifySecondPasswordResult;

/**
 * 2차 비밀번호 확인 (틀린 횟수가 쌓이면 잠긴다)
 */
public class NXToyVerify2ndPasswordRequest extends NXToyBoltRequest {

    public NXToyVerify2ndPasswordRequest(String password) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/verify2ndPassword.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // The password goes into the body as entered, with no local check, so the server alone
        // judges it.
        arguments.put("password", password);
        super.setMessageBody(arguments);
        super.setResultClass(NXToyVerifySecondPasswordResult.class);
    }
}
