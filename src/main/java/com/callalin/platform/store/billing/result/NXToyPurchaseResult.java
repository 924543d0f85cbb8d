/*
 * Carries the result of a purchase request: the inherited error code, message and optional support
 * message, plus a stamp_id field for the purchase.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyPurchaseResult extends NXToyResult
{
    public String stamp_id;
    public NXToyPurchaseResult()
    {}

    public NXToyPurchaseResult(int errorCode, String errorMessage){
        super(errorCode, errorMessage);
    }

    public NXToyPurchaseResult(int errorCode, String errorMessage, String supportMessage)
    {
        super(errorCode, errorMessage, supportMessage);
    }
}
