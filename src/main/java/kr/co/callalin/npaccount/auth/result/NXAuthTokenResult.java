/*
 * Holds the list of access tokens, one per SNS, for the GetTokenList request. The constructor
 * starts at code 0 with empty text and detail and allocates the ResultSet, so result is never
 * null, but list stays null until assigned.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXAuthToken;

/**
 * SNS 별 accessToken 목록
 */
public class NXAuthTokenResult extends NXToyResult {

	public ResultSet result;

	public NXAuthTokenResult() {
		super(0, "", "", NXToyRequestTag.GetTokenList.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public List<NXAuthToken> list;
	}
}
