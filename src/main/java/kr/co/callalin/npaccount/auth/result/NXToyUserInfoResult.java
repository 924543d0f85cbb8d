/*
 * Wraps one user info record for the GetUserInfo request; the constructor uses code 0 and empty
 * strings and allocates the ResultSet, leaving npsnUserInfo null until set.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyUserInfo;

public class NXToyUserInfoResult extends NXToyResult {

	public ResultSet result;

	public NXToyUserInfoResult() {
		super(0, "", "", NXToyRequestTag.GetUserInfo.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public NXToyUserInfo npsnUserInfo;
	}
}
