/*
 * Builds a POST to /stamp/finish whose body carries only the stamp token. The reply is parsed as a
 * bare NXToyResult, so only its error fields are read.
 */
package com.callalin.platform.store.billing.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXPFinishRequest extends NXToyStoreRequest {

    public NXPFinishRequest(String stampToken) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/stamp/finish");

        Map<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("stamp_token", stampToken);
        super.setMessageBody(bodyParam);

        super.setResultClass(NXToyResult.class);
    }
}
