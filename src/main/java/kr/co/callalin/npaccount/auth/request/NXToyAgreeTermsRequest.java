/*
 * Builds a POST request to /sdk/agreeTerms.nx. The body is a map with one "terms" key, both
 * directions use COMMON crypto, and the response is parsed into NXToyAgreeTermResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.model.NXToyTerm;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult;

/**
 * 약관 동의 (새 npToken 발급)
 */
public class NXToyAgreeTermsRequest extends NXToyBoltRequest {

    public NXToyAgreeTermsRequest(List<NXToyTerm> terms) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/agreeTerms.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("terms", terms);

        super.setMessageBody(arguments);
        // Only the path and this result class differ from
        // NXPAgreeTermsWithoutUpdateToyTokenRequest.
        super.setResultClass(NXToyAgreeTermResult.class);
    }
}
