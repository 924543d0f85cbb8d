/*
 * A consume reply: the inherited error fields plus the stamp token and the product id list.
 */
package com.callalin.platform.store.billing.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

public class NXToyConsumeResult extends NXToyResult
{
    public String stamp_token;
    public List<String> product_id;
}
