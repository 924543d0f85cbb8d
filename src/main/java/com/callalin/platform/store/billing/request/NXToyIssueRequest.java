/*
 * Builds a POST to /stamp/issue that sends the user, product, client id, issue type and three JSON
 * objects, and parses the reply as NXToyIssueResult.
 */
package com.callalin.platform.store.billing.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.billing.result.NXToyIssueResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NXToyIssueRequest extends NXToyStoreRequest {

    public NXToyIssueRequest(String userId, String productId, String clientId, JSONObject meta, JSONObject servicePayload, JSONObject stampParameters, String issueType) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/stamp/issue");

        Map<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("user_id", userId);
        bodyParam.put("product_id", productId);
        bodyParam.put("client_id", clientId);
        // The JSON objects are sent in their string form rather than as nested objects. Each must
        // be non-null, or toString throws NullPointerException in this constructor.
        bodyParam.put("meta", meta.toString());
        bodyParam.put("service_payload", servicePayload.toString());
        bodyParam.put("stamp_parameters", stampParameters.toString());
        bodyParam.put("issue_type", issueType);
        super.setMessageBody(bodyParam);

        super.setResultClass(NXToyIssueResult.class);
    }
}
