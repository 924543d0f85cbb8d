/*
 * Holds one process-wide configuration object and forwards every interface call to it. The nested
 * holder class creates the single manager on first use of getInstance. initialize must run before
 * any getter, because each getter dereferences the inner configuration, which stays null until
 * initialize installs an NXPDefaultApplicationConfig built from the given context interface.
 */
package com.callalin.core.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callalin.core.requestpostman.request.NXPServerURL;

public class NXPApplicationConfigManager implements NXPApplicationConfigInterface {
	private static class Singleton {
		private static final NXPApplicationConfigManager instance = new NXPApplicationConfigManager();
	}

	public static NXPApplicationConfigManager getInstance() {
		return Singleton.instance;
	}

	/**
	 * With mustInitialized true, throws when initialize has not yet run, and the message points at
	 * the manifest's application name; with false it returns the manager as getInstance() does,
	 * even if uninitialized.
	 */
	public static NXPApplicationConfigManager getInstance(boolean mustInitialized) throws IllegalArgumentException {
		NXPApplicationConfigManager instance = getInstance();
		if (mustInitialized && instance.applicationConfigInterface == null) {
			throw new IllegalArgumentException("Check the Application's name in AndroidManifest.xml. " +
					"Set the android:name=\"com.callalin.core.android.NXPToyApplication\" " +
					"or android:name=\"com.callalin.core.android.NXPToyMultidexApplication\" " +
					"under the application tag."
			);
		}
		return instance;
	}

	/**
	 * Null until initialize runs; every forwarding getter below needs it to be set.
	 */
	private NXPApplicationConfigInterface applicationConfigInterface;

	/**
	 * Private, so the holder's instance is the only one ever created.
	 */
	private NXPApplicationConfigManager() {

	}

	public void initialize(@NonNull NXPContextInterface contextInterface) {
		// Only the first call installs a configuration; later calls, even with a different context
		// interface, keep the existing one.
		if (this.applicationConfigInterface == null) {
			this.applicationConfigInterface = new NXPDefaultApplicationConfig(contextInterface);
		}
	}

	@Override
	@NonNull
	public String getGoogleWebClientId() {
		return this.applicationConfigInterface.getGoogleWebClientId();
	}

	@Override
	@NonNull
	public String getGoogleGameAppId() {
		return this.applicationConfigInterface.getGoogleGameAppId();
	}

	@Override
	@NonNull
	public String getServiceId() {
		return this.applicationConfigInterface.getServiceId();
	}

	@Override
	@NonNull
	public String getAnalyticsServiceID() {
		return this.applicationConfigInterface.getAnalyticsServiceID();
	}

	@Override
	@NonNull
	public String getAnalyticsRegionHost() {
		return this.applicationConfigInterface.getAnalyticsRegionHost();
	}

	@Override
	public int getPushVersion() {
		return this.applicationConfigInterface.getPushVersion();
	}

	@Override
	@NonNull
	public NXPServerURL getServerURL(@NonNull ServerType server) {
		return this.applicationConfigInterface.getServerURL(server);
	}

	@Override
	public boolean isEnabledGuestLoginAlert() {
		return this.applicationConfigInterface.isEnabledGuestLoginAlert();
	}

	@Override
	public boolean isEnabledStoreDebug() {
		return this.applicationConfigInterface.isEnabledStoreDebug();
	}

	@Override
	public boolean isSupportSnsConnectWithGuest() {
		return this.applicationConfigInterface.isSupportSnsConnectWithGuest();
	}

	@Override
	@NonNull
	public String getStoreClientId() {
		return this.applicationConfigInterface.getStoreClientId();
	}

	@Override
	@NonNull
	public String getGameId() {
		return this.applicationConfigInterface.getGameId();
	}

	@Override
	@Nullable
	public NXPServerURL.Environment getDefaultServerEnvironment() {
		return this.applicationConfigInterface.getDefaultServerEnvironment();
	}

	@Override
	@Nullable
	public Object getTag() {
		return this.applicationConfigInterface.getTag();
	}
}
