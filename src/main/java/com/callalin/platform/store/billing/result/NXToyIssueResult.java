/*
 * Issue result that adds stamp id, encrypted user id and payload fields to NXToyResult.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyIssueResult extends NXToyResult
{
    public String stamp_id;
    public String enc_user_id;
    public String payload;
}
