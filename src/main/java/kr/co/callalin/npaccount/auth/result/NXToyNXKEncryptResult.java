/*
 * Holds a single encrypted string; the constructor sets no request tag and only allocates the
 * ResultSet, leaving encrypt null until assigned.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 넥슨 회원 페이지에 넘길 암호화 값 (appcrypt)
 */
public class NXToyNXKEncryptResult extends NXToyResult {

	public ResultSet result;

	public NXToyNXKEncryptResult() {
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public String encrypt;
	}
}
