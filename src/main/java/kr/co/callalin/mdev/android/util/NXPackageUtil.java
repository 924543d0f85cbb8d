/*
 * Reads details of the running app's own package from PackageManager: version name and code,
 * target SDK, application id, runtime permission state and a SHA-1 digest of its signing
 * certificate. The two digest formatters both call getSHA1FromKeyStore. Each treats an empty array
 * as failure and returns an empty string.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;

import com.callalin.core.log.ToyLog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NXPackageUtil {

    //패키지 정보에 있는 version name 값을 가져옴
    public static String getAppVersion(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo.versionName;
    }

    /**
     * Returns the targetSdkVersion for the given context's package or 0 on error.
     */
    public static int getTargetSdkVersion(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        // Stays 0 when the package lookup fails.
        int sdkVersion = 0;
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (appInfo != null) {
                sdkVersion = appInfo.targetSdkVersion;
            }
        } catch (PackageManager.NameNotFoundException nne) {
            nne.printStackTrace();
        }
        return sdkVersion;
    }

    //패키지 정보에 있는 version code 값을 가져옴
    public static int getAppVersionCode(Context context) {
        // -1 is what a caller sees when the package lookup fails.
        int versionCode = -1;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    public static boolean hasPermission(Context context, String... permissions) {
        // Every permission must be granted, and the first denied one ends the loop. Passing no
        // permissions returns true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String getHexStringSHA1FromKeyStore(Context context) {
        byte[] sig = getSHA1FromKeyStore(context);
        if (sig.length <= 0) {
            return "";
        }

        StringBuilder sigHashCode = new StringBuilder();

        for (int i = 0; i < sig.length; i++) {
            // Each byte is masked to 0..255 and printed as two uppercase hex digits. Example: byte
            // -1 becomes "FF" and byte 10 becomes "0A". A 20-byte digest gives 40 digits plus 19
            // colons, 59 characters.
            sigHashCode.append(String.format("%02x", (0xFF & sig[i])).toUpperCase());
            if (i < sig.length - 1) {
                sigHashCode.append(":");
            }
        }

        String resultHex = sigHashCode.toString();
        ToyLog.d("SHA1 : " + resultHex);
        return resultHex;
    }

    public static String getBase64SHA1FromKeyStore(Context context) {
        byte[] sig = getSHA1FromKeyStore(context);
        if (sig.length <= 0) {
            return "";
        }

        // NO_WRAP keeps the encoding on one line with no trailing newline.
        return Base64.encodeToString(sig, Base64.NO_WRAP);
    }


    private static byte[] getSHA1FromKeyStore(Context context) {
        // Starting with an empty array means any failure below leaves length 0, which both callers
        // read as failure.
        byte[] sig = new byte[0];
        try {
            ToyLog.d("Package Name : " + context.getPackageName());
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);  

            for (Signature sigCandidate : pInfo.signatures) {
                // "SHA" is the standard alias for SHA-1. A fresh digest is made for each signature
                // and sig is overwritten each time, so with several signers the result is the
                // digest of the last one.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sigCandidate.toByteArray());
                sig = md.digest();
            }
        } catch (PackageManager.NameNotFoundException e) {
            ToyLog.d(e.getStackTrace().toString());
        } catch (NoSuchAlgorithmException e) {
            ToyLog.d(e.getStackTrace().toString());
        } catch (Exception e) {
            ToyLog.d(e.getStackTrace().toString());
        }

        return sig;
    }
}
