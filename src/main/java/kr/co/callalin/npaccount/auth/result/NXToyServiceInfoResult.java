/*
 * Holds service details for the GetSvcInfo request: client id, title, nxkATL, a useTPA flag and a
 * list of membership codes.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

/**
 * 서비스 정보 (nxkATL: 넥슨 회원 인증 단계, 2 이면 가입시 본인 인증 필요)
 */
public class NXToyServiceInfoResult extends NXToyResult {

	public ResultSet result;

	/**
	 * Starts at code 0 with empty strings; the int fields default to 0, and useMemberships stays
	 * null until set.
	 */
	public NXToyServiceInfoResult() {
		super(0, "", "", NXToyRequestTag.GetSvcInfo.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public String clientId;
		public String title;
		public int nxkATL;
		public int useTPA;
		public List<Integer> useMemberships;
	}
}
