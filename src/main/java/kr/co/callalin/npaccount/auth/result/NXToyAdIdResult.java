/*
 * Reports the advertising id and whether limit-ad-tracking is on, tagged GetAdId.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyAdIdResult extends NXToyResult {

	public ResultSet result;

	public NXToyAdIdResult() {
		super(0, "", "", NXToyRequestTag.GetAdId.getValue());
		result = new ResultSet();
	}

	/**
	 * Inner, non-static class, so each ResultSet is tied to the result that created it;
	 * isLimitAdTrackingEnabled defaults to false.
	 */
	public class ResultSet extends NXClassInfo {
		public String adId;
		public boolean isLimitAdTrackingEnabled;
	}
}
