package kr.co.callalin.android.sns.nxnet.session;

/** NX Net 로그인 세션 (NPNXNetSessionManager 가 "NXNetPref" 에 JSON 으로 저장) */
public class NPNXNetSession {

	public String accessToken;
	public String userId;
}
