/*
 * Returns the landInfo of a clicked banner under the BannerClick tag; the constructor starts at
 * code 0 with empty strings and an empty ResultSet whose landInfo is null.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyBannerClickResult extends NXToyResult {

	public ResultSet result;

	public NXToyBannerClickResult() {
		super(0, "", "", NXToyRequestTag.BannerClick.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public String landInfo;
	}
}
