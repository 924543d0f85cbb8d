/*
 * Builds a POST to /stamp/restore keyed only by the user id and parses the reply into
 * NXToyRestoreResult. Like the other stamp requests, it sets its method, path, body and result
 * class in the constructor.
 */
package com.callalin.platform.store.billing.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.billing.result.NXToyRestoreResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyRestoreRequest extends NXToyStoreRequest {

    public NXToyRestoreRequest(String userId) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/stamp/restore");

        Map<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("user_id", userId);
        super.setMessageBody(bodyParam);

        super.setResultClass(NXToyRestoreResult.class);
    }
}
