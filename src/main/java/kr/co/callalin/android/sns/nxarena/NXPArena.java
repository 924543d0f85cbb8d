/*
 * Connects an "Arena" login service to the shared NPAuthPlugin contract. login opens a dialog
 * built from the plugin's extraData and passes the dialog's result back to the caller's listener.
 * getUserInfo goes through isConnect, which reports success with an empty Bundle. logout and
 * getAccessToken answer straight away with success and no network work, and getFriends reports the
 * feature as unsupported.
 */
package kr.co.callalin.android.sns.nxarena;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import kr.co.callalin.android.sns.NPAuthFriendsListener;
import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.android.sns.NPAuthPlugin;
import kr.co.callalin.android.sns.nxarena.ui.NXPArenaLoginDialog;

public class NXPArena extends NPAuthPlugin {

    private static final String SERVICE_NAME = "Arena";
	public static final String KEY_EMAIL_ID_TO_PASS_BUNDLE = "KEY_EMAIL_ID";
	public static final String KEY_PASSWORD_TO_PASS_BUNDLE = "KEY_PASSWORD";

    public static final String KEY_TOY_RESULT = "toyresult";
    public static final String KEY_TOY_SESSION = "toysession";

    public static final int CODE_CLOSE_CLICK = 90203;
    public static final int CODE_BACK_CLICK = 90204;

    public NXPArena(Context context) {
        super(context);
    }

    @Override
    public void login(Activity activity, final NPAuthListener listener) {
        // extraData is inherited from NPAuthPlugin and is given to the dialog when it is created,
        // so it must be set before login is called.
        NXPArenaLoginDialog dialog = NXPArenaLoginDialog.newInstance(activity, extraData);
        dialog.setResultListener(new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String resultMessage, Bundle bundle) {
				// A null listener is allowed; in that case the dialog's result is dropped.
				if (listener != null) {
					listener.onResult(resultCode, resultMessage, bundle);
				}
			}
		});
        dialog.showDialog(activity, "NXPArenaLoginDialog");
    }

    @Override
    public void logout(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), null, null);
        }
    }

    @Override
    public void getUserInfo(Context context, final NPAuthListener listener) {
        // No separate lookup happens here: the caller gets exactly what isConnect reports, which
        // is success with an empty Bundle.
        isConnect(context, new NPAuthListener() {
			@Override
			public void onResult(int resultCode, String resultMessage, Bundle bundle) {
				if (listener != null) {
					listener.onResult(resultCode, resultMessage, bundle);
				}
			}
		});
    }

    @Override
    public void getFriends(Context context, boolean isNext, NPAuthFriendsListener listener) {
        if (listener != null) {
            // CODE_NOT_SUPPORT comes from NPAuthPlugin; the listener gets no friend list and
            // false.
            listener.onResult(CODE_NOT_SUPPORT, null, false, null);
        }
    }

    @Override
    public void getAccessToken(Context context, NPAuthListener listener) {
        Bundle bundle = new Bundle();
        // Both token keys are present but hold empty strings, so callers reading them get ""
        // rather than a missing key.
        bundle.putString("KEY_ACCESSTOKEN", "");
        bundle.putString("KEY_SECRETTOKEN", "");
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", bundle);
        }
    }

    @Override
    public void isConnect(Context context, NPAuthListener listener) {
        if (listener != null) {
            listener.onResult(NXToyErrorCode.SUCCESS.getCode(), "", new Bundle());
        }
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

	@Override
	public boolean isConnected() {
		// Returns false whatever login or isConnect have reported.
		return false;
	}
}
