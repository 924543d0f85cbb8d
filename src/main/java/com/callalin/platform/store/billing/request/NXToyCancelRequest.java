/*
 * Builds a POST to /stamp/cancel with the stamp id, reason and description in the body. The reply
 * is parsed as a plain NXToyResult, so success or failure shows only in its error fields.
 */
package com.callalin.platform.store.billing.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyCancelRequest extends NXToyStoreRequest {

    public NXToyCancelRequest(String stampId, String reason, String description) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/stamp/cancel");

        // A null argument is put into the map as a null value.
        Map<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("stamp_id", stampId);
        bodyParam.put("reason", reason);
        bodyParam.put("description", description);
        super.setMessageBody(bodyParam);

        super.setResultClass(NXToyResult.class);
    }
}
