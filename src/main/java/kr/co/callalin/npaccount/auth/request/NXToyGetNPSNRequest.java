/*
 * Builds a POST request to /sdk/getNPSN.nx that sends a user ID, a password, a membership type and
 * the two stored device UUIDs, and parses the reply into NXToyNpsnResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNpsnResult;

public class NXToyGetNPSNRequest extends NXToyBoltRequest {

    public NXToyGetNPSNRequest(String userId, String password, int memType) {

        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNPSN.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();
        HashMap<String, Object> arguments = new HashMap<>();

        arguments.put("userID", userId);

        String hashedPasswd = password;

        if (memType == NXToyLoginType.LoginTypeNXCom.getValue()) {
            if (NXStringUtil.isValidEmail(userId)) {
                try {
                    hashedPasswd = NXCrypto.encodeHmacSha256ToHexString("NexonUser", password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        arguments.put("passwd", hashedPasswd);
        arguments.put("memType", memType);

        NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
        arguments.put("uuid", pref.getUUID());
        arguments.put("uuid2", pref.getUUID2());

        super.setMessageBody(arguments);
        super.setResultClass(NXToyNpsnResult.class);
    }

}
