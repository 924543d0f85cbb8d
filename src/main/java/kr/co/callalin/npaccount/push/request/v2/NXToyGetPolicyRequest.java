/*
 * Builds the push server policy lookup: a POST whose body holds only the current session's service
 * ID and token, parsed into NXToyGetPolicyResult.
 */
package kr.co.callalin.npaccount.push.request.v2;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.push.result.v2.NXToyGetPolicyResult;

/**
 * 사용자의 푸시 수신 정책 조회 (push server)
 */
public class NXToyGetPolicyRequest extends NXToyPushRequest {

    public NXToyGetPolicyRequest() {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/policy/get");

        // A session is needed at construction, since its values are copied into the body right
        // away.
        NXToySession session = NXToySessionManager.getInstance().getSession();

        Map<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("svcID", session.getServiceId());
        bodyParam.put("npToken", session.getNptoken());
        super.setMessageBody(bodyParam);

        super.setResultClass(NXToyGetPolicyResult.class);
    }
}
