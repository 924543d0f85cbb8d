/*
 * Builds a POST request to /sdk/recoverUser.nx and parses the reply into NXToyLoginResult. The
 * body carries the credentials, the membership type, the stored UUID and the terms API version,
 * with device and account details nested under an "optional" key.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.request.model.NXToySignInRequestOptionalBody;
import kr.co.callalin.npaccount.auth.result.NXToyLoginResult;

public class NXToyRecoverUserRequest extends NXToyBoltRequest {

	public NXToyRecoverUserRequest(String userId, String password,
			int memType, NXToySignInRequestOptionalBody optionalBody) {
		
		super.setMethod(NXToyRequestMethod.POST);
		super.addPathToHttpURL("/sdk/recoverUser.nx");
		this.encryptType = NXToyCryptoType.COMMON;
		this.decryptType = NXToyCryptoType.COMMON;
		super.setRequestHeader();
		HashMap<String, Object> arguments = new HashMap<>();

		arguments.put("userID", userId);
		// The password is sent as given, with no hashing based on memType.
		arguments.put("passwd", password);
		
		NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
		arguments.put("uuid", pref.getUUID());
		arguments.put("memType", memType);
		arguments.put("termsApiVer", pref.getTermsApiVer());

		// optionalBody must not be null, because each getter is called on it directly. Its values,
		// null ones included, go into a separate map placed under "optional".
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
