/*
 * Builds a POST request to /sdk/agreeTermsWithoutUpdateToyToken.nx whose body is a single "terms"
 * entry holding the given list. The body and response both use the COMMON crypto type, and the
 * response is parsed into NXPAgreeTermsWithoutUpdateToyTokenResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.model.NXToyTerm;

import java.util.HashMap;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult;

/**
 * 정책에 딸린 약관 동의 (terms api v2)
 */
public class NXPAgreeTermsWithoutUpdateToyTokenRequest extends NXToyBoltRequest {

    public NXPAgreeTermsWithoutUpdateToyTokenRequest(List<NXToyTerm> terms) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/agreeTermsWithoutUpdateToyToken.nx");
        // The same COMMON type applies to the outgoing body and the incoming response.
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // The list goes into the body as given, so an empty list is sent as an empty terms entry.
        arguments.put("terms", terms);

        super.setMessageBody(arguments);
        super.setResultClass(NXPAgreeTermsWithoutUpdateToyTokenResult.class);
    }
}
