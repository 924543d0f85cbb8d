// Stand-in base of the sign-in plug-ins over outside SDKs (Facebook, Twitter, Google sign-in, Naver), which cannot
// be had: each signs in the device account a test set for its service (DeviceAccounts) and answers its own cancel
// code when none is set; results go through the NPAuthPlugin bundle keys.
package standin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.NPAuthUser;

public abstract class DeviceAccountPlugin extends NPAuthPlugin {

    protected final String service;
    protected final int cancelCode;
    protected final int notConnectedCode;

    protected DeviceAccountPlugin(Activity activity, String service, int cancelCode, int notConnectedCode) {
        super(activity.getApplicationContext());
        this.service = service;
        this.cancelCode = cancelCode;
        this.notConnectedCode = notConnectedCode;
    }

    /** Extra user info a service gives (none by default). */
    protected void putUserInfo(Bundle bundle, DeviceAccounts.SignIn signIn) {
    }

    @Override
    public String getServiceName() {
        return service;
    }

    @Override
    public void login(Activity activity, NPAuthListener listener) {
        DeviceAccounts.SignIn signIn = DeviceAccounts.signIn(service);
        if (signIn == null) {
            listener.onResult(cancelCode, "user cancel", null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, signIn.account.id);
        bundle.putString(KEY_ACCESSTOKEN, signIn.accessToken);
        listener.onResult(0, "", bundle);
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        DeviceAccounts.signOut(service);
        if (listener != null)
            listener.onResult(0, "", null);
    }

    @Override
    public void getUserInfo(Context context, NPAuthListener listener) {
        DeviceAccounts.SignIn signIn = DeviceAccounts.signedIn(service);
        if (signIn == null) {
            listener.onResult(notConnectedCode, "not connected", null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ID, signIn.account.id);
        bundle.putString(KEY_NAME, signIn.account.name);
        bundle.putString(KEY_EMAIL, signIn.account.email);
        bundle.putString(KEY_PICTURE_URL, signIn.account.pictureUrl);
        bundle.putInt(KEY_GENDER, GENDER_NONE);
        bundle.putString(KEY_ACCESSTOKEN, signIn.accessToken);
        putUserInfo(bundle, signIn);
        listener.onResult(0, "", bundle);
    }

    @Override
    public void getFriends(Context context, boolean isNext, NPAuthFriendsListener listener) {
        DeviceAccounts.SignIn signIn = DeviceAccounts.signedIn(service);
        if (signIn == null) {
            listener.onResult(notConnectedCode, "not connected", false, null);
            return;
        }
        List<NPAuthUser> users = new ArrayList<>();
        for (DeviceAccounts.Account friend : signIn.account.friends) {
            NPAuthUser user = new NPAuthUser();
            user.memID = friend.id;
            user.name = friend.name;
            user.pictureURL = friend.pictureUrl;
            user.gender = GENDER_NONE;
            users.add(user);
        }
        listener.onResult(0, "", false, users);
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        DeviceAccounts.SignIn signIn = DeviceAccounts.signedIn(service);
        if (signIn == null) {
            listener.onResult(notConnectedCode, "not connected", null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SNS_NAME, service);
        bundle.putString(KEY_ACCESSTOKEN, signIn.accessToken);
        bundle.putString(KEY_SECRETTOKEN, signIn.secretToken);
        listener.onResult(0, "", bundle);
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        listener.onResult(isConnected() ? 0 : notConnectedCode, "", null);
    }

    @Override
    public boolean isConnected() {
        return DeviceAccounts.signedIn(service) != null;
    }
}
