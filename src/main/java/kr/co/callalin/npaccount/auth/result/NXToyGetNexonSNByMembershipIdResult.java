/*
 * Returns a memSNUuid and a nexonSN, both as strings, for the GetNexonSNByMembershipId request.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyGetNexonSNByMembershipIdResult extends NXToyResult {

	public ResultSet result;

	/**
	 * Starts at code 0 with empty text and detail; the ResultSet is created so result is non-null
	 * while its fields stay null.
	 */
	public NXToyGetNexonSNByMembershipIdResult() {
		super(0, "", "", NXToyRequestTag.GetNexonSNByMembershipId.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public String memSNUuid;
		public String nexonSN;
	}
}
