/*
 * Builds a POST request to /sdk/getCountry.nx that sends the device UUID from the shared
 * NXToyCommonPreferenceController singleton, with COMMON crypto, and reads the reply as
 * NXToyCountryResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyCountryResult;

/**
 * 기기가 있는 국가 조회
 */
public class NXToyGetCountryRequest extends NXToyBoltRequest {

    public NXToyGetCountryRequest() {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getCountry.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        // The UUID is read only once, when the request is constructed; if the stored UUID changes
        // afterwards, this instance still holds the earlier string.
        arguments.put("uuid", NXToyCommonPreferenceController.getInstance().getUUID());

        super.setMessageBody(arguments);
        super.setResultClass(NXToyCountryResult.class);
    }
}
