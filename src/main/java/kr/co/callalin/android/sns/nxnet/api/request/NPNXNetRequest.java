/*
 * Base class for HTTP API calls. A subclass fills in arguments and headers and supplies the
 * request type and method; exec builds an NXHttpURLRequest from them and sends it, and the
 * transport calls back onComplete or onError on this object. Status 200 bodies are parsed as
 * NPNXNetResult, other statuses are first tried as an error envelope, and transport exceptions are
 * mapped to error codes and retried. Each path that reaches a result ends in onPostExec, which
 * hands that single result to the listener.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.HashMap;

import kr.co.callalin.android.sns.nxnet.NPNexonNet;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetErrorResult;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetResult;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSession;
import kr.co.callalin.mdev.network.NXHttpURLRequest;
import kr.co.callalin.mdev.network.NXHttpURLRequestDelegate;
import kr.co.callalin.mdev.network.NXHttpURLRequestResult;

public abstract class NPNXNetRequest implements NXHttpURLRequestDelegate {

	/**
	 * Counts the retries made from onError for this object; it is reset to 0 only when a failure
	 * is finally reported.
	 */
	public int retryConnectionCount = 0;
	protected NPNXNetRequestListener listener;

	protected Context context;

	protected HttpMethod httpMethod = HttpMethod.POST;
	protected NPNXNetRequestType requestType;
	protected NXHttpURLRequest urlRequest;
	protected HashMap<String, String> arguments;
	protected HashMap<String, String> headers;
	protected NPNXNetSession nxNetSession;

	/**
	 * Runs first in exec; returning false stops before any URL request is built, so the listener
	 * gets no callback.
	 */
	public abstract boolean onPreExec();

	public NPNXNetRequest(Context context, NPNXNetRequestType requestType,
			NPNXNetSession nxNetSession) {
		this.requestType = requestType;
		this.arguments = new HashMap<String, String>();
		this.headers = new HashMap<String, String>();
		this.context = context;
		this.nxNetSession = nxNetSession;

	}

	public void setListener(NPNXNetRequestListener listener) {
		this.listener = listener;
	}

	protected void addParam(String key, String value) {
		arguments.put(key, value);
	}

	protected void addHeader(String key, String value) {
		headers.put(key, value);
	}

	/**
	 * Single exit for results; with no listener set, the result is dropped.
	 */
	protected void onPostExec(NPNXNetResult nxApiResult) {
		if (listener != null)
			listener.onComplete(nxApiResult);
	}

	protected void setHttpMethod(HttpMethod method) {
		this.httpMethod = method;
	}

	public NPNXNetResult makeResult(String jsonString) {
		return new Gson().fromJson(jsonString, NPNXNetResult.class);
	}

	public NPNXNetResult makeDefaultResult(int resultCode, String resultString,
			String errorDetail) {
		return new NPNXNetResult(resultCode, resultString, errorDetail);
	}

	public NPNXNetResult makeDefaultResult(int resultCode, String resultString) {
		return new NPNXNetResult(resultCode, resultString);
	}

	/**
	 * Runs the same flow as exec on a new thread each call; callbacks then arrive on whatever
	 * thread the transport uses.
	 */
	public void execAsync() {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				exec();
			}
		});
		thread.start();
	}

	public void exec() {

		if (onPreExec() == false) {
			return;
		}

		// Rebuilt on every exec, so a retry from onError sends a fresh request with the current
		// headers and arguments.
		urlRequest = new NXHttpURLRequest(httpMethod.name(), this,
				requestType.getURL(), requestType.getCode());

		if (httpMethod == HttpMethod.POST) {
			urlRequest
					.setHeader("Content-Type", "application/x-www-form-urlencoded");
		}
		urlRequest.setHeader("charset", "urf-8");

		// Custom headers are applied after the defaults above, in HashMap order, which is
		// unspecified.
		if (headers != null && headers.size() > 0) {
			for (String key : headers.keySet()) {
				String value = headers.get(key);
				urlRequest.setHeader(key, value);
			}
		}

		if (arguments != null && arguments.size() > 0) {
			for (String key : arguments.keySet()) {
				String value = arguments.get(key);
				urlRequest.addParameter(key, value);
			}
		}

		urlRequest.exec();

	}

	private void processSuccess(NXHttpURLRequestResult result) {
		NPNXNetResult publicApiResult = null;
		try {
			// An empty 200 body is not an error: it yields result code 0 with empty text fields.
			if (result.bytes != null && result.bytes.length != 0) {
				String resultString = new String(result.bytes);
				ToyLog.d("result.resultString=" + resultString);

				publicApiResult = makeResult(resultString);

			} else {
				publicApiResult = makeDefaultResult(0, "", "");
			}
		} catch (Exception e) {
			// Any parse exception reports PARSE_ERR2 with the exception text as detail, tagged
			// with the request code.
			publicApiResult = makeDefaultResult(
					NXToyErrorCode.PARSE_ERR2.getCode(), "", e.toString());

			publicApiResult.requestTag = requestType.getCode();
		}

		onPostExec(publicApiResult);
	}

	private void processFail(NXHttpURLRequestResult result) {
		NPNXNetResult publicApiResult = null;
		try {
			if (result.bytes != null && result.bytes.length != 0) {
				String resultString = new String(result.bytes);
				ToyLog.d("result.resultString=" + resultString);

				// The body is tried first as an error envelope; when its error object is present,
				// the server code is converted through NPNexonNet.getNXNetErrorCode and the
				// message fills both text fields; otherwise the body is parsed as a normal result.
				NPNXNetErrorResult errorResult = new Gson().fromJson(
						resultString, NPNXNetErrorResult.class);

				if (errorResult.error != null) {
					publicApiResult = makeDefaultResult(
							NPNexonNet.getNXNetErrorCode(errorResult.error.code),
							errorResult.error.message,
							errorResult.error.message);
				} else {
					publicApiResult = makeResult(resultString);
				}
			} else {
				// With no body, e.g. status 503 gives INVALID_NETWORK with the text "HTTP STATUS
				// 503".
				publicApiResult = makeDefaultResult(
						NXToyErrorCode.INVALID_NETWORK.getCode(),
						"HTTP STATUS " + result.httpStatus, "");
			}
		} catch (Exception e) {
			publicApiResult = makeDefaultResult(
					NXToyErrorCode.PARSE_ERR2.getCode(), "", e.toString());

			publicApiResult.requestTag = requestType.getCode();
		}

		onPostExec(publicApiResult);
	}

	@Override
	public void onComplete(NXHttpURLRequestResult result) {
		// Only exactly 200 counts as success; any other status, including 201 or 204, goes through
		// processFail.
		if (result.httpStatus == 200) {
			processSuccess(result);
		} else {
			processFail(result);
		}
	}

	/**
	 * onError 발생시 에러 유형에 따라 재 시도 후 이전 상태 복원
	 * 
	 */
	@Override
	public void onError(Exception e) {
		int errorCode = NXToyErrorCode.INVALID_NETWORK.getCode();
		// The exception message is matched by substring in this order, so a message naming both
		// TimeoutException and ConnectException maps to NETWORK_TIMEOUT.
		if (e.getMessage().contains("TimeoutException")) {
			errorCode = NXToyErrorCode.NETWORK_TIMEOUT.getCode();
		} else if (e.getMessage().contains("UnknownHostException")) {
			errorCode = NXToyErrorCode.NETWORK_UNAVAILABLE.getCode();
		} else if (e.getMessage().contains("ConnectException")
				|| e.getMessage().contains("SSLException")) {
			errorCode = NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode();
		} else {
			errorCode = NXToyErrorCode.INVALID_NETWORK.getCode();
		}

		NXToyErrorCode errorToyCode = NXToyErrorCode
				.convertIntErrorCodeToEnumErrorCode(errorCode);

		switch (errorToyCode) {
		case INVALID_NETWORK:
		case NETWORK_CANCELED:
		case NETWORK_CONNECTION_LOST:
		case NETWORK_TIMEOUT:
		case NETWORK_UNAVAILABLE:
			// Allows three retries, four attempts in all: the count goes 0, 1, 2, 3, and the
			// fourth failure falls through to be reported.
			if (retryConnectionCount < 3) {
				retryConnectionCount++;
				exec();
				return;
			}

			break;
		default:
			break;

		}
		
		// Cleared before reporting, so a later exec on this object starts with a full retry
		// budget.
		retryConnectionCount = 0;
		NPNXNetResult publicApiResult = makeDefaultResult(errorCode,
				e.toString(), "");
		publicApiResult.requestTag = requestType.getCode();

		onPostExec(publicApiResult);
	}

	@Override
	public void onDataReceive(byte[] data, int len, int total) {

	}
}
