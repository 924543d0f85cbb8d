/*
 * Login result whose ResultSet holds the token, key, serial number and terms data. Constructors
 * that take no request tag use the Login tag, and the four-argument one lets the caller pass
 * another tag. Every constructor creates a fresh ResultSet, so result starts non-null.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

public class NXToyLoginResult extends NXToyResult {

	public static final int LOGIN_RESULT_TYPE_LOGIN = 0; /* 로그인 */
	public static final int LOGIN_RESULT_TYPE_LINK = 1; /* 계정연동 */
	public static final int LOGIN_RESULT_TYPE_CHANGE = 2; /* 계정변경 */

	public NXToyLoginResult.ResultSet result;

	public NXToyLoginResult(int resultCode, String resultMessage) {
		this(resultCode, resultMessage, "");
	}

	public NXToyLoginResult(int resultCode, String resultMessage, String detail) {
		super(resultCode, resultMessage, detail, NXToyRequestTag.Login.getValue());
		result = new NXToyLoginResult.ResultSet();
	}

	/**
	 * Lets the same result shape answer a request other than Login, because requestTag goes
	 * straight to the base class.
	 */
	public NXToyLoginResult(int resultCode, String resultMessage, String detail, int requestTag) {
		super(resultCode, resultMessage, detail, requestTag);
		result = new NXToyLoginResult.ResultSet();
	}

	public NXToyLoginResult() {
		this(0, "", "");
	}

	public class ResultSet extends NXClassInfo {
		public String npToken;
		public String umKey;
		public long npSN;
		/**
		 * A plain int that the code does not tie to the LOGIN_RESULT_TYPE constants above, so any
		 * value can be stored.
		 */
		public int loginResultType;
		public int isNewUser;
		public int withdrawExpiresIn;
		public List<NXToyTerm> termsAgree;

	}
}
