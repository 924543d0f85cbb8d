// Stand-in for the Google sign-in plug-in over Google Play services (not served): only the
// availability check push uses. Play services count as available when their package is installed.
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.content.pm.PackageManager;

public class NPGoogleSignIn {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    public static int isAvailable(Activity activity, boolean showDialog) {
        try {
            activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
