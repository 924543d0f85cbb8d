// Stand-in for the SDK's Twitter plug-in over twitter4j (neither can be had): signs in the device's Twitter account
// a test set (standin.DeviceAccounts.TWITTER), "cancelled" (TWITTER_LOGIN_USER_CANCELED) with none.
package kr.co.callalin.android.sns.twitter;

import android.app.Activity;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import standin.DeviceAccountPlugin;
import standin.DeviceAccounts;

public class NPTwitter extends DeviceAccountPlugin {

    public NPTwitter(Activity activity) {
        super(activity, DeviceAccounts.TWITTER, NXToyErrorCode.TWITTER_LOGIN_USER_CANCELED.getCode(),
                NXToyErrorCode.TWITTER_GET_REQUEST_TOKEN_FAIL.getCode());
    }
}
