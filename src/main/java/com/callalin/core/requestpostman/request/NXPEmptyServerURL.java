/*
 * Stands for a server with no address: getUrl returns an empty string, and getEnvironment always
 * reports QA.
 */
package com.callalin.core.requestpostman.request;

import android.support.annotation.NonNull;

/**
 * URL 이 없는 ServerURL
 */
public class NXPEmptyServerURL extends NXPServerURL {

	@NonNull
	@Override
	public Environment getEnvironment() {
		return Environment.QA;
	}

	@NonNull
	@Override
	public String getUrl() {
		return "";
	}
}
