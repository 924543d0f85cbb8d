/*
 * Carries the result of a restore request: the inherited error fields plus a list of RestoreStamp
 * entries, each with a transaction status, stamp id, product ids and two payload strings.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

public class NXToyRestoreResult extends NXToyResult
{
    /**
     * Starts as an empty list, not null, so callers can iterate it when no stamps were added.
     */
    public List<RestoreStamp> restore_stamps = new ArrayList<RestoreStamp>();

    public NXToyRestoreResult()
    {}

    public NXToyRestoreResult(int errorCode, String errorMessage){
        super(errorCode, errorMessage);
    }

    public NXToyRestoreResult(int errorCode, String errorMessage, String supportMessage)
    {
        super(errorCode, errorMessage, supportMessage);
    }

    /**
     * Non-static inner class, so each instance needs an enclosing NXToyRestoreResult.
     */
    public class RestoreStamp extends NXClassInfo
    {
        public int tx_status;
        public String stamp_id;
        public List<String> product_ids;
        public String service_payload;
        public String stamp_payload;
    }
}
