/*
 * Checks that the manifest's application and launcher activity start the core with its service id,
 * UUID and locale, and that the SDK's own application class does the same. It then tests the
 * activity's deep links to Unity, its reading and opening of the notification setting, and its
 * delivery of an activity result to a registered callback. Unity messages are collected in the
 * static UnityPlayer.sentMessages, cleared before each test so counts start at zero.
 */
package com.ellara.mobile2;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPToyMultidexApplication;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.session.NXToySessionManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import kr.co.callalin.mdev.android.activity.NPActivityResultManager;
import kr.co.callalin.npaccount.NPAccount;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void clearUnityMessages() {
        UnityPlayer.sentMessages.clear();
    }

    /**
     * Shared by two tests, so either application must start the core the same way: the same
     * service id in config and session, plus a non-empty UUID and locale in the preferences.
     */
    private static void assertCoreStarted() {
        assertEquals("3721", NXPApplicationConfigManager.getInstance().getServiceId());
        assertEquals("3721", NXToySessionManager.getInstance().getSession().getServiceId());
        assertFalse(NXToyCommonPreferenceController.getInstance().getUUID().isEmpty());
        assertFalse(NXToyCommonPreferenceController.getInstance().getLocale().isEmpty());
    }

    @Test
    public void startsTheManifestApplicationAndLauncherActivity() {
        // No Config overrides the application here, so it comes from the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof Mobile2Application);
        Activity activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        assertCoreStarted();
        // Repeated getInstance calls with the activity must give the same object.
        assertSame(NPAccount.getInstance(activity), NPAccount.getInstance(activity));
    }

    @Test
    @Config(application = NXPToyMultidexApplication.class)
    public void theSdkApplicationStartsTheCoreTheSameWay() {
        // No activity is built: the application's own start must already have brought the core up.
        assertCoreStarted();
    }

    @Test
    public void deepLinksReachUnityAtCreateAndAtNewIntent() {
        // The launch intent's URI is the first message Unity gets, sent at create.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("bhgrts://event?id=7"));
        ActivityController<MainMobile2Activity> controller = Robolectric.buildActivity(MainMobile2Activity.class, view).setup();

        Bundle meta = new Bundle();
        meta.putString("meta", "{\"deepLink\":\"bhgrts://push/3\"}");
        // A push click carries a bundle whose meta string is JSON. Its deepLink value becomes the
        // second message.
        controller.newIntent(new Intent().putExtra("toy_local_push_click_event_extra", meta));

        Bundle notJson = new Bundle();
        notJson.putString("meta", "not json");
        // Meta that isn't JSON must send nothing, so the count stays at 2.
        controller.newIntent(new Intent().putExtra("toy_local_push_click_event_extra", notJson));

        // The list keeps sending order: the create message first, then the new intent's.
        assertEquals(2, UnityPlayer.sentMessages.size());
        assertArrayEquals(new String[] {"NativeDeepLinkHandler", "OnDeeplink", "bhgrts://event?id=7"}, UnityPlayer.sentMessages.get(0));
        assertArrayEquals(new String[] {"NativeDeepLinkHandler", "OnDeeplink", "bhgrts://push/3"}, UnityPlayer.sentMessages.get(1));
    }

    @Test
    public void notificationSettingIsReadAndOpened() {
        MainMobile2Activity activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The shadow's switch drives what the activity reads. Checking both states shows the
        // answer follows the setting.
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(activity.IsAndroidDeviceNotificationEnabled(context));
        shadowOf(manager).setNotificationsEnabled(true);
        assertTrue(activity.IsAndroidDeviceNotificationEnabled(context));

        activity.GoToNotificationSettings(context);
        // The screen is started from the application context, so it is read from the application's
        // shadow. A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, which is
        // checked below.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        // The data is a package: URI built from the app's package name.
        assertEquals("package:com.lanlevel.bhgrts.adk", opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void activityResultReachesItsCallbackOnce() {
        ActivityController<MainMobile2Activity> controller = Robolectric.buildActivity(MainMobile2Activity.class).setup();
        AtomicReference<Intent> received = new AtomicReference<>();
        // Registered under request code 77 before any result arrives.
        NPActivityResultManager.getInstance().registerActivityResultCallback(77, (requestCode, resultCode, data) -> received.set(data));

        Intent data = new Intent("result");
        controller.get().onActivityResult(77, Activity.RESULT_OK, data);
        assertNotNull(received.get());
        received.set(null);
        // A second result with the same code must reach no callback: the registration is used up
        // by the first delivery.
        controller.get().onActivityResult(77, Activity.RESULT_OK, data);
        assertEquals(null, received.get());
    }
}
