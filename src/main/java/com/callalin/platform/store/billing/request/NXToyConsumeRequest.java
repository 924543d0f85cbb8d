/*
 * Builds a POST to /stamp/consume naming the stamp and the consume type. The reply is parsed into
 * NXToyConsumeResult, which adds a stamp token and a product id list to the error fields.
 */
package com.callalin.platform.store.billing.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.billing.result.NXToyConsumeResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyConsumeRequest extends NXToyStoreRequest {

    public NXToyConsumeRequest(String stampId, String consumeType) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/stamp/consume");

        Map<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("stamp_id", stampId);
        bodyParam.put("consume_type", consumeType);
        super.setMessageBody(bodyParam);

        super.setResultClass(NXToyConsumeResult.class);
    }
}
