/*
 * Carries npsn values for the GetNPSNs request.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;
import java.util.Map;

/**
 * SNS 아이디들의 npsn (요청 순서대로, 없으면 0)과 아이디별로 연결된 계정의 npsn
 */
public class NXToyNPSNsResult extends NXToyResult {

	public ResultSet result;

	public NXToyNPSNsResult() {
		this(0, "", "");
	}

	/**
	 * The default constructor passes 0 and empty strings here, so the tag and ResultSet are always
	 * set.
	 */
	public NXToyNPSNsResult(int resultCode, String resultMessage, String detail) {
		super(resultCode, resultMessage, detail, NXToyRequestTag.GetNPSNs.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public List<Long> npSNs;
		/**
		 * Maps each key to a list of npsn values; both collections stay null until assigned.
		 */
		public Map<String, List<Long>> linkWithSNS;
	}
}
