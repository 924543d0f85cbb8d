/*
 * Carries an untyped key-value payload and sets no request tag of its own; the map is created at
 * declaration, so both constructors leave it empty but non-null.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Map;

public class NXToyMapResult extends NXToyResult {

	public Map<String, Object> result = new HashMap<>();

	public NXToyMapResult() {
	}

	public NXToyMapResult(int resultCode, String resultMessage, String detail) {
		super(resultCode, resultMessage, detail);
	}
}
