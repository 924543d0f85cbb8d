/*
 * Builds a POST to /stamp/purchase that pairs a stamp id with the purchase data string and parses
 * the reply into NXToyPurchaseResult.
 */
package com.callalin.platform.store.billing.request;

import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.platform.store.billing.result.NXToyPurchaseResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyPurchaseRequest extends NXToyStoreRequest {

    public NXToyPurchaseRequest(String stampId, String purchaseData) {
        super();
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/stamp/purchase");

        Map<String, Object> bodyParam = new HashMap<String, Object>();
        bodyParam.put("stamp_id", stampId);
        // purchaseData goes into the body as given; this class neither parses nor encodes it.
        bodyParam.put("purchase_data", purchaseData);
        super.setMessageBody(bodyParam);

        super.setResultClass(NXToyPurchaseResult.class);
    }
}
