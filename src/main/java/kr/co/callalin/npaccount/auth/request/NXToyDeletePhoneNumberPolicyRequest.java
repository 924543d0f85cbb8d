/*
 * Builds a POST request to /sdk/deletePhoneNumberPolicy.nx that carries the given phone string,
 * with COMMON crypto both ways, and reads the reply as NXToyPhoneNumberPolicyResult, the same
 * result type the phone number policy lookup uses.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult;

/**
 * 전화번호 수집 철회
 */
public class NXToyDeletePhoneNumberPolicyRequest extends NXToyBoltRequest {

    public NXToyDeletePhoneNumberPolicyRequest(String phone) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/deletePhoneNumberPolicy.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // The phone value is put as given under the key "phone"; a null argument is kept as a null
        // map value, since HashMap accepts null values.
        arguments.put("phone", phone);

        super.setMessageBody(arguments);
        super.setResultClass(NXToyPhoneNumberPolicyResult.class);
    }
}
