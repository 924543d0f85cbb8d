// Stand-in for the SDK's Naver plug-in over the Naver login SDK (neither can be had): signs in the device's Naver
// account a test set (standin.DeviceAccounts.NAVER), "cancelled" (NAVERCHN_LOGIN_USER_CANCELED) with none.
package kr.co.callalin.android.sns.naver;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import standin.DeviceAccountPlugin;
import standin.DeviceAccounts;

public class NPNaverChannel extends DeviceAccountPlugin {

    public NPNaverChannel(Activity activity) {
        super(activity, DeviceAccounts.NAVER, NXToyErrorCode.NAVERCHN_LOGIN_USER_CANCELED.getCode(),
                NXToyErrorCode.NAVERCHN_NOT_CONNECTED.getCode());
    }

    public void signIn(Activity activity, NXPProviderAuthenticationListener listener) {
        DeviceAccounts.SignIn signIn = DeviceAccounts.signIn(service);
        if (signIn == null) {
            listener.onFailure(cancelCode, "user cancel");
            return;
        }
        listener.onSuccess(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeNaver.getValue(), signIn.account.id,
                (String) null, signIn.account.email, null, signIn.accessToken));
    }
}
