/*
 * Builds a POST request to /sdk/signUpNPAA.nx from an email ID, a password and an
 * NXToySignInRequestOptionalBody, with COMMON crypto, and parses the reply as NXToyLoginResult.
 * Device identifiers and the terms API version are read from the NXToyCommonPreferenceController
 * singleton, and the five values of the optional body are nested under an "optional" map.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

/**
 * 이메일 계정 가입 (가입한 계정으로 로그인된 결과를 돌려준다)
 */
public class NXToySignUpNPAARequest extends NXToyBoltRequest {

    /**
     * optionalBody is dereferenced five times without a check, so it must not be null. The values
     * it returns are the ones captured when that object was constructed.
     */
    public NXToySignUpNPAARequest(String emailId, String password, NXToySignInRequestOptionalBody optionalBody) {
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/signUpNPAA.nx");
        this.encryptType = NXToyCryptoType.COMMON;
        this.decryptType = NXToyCryptoType.COMMON;
        super.setRequestHeader();

        NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("userID", emailId);
        arguments.put("passwd", password);
        arguments.put("uuid", pref.getUUID());
        arguments.put("uuid2", pref.getUUID2());
        // memType is not a parameter; it is always set to the value of
        // NXToyLoginType.LoginTypeEmail.
        arguments.put("memType", NXToyLoginType.LoginTypeEmail.getValue());
        arguments.put("termsApiVer", pref.getTermsApiVer());

        // The keys of the nested map differ from the getter names: for example, getDeviceModelName
        // is sent as "device" and getDeviceName as "name".
        HashMap<String, Object> optional = new HashMap<>();
        optional.put("device", optionalBody.getDeviceModelName());
        optional.put("name", optionalBody.getDeviceName());
        optional.put("email", optionalBody.getEmailId());
        optional.put("fbBizToken", optionalBody.getFbBizToken());
        optional.put("carrierName", optionalBody.getCarrierName());
        arguments.put("optional", optional);

        super.setMessageBody(arguments);
        super.setResultClass(NXToyLoginResult.class);
    }
}
