/*
 * Holds a country string for the GetCountry request; the constructor uses code 0 with empty text
 * and detail and creates the ResultSet, so result is never null.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyCountryResult extends NXToyResult {

	public ResultSet result;

	public NXToyCountryResult() {
		super(0, "", "", NXToyRequestTag.GetCountry.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public String country;
	}
}
