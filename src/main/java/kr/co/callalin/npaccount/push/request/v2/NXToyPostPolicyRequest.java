/*
 * Builds the push server policy save: a POST with the current session's service ID and token, plus
 * the toy and game policy maps, parsed as a plain NXToyResult.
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
 * 사용자의 푸시 수신 정책 저장 (toy: 광고/야간, game: 게임 정책) (push server)
 */
public class NXToyPostPolicyRequest extends NXToyPushRequest {

    public NXToyPostPolicyRequest(Map toyPolicies, Map gamePolicies) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/push/policy");

        NXToySession session = NXToySessionManager.getInstance().getSession();

        Map<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("svcID", session.getServiceId());
        bodyParam.put("npToken", session.getNptoken());
        // Both maps are placed in the body as given, untyped and unchecked, so the caller shapes
        // their keys and values.
        bodyParam.put("toy", toyPolicies);
        bodyParam.put("game", gamePolicies);
        super.setMessageBody(bodyParam);

        super.setResultClass(NXToyResult.class);
    }
}
