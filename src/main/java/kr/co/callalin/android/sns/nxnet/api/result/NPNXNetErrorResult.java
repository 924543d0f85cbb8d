package kr.co.callalin.android.sns.nxnet.api.result;

/** NX Net API 실패 응답 {"error":{"code":..,"message":".."}} */
public class NPNXNetErrorResult {

	public Error error;

	public static class Error {
		public int code;
		public String message;
	}
}
