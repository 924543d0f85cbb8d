package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * SNS 연결/해제 결과 (연결한 SNS 의 타입과 이름)
 */
public class NXAuthResult extends NXToyResult {

	public ResultSet result;

	public NXAuthResult() {
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public int type;
		public String name;
	}
}
