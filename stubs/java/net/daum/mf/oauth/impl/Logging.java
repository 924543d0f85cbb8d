// Stand-in for the Daum OAuth SDK's Logging (the SDK cannot be had): debug lines to the Android log.
package net.daum.mf.oauth.impl;

import android.util.Log;

public class Logging {

    public static void debug(String message) {
        Log.d("MobileOAuthLibrary", message);
    }
}
