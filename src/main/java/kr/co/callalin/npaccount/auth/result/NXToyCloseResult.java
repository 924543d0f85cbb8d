/*
 * Close-request result that adds one public screenName string to NXToyResult.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyCloseResult extends NXToyResult {

	public String screenName;
}
