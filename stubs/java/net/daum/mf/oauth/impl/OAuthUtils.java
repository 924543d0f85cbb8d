// Stand-in for the Daum OAuth SDK's OAuthUtils (the SDK cannot be had): the app's callback address
// for a client id, "daum-<clientId><suffix>://oauth", and the check that a scheme is that callback's.
package net.daum.mf.oauth.impl;

public class OAuthUtils {

    public static String getAuthrizationCallbackUrl(String clientId, String urlSchemeSuffix) {
        return scheme(clientId, urlSchemeSuffix) + "://oauth";
    }

    public static boolean isAuthrizationCallbackUrl(String scheme, String clientId, String urlSchemeSuffix) {
        return scheme(clientId, urlSchemeSuffix).equalsIgnoreCase(scheme);
    }

    private static String scheme(String clientId, String urlSchemeSuffix) {
        return "daum-" + clientId + (urlSchemeSuffix == null ? "" : urlSchemeSuffix);
    }
}
