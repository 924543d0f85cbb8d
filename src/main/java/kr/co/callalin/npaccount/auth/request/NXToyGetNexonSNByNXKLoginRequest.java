/*
 * Builds a POST request to /sdk/getNexonSNByNXKLogin.nx carrying the user ID, the password exactly
 * as passed and the stored UUID, and parses the reply into NXToyNexonSNResult.
 */
package kr.co.callalin.npaccount.auth.request;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;

import java.util.HashMap;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

public class NXToyGetNexonSNByNXKLoginRequest extends NXToyBoltRequest {

	public NXToyGetNexonSNByNXKLoginRequest(String userId, String password) {

		super.setMethod(NXToyRequestMethod.POST);
		super.addPathToHttpURL("/sdk/getNexonSNByNXKLogin.nx");
		this.encryptType = NXToyCryptoType.COMMON;
		this.decryptType = NXToyCryptoType.COMMON;
		super.setRequestHeader();
		// Unlike the getNPSN request, this one does no password hashing and sends no uuid2.
		HashMap<String, Object> arguments = new HashMap<>();
		arguments.put("passwd", password);
		arguments.put("userID", userId);
		arguments.put("uuid",NXToyCommonPreferenceController.getInstance().getUUID());

		super.setMessageBody(arguments);
		super.setResultClass(NXToyNexonSNResult.class);

	}

}
