package kr.co.callalin.android.sns.nxnet.api.result;

import com.callalin.core.requestpostman.result.NXToyResult;

/** NX Net API 응답 (성공 응답 JSON 을 그대로 받는다) */
public class NPNXNetResult extends NXToyResult {

	public String accessToken;
	public String userId;
	public String profileName;

	public NPNXNetResult() {
	}

	public NPNXNetResult(int errorCode, String errorText) {
		super(errorCode, errorText);
	}

	public NPNXNetResult(int errorCode, String errorText, String errorDetail) {
		super(errorCode, errorText, errorDetail);
	}
}
