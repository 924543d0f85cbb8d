/*
 * Billing error with an int code; message and description default to empty strings, not null.
 */
package kr.co.callalin.npaccount.auth.result.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

public class NXToyBillingTransactionError extends NXClassInfo {
	public int code;
	public String message = "";
	public String description = "";
}
