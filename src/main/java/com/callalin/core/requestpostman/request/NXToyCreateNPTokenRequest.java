/*
 * Builds a POST to /sdk/createNPToken.nx that sends the current session's npsn and umKey plus the
 * stored uuid. Both directions use the COMMON crypto type, and the reply is parsed as
 * NXToyCreateTokenResult.
 */
package com.callalin.core.requestpostman.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.session.NXToySessionManager;

import java.util.HashMap;

/**
 * 만료된 npToken 을 세션의 npsn, umKey 로 다시 발급받는 요청
 */
public class NXToyCreateNPTokenRequest extends NXToyBoltRequest {

    public NXToyCreateNPTokenRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/createNPToken.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // Session and preference values are read once, when the request is constructed, so a
        // request built before the session changes sends the old npsn and umKey.
        arguments.put("npsn", NXToySessionManager.getInstance().getSession().getNpsn());
        arguments.put("umKey", NXToySessionManager.getInstance().getSession().getUMKey());
        arguments.put("uuid", NXToyCommonPreferenceController.getInstance().getUUID());

        super.setMessageBody(arguments);
        super.setResultClass(NXToyCreateTokenResult.class);
    }
}
