/*
 * Builds a POST request to /sdk/push/token that sends the given push token, country and loc
 * together with the session's service ID and token plus two stored device identifiers.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;

import java.util.HashMap;
import java.util.Map;

public class NXToyTokenRequest extends NXToyPushRequest {

		public NXToyTokenRequest(String pushToken, String country, String loc) {
			super();
			super.setMethod(NXToyRequestMethod.POST);
			super.addPathToHttpURL("/sdk/push/token");
			String nptoken;
			String serviceId;
			String ldid;
			String udid;
			String platform;
			// Values are read from the session and preference singletons when the request is
			// constructed, and getSession's result is dereferenced directly, so a session must
			// already exist at that point.
			NXToySession session = NXToySessionManager.getInstance().getSession();
			NXToyCommonPreferenceController preference = NXToyCommonPreferenceController.getInstance();
			serviceId = session.getServiceId();
			nptoken = session.getNptoken();
			ldid = preference.getUUID();
			udid = preference.getUUID2();
			platform = "1";

			Map<String, Object> bodyParam = new HashMap<String, Object>();
			bodyParam.put("svcID", serviceId);
			bodyParam.put("npToken", nptoken);
			bodyParam.put("ldid", ldid);
			bodyParam.put("udid", udid);
			bodyParam.put("pushToken", pushToken);
			bodyParam.put("country", country);
			bodyParam.put("loc", loc);
			bodyParam.put("platform", platform);
			super.setMessageBody(bodyParam);

			// The reply is parsed into a plain NXToyResult, so callers get only the common error
			// fields back.
			super.setResultClass(NXToyResult.class);
		}
	}
