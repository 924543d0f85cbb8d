/*
 * NPSN lookup result tagged GetNPSN, starting with code 0, empty texts and a ResultSet whose long
 * npsn is 0 until it is set.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyNpsnResult extends NXToyResult {

	public ResultSet result;

	public NXToyNpsnResult() {
		super(0, "", "", NXToyRequestTag.GetNPSN.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public long npsn;
	}
}
