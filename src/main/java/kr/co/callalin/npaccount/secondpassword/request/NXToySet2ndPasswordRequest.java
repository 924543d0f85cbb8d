/*
 * Builds the request that sets a new second password after a reset: a POST carrying the password,
 * NPSN crypto both ways, parsed into NXToySetSecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToySetSecondPasswordResult;

/**
 * 초기화된 2차 비밀번호를 새 비밀번호로 설정
 */
public class NXToySet2ndPasswordRequest extends NXToyBoltRequest {

    public NXToySet2ndPasswordRequest(String password) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/set2ndPassword.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // The password goes into the body as given, with no local format check.
        arguments.put("password", password);
        super.setMessageBody(arguments);
        super.setResultClass(NXToySetSecondPasswordResult.class);
    }
}
