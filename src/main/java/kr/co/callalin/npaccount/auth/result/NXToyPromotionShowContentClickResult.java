/*
 * Promotion click result carrying a pid and a meta string in its ResultSet. All constructors end
 * in the three-argument one, which sets the PromotionPid request tag and allocates result. The
 * no-argument form passes code 0 with an empty message and detail.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyPromotionShowContentClickResult extends NXToyResult {

	public NXToyPromotionShowContentClickResult.ResultSet result;

	public NXToyPromotionShowContentClickResult(int resultCode, String resultMessage) {
		this(resultCode, resultMessage, "");
	}

	public NXToyPromotionShowContentClickResult(int resultCode, String resultMessage, String detail) {
		super(resultCode, resultMessage, detail, NXToyRequestTag.PromotionPid.getValue());
		result = new NXToyPromotionShowContentClickResult.ResultSet();
	}

	public NXToyPromotionShowContentClickResult() {
		this(0, "", "");
	}

	public class ResultSet extends NXClassInfo {
		public String pid;
		public String meta;
	}
}
