/*
 * Wraps Google player stats under the GetPlayerStats tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import kr.co.callalin.npaccount.auth.result.model.NXToyGooglePlayerStats;

public class NXToyGooglePlayerStatsResult extends NXToyResult {

	public ResultSet result;

	/**
	 * There is no no-argument constructor, so every caller must pass code, message and detail; the
	 * ResultSet is created empty with googlePlayerStats null.
	 */
	public NXToyGooglePlayerStatsResult(int resultCode, String resultMessage, String detail) {
		super(resultCode, resultMessage, detail, NXToyRequestTag.GetPlayerStats.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public NXToyGooglePlayerStats googlePlayerStats;
	}
}
