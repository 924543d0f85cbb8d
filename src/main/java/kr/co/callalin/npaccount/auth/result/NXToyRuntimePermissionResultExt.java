/*
 * Carries a runtime-permission outcome, made up of a request code, permission names and grant
 * results, tagged RequestPermissions.
 */
package kr.co.callalin.npaccount.auth.result;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyRuntimePermissionResultExt extends NXToyResult {

	public ResultSet result;

	public NXToyRuntimePermissionResultExt() {
		super(0, "", "", NXToyRequestTag.RequestPermissions.getValue());
		result = new ResultSet();
	}

	public class ResultSet extends NXClassInfo {
		public int requestCode;
		public String[] permissions;
		/**
		 * Both arrays stay null until assigned; requestCode defaults to 0.
		 */
		public int[] grantResults;
	}
}
