/*
 * Holds the npsn and npToken returned by the Migration request.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 이 기기로 옮겨 온 계정의 npsn 과 토큰
 */
public class NXToyMigrationResult extends NXToyResult {

	public ResultSet result;

	/**
	 * Starts at code 0 with empty strings; npsn is a long that defaults to 0, and npToken stays
	 * null until set.
	 */
	public NXToyMigrationResult() {
		super(0, "", "", NXToyRequestTag.Migration.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public long npsn;
		public String npToken;
	}
}
