/*
 * Builds the v1 push key registration: a POST carrying the push key and device UUID, using the
 * NPSN crypto type both ways and parsed as a plain NXToyResult.
 */
package kr.co.callalin.npaccount.push.request.v1;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;

/**
 * 기기의 푸시 키 등록 (push v1)
 */
public class NXToyRegisterPushRequest extends NXToyBoltRequest {

    public NXToyRegisterPushRequest(String pushKey) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/registerPush.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("pushKey", pushKey);
        // The UUID is read from common preferences when the request is built, so it pairs the key
        // with the current device.
        arguments.put("uuid", NXToyCommonPreferenceController.getInstance().getUUID());

        super.setMessageBody(arguments);
        super.setResultClass(NXToyResult.class);
    }
}
