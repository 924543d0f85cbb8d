/*
 * Builds the push server click report: a POST whose body holds the current session's service ID
 * and token plus the push and message IDs, parsed as a plain NXToyResult.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;

import java.util.HashMap;
import java.util.Map;

/**
 * 푸시 알림 클릭 (push server)
 */
public class NXToyClickRequest extends NXToyPushRequest {

    public NXToyClickRequest(String pushId, String messageId) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/click");

        // Session fields are copied into the body now, so a session must already exist when this
        // request is constructed.
        NXToySession session = NXToySessionManager.getInstance().getSession();

        Map<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("svcID", session.getServiceId());
        bodyParam.put("npToken", session.getNptoken());
        bodyParam.put("pushId", pushId);
        bodyParam.put("messageId", messageId);
        super.setMessageBody(bodyParam);

        super.setResultClass(NXToyResult.class);
    }
}
