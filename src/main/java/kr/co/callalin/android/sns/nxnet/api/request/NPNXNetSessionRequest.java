/*
 * Request sent with a stored session's token. The constructor sets the chosen verb, and onPreExec
 * adds an Authorization Bearer header built from the session's access token.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import kr.co.callalin.android.sns.nxnet.session.NPNXNetSession;

/** 세션의 access token 으로 보내는 요청 (getUserId, validateToken, getProfilename, logout) */
public class NPNXNetSessionRequest extends NPNXNetRequest {

	public NPNXNetSessionRequest(Context context, NPNXNetRequestType requestType, HttpMethod httpMethod,
			NPNXNetSession nxNetSession) {
		super(context, requestType, nxNetSession);
		setHttpMethod(httpMethod);
	}

	@Override
	public boolean onPreExec() {
		addHeader("Authorization", "Bearer " + nxNetSession.accessToken);
		return true;
	}
}
