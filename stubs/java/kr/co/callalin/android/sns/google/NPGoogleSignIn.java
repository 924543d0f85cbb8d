// Stand-in for the SDK's Google sign-in plug-in over Google Sign-In (neither can be had): signs in the device's
// Google account a test set (standin.DeviceAccounts.GOOGLE), "cancelled" (GOOGLE_LOGIN_USER_CANCEL) with none.
package kr.co.callalin.android.sns.google;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;
import com.google.android.gms.common.ConnectionResult;

import standin.DeviceAccountPlugin;
import standin.DeviceAccounts;

public class NPGoogleSignIn extends DeviceAccountPlugin {

    public NPGoogleSignIn(Activity activity) {
        super(activity, DeviceAccounts.GOOGLE, NXToyErrorCode.GOOGLE_LOGIN_USER_CANCEL.getCode(),
                NXToyErrorCode.GOOGLE_NOT_CONNECTED.getCode());
    }

    /** Play services' availability: SUCCESS when their package is on the device, else SERVICE_MISSING (no error dialog). */
    public static int isAvailable(Activity activity, boolean showErrorDialog) {
        try {
            activity.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public void signIn(Activity activity, NXPProviderAuthenticationListener listener) {
        DeviceAccounts.SignIn signIn = DeviceAccounts.signIn(service);
        if (signIn == null) {
            listener.onFailure(cancelCode, "user cancel");
            return;
        }
        listener.onSuccess(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeGoogle.getValue(), signIn.account.id,
                signIn.accessToken, signIn.account.email));
    }
}
