package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 이메일 계정 정보. 서버는 result 없이 최상위에 email, extend 를 담아 준다.
 */
public class NXToyEmailUserInfoResult extends NXToyResult {

	public String email;
	public Extend extend;

	public NXToyEmailUserInfoResult() {
		super(0, "", "", NXToyRequestTag.GetEmailUserInfo.getValue());
		extend = new Extend();
	}

	public class Extend extends NXClassInfo {
		public String id;
	}
}
