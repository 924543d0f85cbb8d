/*
 * Callback receiving each request's result, success or failure alike.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetResult;

public interface NPNXNetRequestListener {
	void onComplete(NPNXNetResult result);
}
