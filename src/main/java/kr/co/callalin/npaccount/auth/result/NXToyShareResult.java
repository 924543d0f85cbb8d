/*
 * Reports shareAppNo from a share action; the constructor passes code, text and detail to the
 * three-argument super constructor with no request tag, then allocates the ResultSet.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyShareResult extends NXToyResult {

	public ResultSet result;

	public NXToyShareResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public int shareAppNo;
	}
}
