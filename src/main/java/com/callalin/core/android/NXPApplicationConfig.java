/*
 * Supplies part of the application configuration contract from the app's Context. Each getter here
 * fetches the Context through the stored context interface, passes it to NXToyApplicationInfoUtil
 * and returns that result unchanged. Concrete subclasses implement getServiceId, getServerURL and
 * the other remaining interface methods, reaching the Context through the protected accessors.
 */
package com.callalin.core.android;

import android.content.Context;
import android.support.annotation.NonNull;

import com.callalin.core.util.NXToyApplicationInfoUtil;

public abstract class NXPApplicationConfig implements NXPApplicationConfigInterface {
    /**
     * Transient, so Java serialization skips it; the constructor is the only place it is set.
     */
    private transient NXPContextInterface contextInterface;

    public NXPApplicationConfig(@NonNull NXPContextInterface contextInterface) {
        this.contextInterface = contextInterface;
    }

    /**
     * Resolved on every call rather than cached, so each getter uses whatever Context the
     * interface currently returns.
     */
    protected Context getApplicationContext() {
        return contextInterface.getApplicationContext();
    }

    protected NXPContextInterface getContextInterface() {
        return contextInterface;
    }

    @Override
    @NonNull
    public String getGoogleWebClientId() {
        return NXToyApplicationInfoUtil.getGoogleWebClientId(getApplicationContext());
    }

    @Override
    @NonNull
    public String getGoogleGameAppId() {
        return NXToyApplicationInfoUtil.getGoogleGameAppId(getApplicationContext());
    }

    @Override
    @NonNull
    public String getAnalyticsServiceID() {
        return NXToyApplicationInfoUtil.getAnalyticsServiceID(getApplicationContext());
    }

    @Override
    @NonNull
    public String getAnalyticsRegionHost() {
        return NXToyApplicationInfoUtil.getAnalyticsRegionHost(getApplicationContext());
    }

    @Override
    @NonNull
    public String getGameId() {
        return NXToyApplicationInfoUtil.getGameID(getApplicationContext());
    }

    @Override
    public boolean isSupportSnsConnectWithGuest() {
        return NXToyApplicationInfoUtil.canSnsConnectWithGuest(getApplicationContext());
    }
}
