/*
 * Builds second password removal: a POST with an empty body, NPSN crypto both ways, parsed into
 * NXToyUnregisterSecondPasswordResult.
 */
package kr.co.callalin.npaccount.secondpassword.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.secondpassword.result.NXToyUnregisterSecondPasswordResult;

/**
 * 2차 비밀번호 해제
 */
public class NXToyUnregister2ndPasswordRequest extends NXToyBoltRequest {

    public NXToyUnregister2ndPasswordRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/unregister2ndPassword.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        // The endpoint takes no arguments; the body is still an empty map.
        HashMap<String, Object> arguments = new HashMap<>();

        super.setMessageBody(arguments);
        super.setResultClass(NXToyUnregisterSecondPasswordResult.class);
    }
}
