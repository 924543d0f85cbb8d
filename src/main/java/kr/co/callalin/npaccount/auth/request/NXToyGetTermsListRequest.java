/*
 * Builds a POST request to /sdk/getTermsList.nx that sends only a type string, with COMMON crypto,
 * and maps the reply to NXToyTermsListResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult;

/**
 * type("app") 의 현재 약관 목록과 사용자의 동의 상태 조회
 */
public class NXToyGetTermsListRequest extends NXToyBoltRequest {

    public NXToyGetTermsListRequest(String type) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getTermsList.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // type is passed through without any check; the constructor does not limit it to any set
        // of values.
        arguments.put("type", type);

        super.setMessageBody(arguments);
        super.setResultClass(NXToyTermsListResult.class);
    }
}
