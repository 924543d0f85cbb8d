/*
 * Answers whether an email account is registered, tagged CheckEmailAccountRegistered.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyCheckEmailAccountRegisteredResult extends NXToyResult {

	public ResultSet result;

	public NXToyCheckEmailAccountRegisteredResult() {
		super(0, "", "", NXToyRequestTag.CheckEmailAccountRegistered.getValue());
		result = new ResultSet();
	}

	/**
	 * isRegistered is an int flag rather than a boolean; it defaults to 0 until set, so an unset
	 * result never equals 1.
	 */
	public class ResultSet extends NXClassInfo {
		/** 1: 가입된 계정 */
		public int isRegistered;
	}
}
