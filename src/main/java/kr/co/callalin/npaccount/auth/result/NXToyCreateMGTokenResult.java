/*
 * Returns the mgToken produced by the CreateMGToken request.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 계정을 옮길 코드 (다른 기기에서 입력하는 16자리 MG 토큰)
 */
public class NXToyCreateMGTokenResult extends NXToyResult {

	public ResultSet result;

	/**
	 * Sets code 0 with empty strings and allocates the ResultSet; mgToken remains null until it is
	 * assigned.
	 */
	public NXToyCreateMGTokenResult() {
		super(0, "", "", NXToyRequestTag.CreateMGToken.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public String mgToken;
	}
}
