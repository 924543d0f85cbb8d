/*
 * Answers configuration queries from the app's own metadata, read through NXToyApplicationInfoUtil
 * with the inherited getApplicationContext. A single configured server URL, when present,
 * overrides every server type. Otherwise each ServerType maps to its own URL class. The default
 * server environment, store debug flag and tag are fixed at null, false and null.
 */
package com.callalin.core.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.callalin.core.requestpostman.request.NXPBoltServerURL;
import com.callalin.core.requestpostman.request.NXPEmptyServerURL;
import com.callalin.core.requestpostman.request.NXPPageServerURL;
import com.callalin.core.requestpostman.request.NXPPushServerURL;
import com.callalin.core.requestpostman.request.NXPServerURL;
import com.callalin.core.requestpostman.request.NXPStoreServerURL;
import com.callalin.core.requestpostman.request.NXPWebShopServerURL;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

public class NXPDefaultApplicationConfig extends NXPApplicationConfig{

    public NXPDefaultApplicationConfig(@NonNull NXPContextInterface contextInterface) {
        super(contextInterface);
    }

    @NonNull
    @Override
    public String getServiceId() {
        // Read again on every call; this class keeps no cached value.
        return NXToyApplicationInfoUtil.getServiceID(getApplicationContext());
    }

    @NonNull
    @Override
    public String getStoreClientId() {
        return NXToyApplicationInfoUtil.getCliendID(getApplicationContext());
    }

    @Override
    public int getPushVersion() {
        return NXToyApplicationInfoUtil.getPushVersion(getApplicationContext());
    }

    @Override
    public boolean isEnabledGuestLoginAlert() {
        return NXToyApplicationInfoUtil.useGuestLoginAlert(getApplicationContext());
    }

    @NonNull
    @Override
    public NXPServerURL getServerURL(@NonNull NXPApplicationConfigInterface.ServerType serverType) {
        // Read on every call; when NXStringUtil.isNotNull accepts it, the same URL is returned for
        // every serverType, StoreVerify included.
        final String serverURL = NXToyApplicationInfoUtil.getServerURL(getApplicationContext());
        if (NXStringUtil.isNotNull(serverURL)) {
            // The override's environment comes from getDefaultEnvironment, not from the requested
            // serverType.
            return new NXPServerURL() {
                @NonNull
                @Override
                public String getUrl() { return serverURL; }

                @NonNull
                @Override
                public Environment getEnvironment() { return getDefaultEnvironment(); }
            };
        }
        // Example: with no configured URL, Push yields NXPPushServerURL. StoreVerify and any type
        // not listed yield NXPEmptyServerURL. serverType must not be null, since switching on a
        // null enum throws.
        switch (serverType) {
            case Bolt:
                return new NXPBoltServerURL();
            case Push:
                return new NXPPushServerURL();
            case Store:
                return new NXPStoreServerURL();
            case Page:
                return new NXPPageServerURL();
            case WebShop:
                return new NXPWebShopServerURL();
            case StoreVerify:
                return new NXPEmptyServerURL();
            default:
                return new NXPEmptyServerURL();
        }
    }

    @Nullable
    @Override
    public NXPServerURL.Environment getDefaultServerEnvironment() {
        // Null means this config picks no default environment.
        return null;
    }

    @Override
    public boolean isEnabledStoreDebug() {
        return false;
    }

    @Nullable
    @Override
    public Object getTag() {
        return null;
    }

}
