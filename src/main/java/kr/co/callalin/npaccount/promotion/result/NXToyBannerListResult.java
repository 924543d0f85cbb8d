/*
 * Banner list result tagged GetBannerList, in which the error text fills both the text and the
 * detail fields. ResultSet and its bannerList start non-null and empty, so a freshly built result
 * needs no null check.
 */
package kr.co.callalin.npaccount.promotion.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;

public class NXToyBannerListResult extends NXToyResult {

	public ResultSet result = new ResultSet();

	public NXToyBannerListResult() {
		this(0, "");
	}

	public NXToyBannerListResult(int errorCode, String errorText) {
		super(errorCode, errorText, errorText, NXToyRequestTag.GetBannerList.getValue());
	}

	public class ResultSet extends NXClassInfo {
		public List<NXToyBanner> bannerList = new ArrayList<>();
	}
}
