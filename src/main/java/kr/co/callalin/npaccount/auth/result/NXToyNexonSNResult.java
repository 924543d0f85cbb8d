/*
 * Returns a nexonSN both as a long and as a string, plus a memSNUuid.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyNexonSNResult extends NXToyResult {

	public ResultSet result;

	public NXToyNexonSNResult() {
		this(0, "", "", NXToyRequestTag.GetNexonSN.getValue());
	}

	/**
	 * Takes any request tag, so the same result shape can answer requests other than GetNexonSN;
	 * the default constructor uses GetNexonSN with code 0 and empty strings.
	 */
	public NXToyNexonSNResult(int resultCode, String resultMessage, String detail, int requestTag) {
		super(resultCode, resultMessage, detail, requestTag);
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public long nexonSN;
		public String nexonSNString;
		public String memSNUuid;
	}
}
