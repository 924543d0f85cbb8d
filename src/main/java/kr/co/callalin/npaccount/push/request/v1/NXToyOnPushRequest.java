/*
 * Builds the v1 push consent request: a POST carrying the push key and device UUID, encrypted and
 * decrypted with the NPSN crypto type, parsed into NXToyOnPushResult.
 */
package kr.co.callalin.npaccount.push.request.v1;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import kr.co.callalin.npaccount.push.result.v1.NXToyOnPushResult;

import java.util.HashMap;

/**
 * 푸시 수신 동의 (push v1)
 */
public class NXToyOnPushRequest extends NXToyBoltRequest {

    public NXToyOnPushRequest(String pushKey) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/onPush.nx");
        this.encryptType = NXToyCryptoType.NPSN;
        this.decryptType = NXToyCryptoType.NPSN;
        super.setRequestHeader();

        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("pushKey", pushKey);
        // The UUID is read from common preferences when the request is built, so it reflects the
        // stored value at that moment.
        arguments.put("uuid", NXToyCommonPreferenceController.getInstance().getUUID());

        super.setMessageBody(arguments);
        super.setResultClass(NXToyOnPushResult.class);
    }
}
