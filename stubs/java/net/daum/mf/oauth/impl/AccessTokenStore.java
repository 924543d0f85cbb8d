// Stand-in for the Daum OAuth SDK's AccessTokenStore (the SDK cannot be had): keeps the access token
// a callback address carried (access_token, expires_in) in the app's preferences, one per client id.
package net.daum.mf.oauth.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class AccessTokenStore {

    private final String clientId;
    private String accessToken;
    private long expiresAt;

    public AccessTokenStore(Context context, String clientId) {
        this.clientId = clientId;
        SharedPreferences pref = pref(context);
        accessToken = pref.getString(clientId + ".access_token", null);
        expiresAt = pref.getLong(clientId + ".expires_at", 0);
    }

    public AccessTokenStore(Context context, String clientId, Uri callbackUri) {
        this.clientId = clientId;
        String expiresIn = callbackUri.getQueryParameter("expires_in");
        accessToken = callbackUri.getQueryParameter("access_token");
        expiresAt = System.currentTimeMillis() + (expiresIn == null ? 0 : Long.parseLong(expiresIn) * 1000);
        pref(context).edit().putString(clientId + ".access_token", accessToken).putLong(clientId + ".expires_at", expiresAt).commit();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isExpired() {
        return accessToken == null || System.currentTimeMillis() >= expiresAt;
    }

    public void removeToken(Context context) {
        accessToken = null;
        expiresAt = 0;
        pref(context).edit().remove(clientId + ".access_token").remove(clientId + ".expires_at").commit();
    }

    private static SharedPreferences pref(Context context) {
        return context.getSharedPreferences("net.daum.mf.oauth", Context.MODE_PRIVATE);
    }
}
