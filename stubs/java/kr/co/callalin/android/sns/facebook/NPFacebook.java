// Stand-in for the SDK's Facebook plug-in over the Facebook SDK (neither can be had): signs in the device's Facebook
// account a test set (standin.DeviceAccounts.FACEBOOK), "cancelled" (FACEBOOK_USER_CANCEL) with none; shares open the
// Facebook app's share screen; app events, the debug setting and the install's deferred app link are kept in memory.
package kr.co.callalin.android.sns.facebook;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.platform.auth.NXPProviderAuthenticationListener;
import com.callalin.platform.auth.model.NXPProviderAuthenticationInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.toy.listener.NPListener;
import standin.DeviceAccountPlugin;
import standin.DeviceAccounts;

public class NPFacebook extends DeviceAccountPlugin {

    public static final String ACTION_SHARE = "com.facebook.platform.PLATFORM_ACTIVITY";
    public static final String EXTRA_TITLE = "com.facebook.platform.extra.TITLE";
    public static final String EXTRA_DESCRIPTION = "com.facebook.platform.extra.DESCRIPTION";
    public static final String EXTRA_LINK = "com.facebook.platform.extra.LINK";
    public static final String EXTRA_IMAGE = "com.facebook.platform.extra.IMAGE";
    public static final String EXTRA_PHOTO = "com.facebook.platform.extra.PHOTOS";

    public NPFacebook(Activity activity) {
        super(activity, DeviceAccounts.FACEBOOK, NXToyErrorCode.FACEBOOK_USER_CANCEL.getCode(),
                NXToyErrorCode.FACEBOOK_GET_ACCESSTOKEN_FAILED.getCode());
    }

    /** Facebook's token for business: one per user across the maker's apps. */
    private static String bizToken(DeviceAccounts.Account account) {
        // In this stub the token is computed locally as a name-based UUID of the account id, so
        // each account always gets the same token, while Facebook issues its token for business
        // from its own servers.
        return UUID.nameUUIDFromBytes(("business:" + account.id).getBytes()).toString();
    }

    @Override
    protected void putUserInfo(Bundle bundle, DeviceAccounts.SignIn signIn) {
        bundle.putString(KEY_FB_BIZ_TOKEN, bizToken(signIn.account));
    }

    public void signIn(Activity activity, NXPProviderAuthenticationListener listener) {
        DeviceAccounts.SignIn signIn = DeviceAccounts.signIn(service);
        if (signIn == null) {
            listener.onFailure(cancelCode, "user cancel");
            return;
        }
        listener.onSuccess(new NXPProviderAuthenticationInfo(NXToyLoginType.LoginTypeFaceBook.getValue(), signIn.account.id,
                signIn.accessToken, signIn.account.email, bizToken(signIn.account)));
    }

    /** Game requests to friends of the signed-in user. */
    public void invite(Activity activity, List<String> ids, String title, String message, NPAuthListener listener) {
        DeviceAccounts.SignIn signIn = DeviceAccounts.signedIn(service);
        if (signIn == null) {
            listener.onResult(notConnectedCode, "not connected", null);
            return;
        }
        for (String id : ids) {
            boolean friend = false;
            for (DeviceAccounts.Account account : signIn.account.friends)
                friend |= account.id.equals(id);
            if (!friend) {
                listener.onResult(NXToyErrorCode.FACEBOOK_APP_INVITE_ERROR.getCode(), "not a friend: " + id, null);
                return;
            }
        }
        listener.onResult(0, "", null);
    }

    /** Asks the read permissions through a login: granted by the device account, cancelled with none. */
    public void addPermission(Activity activity, List<String> readPermissions, int requestCode, NPAuthListener listener) {
        // This stub ignores the listed permissions and the request code and grants them all at
        // once, while Facebook's login lets the person decline single permissions.
        if (!isConnected() && DeviceAccounts.signIn(service) == null) {
            listener.onResult(NXToyErrorCode.FACEBOOK_PERM_REGISTER_CANCEL.getCode(), "user cancel", null);
            return;
        }
        listener.onResult(0, "", null);
    }

    private static void logAppEvent(String eventName, Double valueToSum, String parameters) {
        List<String> events = DeviceAccounts.state("facebook.events", ArrayList::new);
        events.add(eventName + (valueToSum == null ? "" : " " + valueToSum) + (parameters == null ? "" : " " + parameters));
    }

    public void logPurchase(Double purchaseAmount, String currency, String parameters) {
        logAppEvent("fb_mobile_purchase", purchaseAmount, currency + (parameters == null ? "" : " " + parameters));
    }

    public void logEvent(String eventName) {
        logAppEvent(eventName, null, null);
    }

    public void logEvent(String eventName, String parameters) {
        logAppEvent(eventName, null, parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        logAppEvent(eventName, valueToSum, null);
    }

    public void logEvent(String eventName, double valueToSum, String parameters) {
        logAppEvent(eventName, valueToSum, parameters);
    }

    public void activateApp(Application application) {
        logAppEvent("fb_mobile_activate_app", null, null);
    }

    public void activateApp() {
        logAppEvent("fb_mobile_activate_app", null, null);
    }

    public void deactivateApp() {
        logAppEvent("fb_mobile_deactivate_app", null, null);
    }

    public void setIsDebugEnabled(boolean isDebugEnabled) {
        // This stub only stores the flag and turns on no logging, while the Facebook SDK uses this
        // setting to enable its debug logging.
        DeviceAccounts.state("facebook.debug", AtomicBoolean::new).set(isDebugEnabled);
    }

    private static AtomicReference<String> deferredAppLink() {
        return DeviceAccounts.state("facebook.deferredAppLink", () -> new AtomicReference<>(""));
    }

    /** A test's own call: Facebook holds this deferred app link (of the ad the install came from) for this install. */
    public static void holdDeferredAppLink(String url) {
        deferredAppLink().set(url);
    }

    /** The deferred app link Facebook holds for this install; "" when none. */
    public void fetchDeferredAppLinkData(Context context, NPAuthListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, deferredAppLink().get());
        listener.onResult(0, "", bundle);
    }

    /** Opens the Facebook app's share screen with the content; false when the device has no Facebook account. */
    private boolean openShareScreen(Activity activity, String title, String description, String url, String imageUrl, Bitmap image) {
        if (DeviceAccounts.get(service) == null)
            return false;
        activity.startActivity(new Intent(ACTION_SHARE).setPackage("com.facebook.katana").putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_DESCRIPTION, description).putExtra(EXTRA_LINK, url).putExtra(EXTRA_IMAGE, imageUrl)
                .putExtra(EXTRA_PHOTO, image));
        return true;
    }

    public void share(Activity activity, Bundle savedInstanceState, String name, String description, String url, String imageUrl,
                      NPAuthListener listener) {
        // This stub reports success as soon as the share screen is started, before the person
        // posts or cancels, while Facebook's share dialog reports its result only when that screen
        // returns.
        boolean opened = openShareScreen(activity, name, description, url, imageUrl, null);
        if (listener != null)
            listener.onResult(opened ? 0 : cancelCode, opened ? "" : "user cancel", null);
    }

    public void share(Activity activity, Bundle savedInstanceState, String title, String content, String url) {
        share(activity, savedInstanceState, title, content, url, null, null);
    }

    public void shareImage(Activity activity, Bitmap image, NPListener listener) {
        boolean opened = openShareScreen(activity, null, null, null, null, image);
        if (listener != null)
            listener.onResult(opened ? new NXToyResult(0, "", "") : new NXToyResult(cancelCode, "user cancel", "user cancel"));
    }
}
