/*
 * Customer-service info result. Each constructor ends in the three-argument one, which tags the
 * base result with the GetSvcInfoForCS request tag and creates an empty ResultSet, so result is
 * non-null after construction. The shorter constructors fill the missing values with empty
 * strings, and the no-argument one also uses code 0.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyCustomerServiceItemInfo;

public class NXToyCustomerServiceInfoResult extends NXToyResult {

	public NXToyCustomerServiceInfoResult.ResultSet result;

	public NXToyCustomerServiceInfoResult(int resultCode, String resultMessage) {
		this(resultCode, resultMessage, "");
	}

	public NXToyCustomerServiceInfoResult(int resultCode, String resultMessage, String detail) {
		super(resultCode, resultMessage, detail, NXToyRequestTag.GetSvcInfoForCS.getValue());
		// ResultSet is an inner, non-static class, so it is created against this enclosing
		// instance.
		result = new NXToyCustomerServiceInfoResult.ResultSet();
	}

	public NXToyCustomerServiceInfoResult() {
		this(0, "", "");
	}

	public class ResultSet extends NXClassInfo {
		public String tel;
		public String company;
		public String title;
		public String companyNo;

		public List<String> grbField;
		public int grbRating;

		public List<NXToyCustomerServiceItemInfo> items;
	}
}
