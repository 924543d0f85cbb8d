/*
 * Holds the reply for the GetSnsConnectionStatus request tag. The constructor passes 0, two empty
 * strings and the tag value to NXToyResult, and starts with an empty ResultSet whose list stays
 * null until it is assigned.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXAuthConnectionStatus;

/**
 * SNS 별 연결 상태 목록
 */
public class NXAuthConnectionStatusListResult extends NXToyResult {

	public ResultSet result;

	public NXAuthConnectionStatusListResult() {
		super(0, "", "", NXToyRequestTag.GetSnsConnectionStatus.getValue());
		result = new ResultSet();
	}

	/**
	 * ResultSet is an inner, non-static class, so each instance is tied to an enclosing result
	 * object.
	 */
	public class ResultSet extends NXClassInfo {
		public List<NXAuthConnectionStatus> list;
	}
}
