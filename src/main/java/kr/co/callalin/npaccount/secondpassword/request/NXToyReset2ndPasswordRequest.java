/*
 * Builds the second password reset request: a POST with an empty body, NPSN crypto both ways,
 * parsed into NXToyResetSecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyResetSecondPasswordResult;

/**
 * 2차 비밀번호 초기화 메일 발송 (잠김 해제 포함)
 */
public class NXToyReset2ndPasswordRequest extends NXToyBoltRequest {

    public NXToyReset2ndPasswordRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/reset2ndPassword.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        // The endpoint takes no arguments; the body is still an empty map.
        HashMap<String, Object> arguments = new HashMap<>();

        super.setMessageBody(arguments);
        super.setResultClass(NXToyResetSecondPasswordResult.class);
    }
}
