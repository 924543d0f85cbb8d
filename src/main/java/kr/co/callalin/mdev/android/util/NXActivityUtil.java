/*
 * PackageManager helpers that return the class name of this package's launch activity and test
 * whether any activity answers an Intent.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class NXActivityUtil {

    /**
     * launcher activity 의 클래스 이름, 없으면 ""
     */
    public static String getLuancherActivityName(Context context) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the package declares no launcher entry, so
        // both null checks fall back to "".
        if (launchIntent == null || launchIntent.getComponent() == null) {
            return "";
        }
        return launchIntent.getComponent().getClassName();
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, which
        // are the ones an implicit startActivity can reach.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
