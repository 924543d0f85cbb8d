/*
 * Builds a POST request to /sdk/putEmailPolicy.nx that sends one email string, with COMMON crypto.
 * The reply is parsed as NXToyEmailPolicyResult, the type the email policy lookup also uses.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult;

/**
 * 이메일 수집 동의
 */
public class NXToyPutEmailPolicyRequest extends NXToyBoltRequest {

    public NXToyPutEmailPolicyRequest(String email) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/putEmailPolicy.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // The email value is put unchecked under the key "email"; a null argument stays as a null
        // map value.
        arguments.put("email", email);

        super.setMessageBody(arguments);
        super.setResultClass(NXToyEmailPolicyResult.class);
    }
}
