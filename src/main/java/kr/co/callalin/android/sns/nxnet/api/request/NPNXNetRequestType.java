/*
 * Maps each request kind to a numeric code and a path, and builds the full request URL from them.
 * getURL prefers a server URL read from the app's metadata. Otherwise it uses the dev or
 * production host, chosen by one static flag shared by every constant.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

public enum NPNXNetRequestType {
	/**
	 * getToken, refreshToken and validateToken share the same path, so only the code tells them
	 * apart.
	 */
	getToken(0, "/auth/token"), 
	refreshToken(1, "/auth/token"), 
	getUserId(2, "/users/me/userid"), 
	validateToken(3, "/auth/token"),
	getProfilename (4, "/users/me/profilename"), 
	logout(5, "/auth/logout"),;

	private static boolean isDevEnv = false;

	private String PROTOCOL = "https://";
	private String DEV_PROTOCOL = "https://";
	private String SERVER = "api.service.example";
	private String DEV_SERVER = "api-stage.service.example";

	private int tag;
	private String command;

	NPNXNetRequestType(int tag, String command) {
		this.tag = tag;
		this.command = command;

	}

	public int getCode() {
		return tag;
	}

	public String getURL() {
		// 서버 설정(meta-data)이 있으면 그 주소로 보낸다.
		String serverURL = NXToyApplicationInfoUtil.getServerURL(NXPApplicationManager.getInstance().getApplicationContext());
		if (NXStringUtil.isNotNull(serverURL)) {
			return serverURL + command;
		}
		if (isDevEnv) {
			return DEV_PROTOCOL + DEV_SERVER + command;
		} else {
			return PROTOCOL + SERVER + command;
		}
	}
}
