/*
 * Declares the configuration values the SDK reads (identifiers, analytics settings, push version,
 * server URLs and feature flags), so callers use one type whichever implementation supplies them.
 */
package com.callalin.core.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callalin.core.requestpostman.request.NXPServerURL;

public interface NXPApplicationConfigInterface {
	/**
	 * Chooses which server's address getServerURL returns.
	 */
	enum ServerType {
		Bolt,
		Push,
		Store,
		Page,
		WebShop,
		StoreVerify
	}

	@NonNull
	String getGoogleWebClientId();

	@NonNull
	String getGoogleGameAppId();

	@NonNull
	String getServiceId();

	@NonNull
	String getAnalyticsServiceID();

	@NonNull
	String getAnalyticsRegionHost();

	int getPushVersion();

	@NonNull
	NXPServerURL getServerURL(@NonNull ServerType server);

	boolean isEnabledGuestLoginAlert();

	@NonNull
	String getStoreClientId();

	boolean isEnabledStoreDebug();

	@NonNull
	String getGameId();

	@Nullable
	NXPServerURL.Environment getDefaultServerEnvironment();

	@Nullable
	Object getTag();

	boolean isSupportSnsConnectWithGuest();
}
