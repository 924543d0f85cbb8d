/*
 * Sets up Firebase Cloud Messaging for an activity and caches the registration token in private
 * shared preferences, tagged with the app version code. initializeFCM checks Google service
 * availability and reuses a token from getRegistrationToken when one is valid. Otherwise it
 * fetches a new token on a background thread, which saves it with storeRegistrationToken before
 * reporting to the listener. getValidNotificationCount separately counts the active notifications.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXStringUtil;

import java.io.IOException;

import kr.co.callalin.android.sns.google.NPGoogleSignIn;
import kr.co.callalin.mdev.android.util.NXPackageUtil;
import kr.co.callalin.npaccount.listener.NPGCMListener;

public class NPFcmUtil {
	/**
	 * These are preference keys; the stored version lets getRegistrationToken discard a token
	 * saved by a different build.
	 */
	private final String PROPERTY_REG_TOKEN = "registration_id";
	private final String PROPERTY_APP_VERSION = "appVersion";

	/**
	 * Initialise FCM
	 */
	public boolean initializeFCM(final Activity activity, final NPGCMListener listener, boolean showDialog, final String senderID) {
		final Context context = activity.getApplicationContext();

		int gsStatus = NPGoogleSignIn.isAvailable(activity, false);

		// Status 1 gets an extra check that the Play Store package is installed; if it is missing,
		// the listener gets 1 and setup stops.
		if(gsStatus == 1) {
			try {
				activity.getPackageManager().getApplicationInfo("com.android.vending", 0);
			}
			catch( PackageManager.NameNotFoundException e ) {
				ToyLog.d("Google init fail, Android market is not installed.");
				if(listener != null) listener.onResult(1);

				return false;
			}
		}

		if(gsStatus != 0) {
			ToyLog.d("Google sign-in not available.");
			// Availability is queried again with the dialog flag inverted before the original
			// status is reported to the listener.
			NPGoogleSignIn.isAvailable(activity, !showDialog);

			if(listener != null) listener.onResult(gsStatus);

			return false;
		}

        String regid = getRegistrationToken(context);

        // Check Registration Token
        if(NXStringUtil.isNotNull(regid)) {
			if(listener != null) listener.onResult(0);
            return true;
        }

		// getToken blocks, so it runs off the caller's thread; the listener is called from this
		// worker thread after initializeFCM has already returned true.
		new Thread(new Runnable() {
			@Override public void run() {
				int resultCode = NXToyErrorCode.SUCCESS.getCode();
				try {
					ToyLog.d("Try to make registration Token");

					String registrationToken = FirebaseInstanceId.getInstance().getToken(senderID, "FCM");

					storeRegistrationToken(context, registrationToken);

					ToyLog.d("Success to make registration token", "RegistrationToken", registrationToken);

				} catch (IOException e) {
					ToyLog.d("Fail to make registration Token, Error :" + e.getMessage());
					resultCode = NXToyErrorCode.GOOGLE_GET_TOKEN_FAILED.getCode();
				} catch (IllegalStateException e) {
					ToyLog.e(e.toString());
					resultCode = NXToyErrorCode.GOOGLE_GET_TOKEN_FAILED.getCode();
				}

				if(listener != null) listener.onResult(resultCode);
			}
		}).start();

        return true;
	}

    public String getRegistrationToken(Context context) {
        final SharedPreferences prefs = getFcmPreferences(context);

        String registrationId = prefs.getString(PROPERTY_REG_TOKEN, "");

        if (NXStringUtil.isNull(registrationId)) {
            ToyLog.d("Registration Token is empty.");
            return "";
        }

        // A missing version defaults to Integer.MIN_VALUE, so a token saved without a version is
        // treated as stale.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = NXPackageUtil.getAppVersionCode(context);
        if (registeredVersion != currentVersion) {
            ToyLog.d("App version changed.");
            return "";
        }

        return registrationId;
    }

    public void storeRegistrationToken(Context context, String regToken) {
        final SharedPreferences prefs = getFcmPreferences(context);

        int appVersion = NXPackageUtil.getAppVersionCode(context);

        ToyLog.d("Store registrationToken, app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_TOKEN, regToken);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, so the token is persisted before the worker thread reports
        // success.
        editor.commit();
    }

    private SharedPreferences getFcmPreferences(Context context) {
        return context.getSharedPreferences("NPAccountGCMPref", Context.MODE_PRIVATE);
    }

	public int getValidNotificationCount(NotificationManager notificationManager, int groupId) {
		// Active notifications are only queried above API 23; older versions and a null array give
		// -1.
		if (Build.VERSION.SDK_INT > 23) {
			StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
			if (activeNotifications != null) {
				int count = activeNotifications.length;

				for (StatusBarNotification noti : activeNotifications) {
					// A notification whose id equals groupId is left out of the count: for
					// example, 4 active notifications including it give 3.
					if (noti.getId() == groupId) {
						return count - 1;
					}
				}

				return count;
			}
		}

		return -1;
	}

}
