/*
 * Unity host activity that forwards deep links to the Unity scene and passes lifecycle, permission
 * and activity-result events to NPAccount. A deep link comes either as the data URI of a VIEW
 * intent or as a "deepLink" field inside JSON stored under "meta" in a local-push bundle extra.
 * Both paths end in UnitySendMessage to the OnDeeplink method of the NativeDeepLinkHandler object.
 * onCreate checks the launch intent, and onNewIntent checks intents that arrive while the activity
 * already exists. It also offers helpers to read whether notifications are enabled and to open the
 * app's settings screen.
 */
package com.ellara.mobile2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import kr.co.callalin.npaccount.NPAccount;

import org.json.JSONObject;

public class MainMobile2Activity extends UnityPlayerActivity {
	// 딥링크를 전달받는 Unity 오브젝트와 메서드
	protected static final String gameObject = "NativeDeepLinkHandler";
	protected static final String deeplinkMethod = "OnDeeplink";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("[TOY]", "OnCreate Called!");

		// 딥링크 처리
        Intent intent = getIntent();
        // 1. Adjust 딥링크 넘겨주기
        onAdjustDeeplink(intent);
		// 2. 로컬푸시로부터 들어올 경우 핸들링
		onLocalNotificationDeeplink(intent);

		//토이 액티비티 라이프 사이클 이벤트 연동  onCreate method
		NPAccount.getInstance(this).onActivityCreated(this, savedInstanceState);
	}

	/**
	 * Reports the app-level notification switch as seen by NotificationManagerCompat.
	 */
	public boolean IsAndroidDeviceNotificationEnabled(Context context) {
		NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		return manager.areNotificationsEnabled();
	}

	public void GoToNotificationSettings(Context context) {
		// Tries this package's app details screen first; NEW_TASK lets the start work from a
		// non-Activity context.
		try {
			Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.parse("package:" + context.getPackageName()));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Fallback to the general application settings list; it is not wrapped, so if this
			// also has no handler the exception reaches the caller.
			Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {

        // No setIntent call follows, so getIntent still returns the launch intent; only the intent
        // parameter is used here.
        super.onNewIntent(intent);

        Log.d("[TOY]", "OnNewIntent Called!");

        // 로컬푸시로부터 들어올 경우 핸들링
        onLocalNotificationDeeplink(intent);

        //토이 액티비티 라이프 사이클 이벤트 연동  onNewIntent method
        NPAccount.getInstance(this).onNewIntent(intent);

		// 이미 어플리케이션이 Active 상태일 때 딥링크 진입
        onAdjustDeeplink(intent);
	}

	// 뒤로가기 입력 무시
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Log.d("[TOY]", "onRequestPermissionsResult Called!");
		// Hands the permission result and this activity to NPAccount.
		NPAccount.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("[TOY]", "OnActivityResult Called!");
		NPAccount.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
	}

	protected void onAdjustDeeplink(Intent intent) {
		String action = intent.getAction();

		// Only VIEW intents with a data URI count; a VIEW intent with a data URI sends its full
		// string form, while a launcher MAIN intent sends nothing.
		if (Intent.ACTION_VIEW.equals(action)) {
			String deepLink = intent.getDataString();
			if (deepLink != null) {
				sendDeepLinkDataToUnity(deepLink);
				return;
			}
		}
	}

	/*
	 * 딥링크 특수처리 2. 로컬푸시 딥링크 핸들링
	 */
	protected static final String TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA = "toy_local_push_click_event_extra";
	protected void onLocalNotificationDeeplink(Intent intent) {
		// Expects the "meta" entry to hold JSON text with a string "deepLink". A missing meta,
		// malformed JSON or an absent key throws, the exception is swallowed, and nothing reaches
		// Unity.
		Bundle dataBundle = intent.getBundleExtra(TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA);
		try {
			if (dataBundle != null) {
				Object meta = dataBundle.get("meta");
				JSONObject dataParam = new JSONObject(meta.toString());
				sendDeepLinkDataToUnity(dataParam.getString("deepLink"));
			}
		} catch (Exception e) {
		}
	}

	protected void sendDeepLinkDataToUnity(String data) {
		// Delivers the link as a string message to the named Unity object and method.
		UnityPlayer.UnitySendMessage(gameObject, deeplinkMethod, data);
	}

    protected static final String TOY_PUSH_CLICK_EVENT_EXTRA = "toy_push_click_event_extra";

}
