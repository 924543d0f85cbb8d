/*
 * Carries a deferred app link url under the FetchDeferredAppLink tag.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 페이스북 광고로 설치된 경우의 deferred app link
 */
public class NXToyAppLinkDataResult extends NXToyResult {

	public ResultSet result;

	/**
	 * This is the only constructor and it takes the code, message and detail directly, so every
	 * caller must supply them; result is created empty with url null.
	 */
	public NXToyAppLinkDataResult(int resultCode, String resultMessage, String detail) {
		super(resultCode, resultMessage, detail, NXToyRequestTag.FetchDeferredAppLink.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public String url;
	}
}
