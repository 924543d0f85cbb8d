/*
 * Holds the meta value passed back by the web shop page.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

/**
 * 웹상점 페이지가 넘긴 meta 값
 */
public class NXToyWebShopResult extends NXToyResult {

	/**
	 * Created at declaration because the class has only the implicit constructor, so result is
	 * never null.
	 */
	public NXToyWebShopResult.ResultSet result = new NXToyWebShopResult.ResultSet();

	public class ResultSet extends NXClassInfo {
		public String meta;
	}
}
