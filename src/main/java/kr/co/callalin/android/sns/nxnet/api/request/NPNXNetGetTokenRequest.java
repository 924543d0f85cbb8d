/*
 * Token request for a login ticket. It is built with no session, and onPreExec adds the ticket and
 * product id as parameters and always returns true.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

/** 로그인 페이지가 준 ticket 으로 access token 을 받는다. */
public class NPNXNetGetTokenRequest extends NPNXNetRequest {

	private String ticket;
	private String productId;

	public NPNXNetGetTokenRequest(Context context, String ticket, String productId) {
		super(context, NPNXNetRequestType.getToken, null);
		this.ticket = ticket;
		this.productId = productId;
	}

	@Override
	public boolean onPreExec() {
		addParam("ticket", ticket);
		addParam("prod_id", productId);
		return true;
	}
}
