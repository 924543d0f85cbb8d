/*
 * Reads the app's manifest meta-data to supply platform settings: a service ID, client and game
 * IDs, an analytics ID and host, a push version, guest and Google options, and a server URL. Each
 * getter that takes a Context first loads ApplicationInfo with meta-data through
 * getApplicationInfo, then reads one or two keys. The dot-separated service key packs several IDs
 * by position, and getValueOfServiceKeyAtIndex splits it using the INDEX_OF_ constants. No state
 * is kept between calls, so every lookup queries the PackageManager again.
 */
package com.callalin.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.callalin.core.log.ToyLog;

public class NXToyApplicationInfoUtil {
    /**
     * Token positions in the dot-separated service key; the first three must be present for
     * getValueOfServiceKeyAtIndex, while the fourth is optional and read only by
     * getAnalyticsServiceID.
     */
    public static final int INDEX_OF_SERVICE_ID = 0;
    public static final int INDEX_OF_CLIENT_ID  = 1;
    public static final int INDEX_OF_GAME_ID    = 2;
    private static final int INDEX_OF_ANALYTICS_SERVICE_ID = 3;

    private static final String TOY_SERVICE_KEY = "com.callalin.platform.ServiceKey";

    public static String getServiceID(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String serviceKey = applicationInfo.metaData.getString(TOY_SERVICE_KEY);
        String serviceID = applicationInfo.metaData.getString("NPAServiceID");
        if (NXStringUtil.isNull(serviceKey) && NXStringUtil.isNull(serviceID)) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' or 'NPAServiceID' meta-data in AndroidManifest.xml. com.callalin.platform.ServiceKey format ex) 2003.NDg1MaY5dDUz.toy , NPAServiceID format ex) NPA_1003");
        } else {
            // The service key wins when both are set; NPAServiceID is used only without it, and
            // every "NPA_" is stripped, e.g. "NPA_1003" yields "1003".
            if (NXStringUtil.isNull(serviceKey)) {
                return serviceID.replace("NPA_", "");
            } else {
                return NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, NXToyApplicationInfoUtil.INDEX_OF_SERVICE_ID);
            }
        }
    }

    public static String getCliendID(Context context) {
        String serviceKey = getApplicationInfo(context).metaData.getString(TOY_SERVICE_KEY);
        // Unlike getServiceID, a missing key is not an error here; an empty string is returned
        // instead.
        if (NXStringUtil.isNull(serviceKey)) {
            ToyLog.d("ClientID of ServiceKey not included");
            return "";
        }
        return NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, NXToyApplicationInfoUtil.INDEX_OF_CLIENT_ID);
    }

    public static String getGameID(Context context) {
        String serviceKey = getApplicationInfo(context).metaData.getString(TOY_SERVICE_KEY);
        if (NXStringUtil.isNull(serviceKey)) {
            ToyLog.d("GameID of ServiceKey not included");
            return "";
        }
        return NXToyApplicationInfoUtil.getValueOfServiceKeyAtIndex(serviceKey, NXToyApplicationInfoUtil.INDEX_OF_GAME_ID);
    }

    public static String getAnalyticsServiceID(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);

        // Bundle.getInt yields 0 when the key is absent or not an int, so "0" means no explicit
        // analytics ID and triggers the fallback to the service key.
        String analyticsId = applicationInfo.metaData.getInt("com.callalin.platform.AnalyticsServiceID") + "";
        if (analyticsId.equals("0") == true || NXStringUtil.isNotNull(analyticsId) == false) {
            String serviceKey = applicationInfo.metaData.getString(TOY_SERVICE_KEY);
            if (NXStringUtil.isNull(serviceKey)) {
                ToyLog.d("ServiceKey not included");
                return "";
            }

            String[] tokens = serviceKey.split("\\.");
            // Only a key with at least four dot tokens carries an analytics ID, e.g. "A.B.C.123"
            // gives "123"; a three-token key returns an empty string rather than throwing.
            if (tokens.length < 4) {
                ToyLog.d("AnalyticsID of ServiceKey not included");
                return "";
            }

            analyticsId = tokens[INDEX_OF_ANALYTICS_SERVICE_ID];
            if (NXStringUtil.isNull(analyticsId)) {
                ToyLog.d("AnalyticsID of ServiceKey not included");
                return "";
            }

            // A non-numeric fourth token is treated the same as a missing one.
            if (NXStringUtil.isNumeric(analyticsId) == false) {
                ToyLog.d("AnalyticsID of ServiceKey not included");
                return "";
            }
        }

        return analyticsId;
    }

    public static String getAnalyticsRegionHost(Context context) {

        ApplicationInfo applicationInfo = getApplicationInfo(context);

        String analyticsServer = applicationInfo.metaData.getString("com.callalin.platform.AnalyticsRegionHost");

        // Falls back to a fixed default host when the meta-data is missing or empty.
        if(NXStringUtil.isNull(analyticsServer)) {
            ToyLog.d("Analytics region host not included");
            analyticsServer = "jp.region-log.example";
        }

        return analyticsServer;
    }

    public static boolean canSnsConnectWithGuest(Context context) {

        ApplicationInfo applicationInfo = getApplicationInfo(context);
        String canConnect = applicationInfo.metaData.getString("snsConnectWithGuest", "");
        // Only the exact value "enable" turns this on; absence or any other string means false.
        return "enable".equals(canConnect);
    }

    public static int getPushVersion(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        Object version = applicationInfo.metaData.get("com.callalin.platform.push.version");
        // Default kept when the key is absent or holds neither a String nor a Number.
        int pushVersion = 1;
        if(version instanceof String) {
            try {
                String pushVersionStringValue = (String) version;
                // Manifest values may arrive as strings or numbers; a string that does not parse
                // as an integer aborts with IllegalArgumentException.
                pushVersion = Integer.valueOf(pushVersionStringValue);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("Check the 'com.callalin.platform.push.version' meta-data in AndroidManifest.xml. Value must be Number format. ex) 1 or 2");
            }

        }else if(version instanceof Number) {
            // Non-integer numbers are truncated, e.g. 2.7 becomes 2.
            pushVersion = ((Number) version).intValue();
        }
        return pushVersion;
    }

    public static boolean useGuestLoginAlert(Context context) {

        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getBoolean("NPAccountGuestLoginAlert", false);
    }

    /**
     * This and the two getters below return an empty string rather than null when their key is
     * missing.
     */
    public static String getGoogleWebClientId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString( "com.google.oauth.server_web_client_id", "" );
    }

    public static String getServerURL(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString( "com.callalin.platform.ServerURL", "" );
    }

    public static String getGoogleGameAppId(Context context) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        return applicationInfo.metaData.getString( "com.google.android.gms.games.APP_ID", "" );
    }

    private static ApplicationInfo getApplicationInfo(Context context) {
        ApplicationInfo ai;
        try {
            // Any failure, including an unknown package name, is rethrown as
            // IllegalArgumentException, so callers deal with one exception type.
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            throw new IllegalArgumentException("Package not found. exception : " + e.toString());
        }
        return ai;
    }

    public static String getValueOfServiceKeyAtIndex(String serviceKey, int index) {
        String[] tokens = serviceKey.split("\\.");
        // Checking for at least three tokens first keeps indexes 0 to 2 in range; split drops
        // trailing empty tokens, so "A.B." has only two and is rejected here.
        if (tokens.length < 3) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
        }
        // An empty token at the requested position is also rejected, e.g. "A..C" at index 1.
        if(NXStringUtil.isNull(tokens[index])) {
            throw new IllegalArgumentException("Check the 'com.callalin.platform.ServiceKey' meta-data in AndroidManifest.xml. format ex) 2003.NDg1MaY5dDUz.toy");
        }
        return tokens[index];
    }
}
