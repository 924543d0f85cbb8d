/*
 * Tests that local pushes are scheduled, cancelled and delivered. Each NPNotification bridge call
 * starts a service intent, and runCommand must follow it before any alarm is checked, because that
 * is where ToyLocalPushService handles the intent and books or clears alarms on AlarmManager. fire
 * then hands an alarm's saved intent to the NPNotification receiver. With the device not
 * interactive, the receiver posts a system notification; in the default state it sends the push's
 * decoded meta to UnityPlayer instead.
 */
package kr.co.callalin.npaccount.push.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Base64;

import com.ellara.mobile2.MainMobile2Activity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import kr.co.callalin.mdev.android.push.local.NPNotification;
import kr.co.callalin.mdev.android.push.local.NPNotificationData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {

    private Activity activity;
    private AlarmManager alarms;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so it is ready as the
        // context for every bridge call.
        activity = Robolectric.buildActivity(MainMobile2Activity.class).setup().get();
        alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    /** Android runs the command the bridge started. */
    private void runCommand() {
        // getNextStartedService removes the intent from the started-services queue, so each bridge
        // call needs exactly one runCommand; calling onHandleIntent directly runs the service on
        // the test thread, so its alarms exist as soon as this returns.
        Intent command = shadowOf((Application) activity.getApplicationContext()).getNextStartedService();
        Robolectric.buildIntentService(ToyLocalPushService.class).create().get().onHandleIntent(command);
    }

    private static String base64(String text) {
        // NO_WRAP keeps the encoding on one line with no trailing newline, so it can sit inside a
        // JSON string without escaping.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /**
     * The message goes in unencoded, so callers pass it already base64-encoded, and time is pasted
     * in as a raw JSON object. For push(8, 1, "{\"minute\":5}", m), meta is base64 of {"id":8},
     * which is what Unity later receives decoded.
     */
    private static String push(int id, int pushType, String time, String message) {
        return "{\"notificationID\":" + id + ",\"pushType\":" + pushType + ",\"message\":\"" + message
                + "\",\"meta\":\"" + base64("{\"id\":" + id + "}") + "\",\"time\":" + time + "}";
    }

    /** The alarm goes off: Android hands its intent to the receiver. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        // getSavedIntent is the intent wrapped in the alarm's PendingIntent; calling onReceive
        // with it delivers the alarm at once, whatever its triggerAtTime.
        new NPNotification().onReceive(activity.getApplicationContext(), shadowOf(alarm.operation).getSavedIntent());
    }

    @Test
    public void aLocalPushInAnHourRingsAsANotificationInTheBackground() {
        // Taken before dispatch: a relative {"hour":1} should trigger at now + 3,600,000 ms, and
        // the 5,000 ms margin absorbs the time the dispatch and the service take.
        long now = System.currentTimeMillis();
        NPNotification.dispatch(activity, push(7, 1, "{\"hour\":1}", base64("Energy is full")), true);
        runCommand();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        assertTrue(Math.abs(alarm.triggerAtTime - now - 3600_000L) < 5_000L);

        // The receiver reads this state when the alarm fires, so it must be set before fire to get
        // a notification rather than a message to Unity.
        shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        fire(alarm);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The outer shadowOf reads the notification's content text; the base64 message handed to
        // dispatch comes back as plain text.
        assertEquals("Energy is full", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentText().toString());
    }

    @Test
    public void aLocalPushInTheForegroundGoesToUnity() {
        // sentMessages is static and outlives each test, so it is emptied first to keep messages
        // from earlier tests out of index 0.
        UnityPlayer.sentMessages.clear();
        NPNotification.dispatch(activity, push(8, 1, "{\"minute\":5}", base64("Energy is full")), true);
        runCommand();
        fire(shadowOf(alarms).peekNextScheduledAlarm());
        assertEquals("{\"id\":8}", UnityPlayer.sentMessages.get(0)[2]);
    }

    @Test
    public void listedPushesAreCancelledOneByOneAsAListAndAll() {
        // An absolute time for tomorrow at 9:00. Calendar.MONTH counts from zero, hence the +1:
        // January (0) is written as "month":1.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 1);
        String tomorrow = "{\"year\":" + next.get(Calendar.YEAR) + ",\"month\":" + (next.get(Calendar.MONTH) + 1) + ",\"day\":"
                + next.get(Calendar.DAY_OF_MONTH) + ",\"hour\":9}";
        NPNotification.dispatchList(activity, "[" + push(1, 0, tomorrow, "a") + "," + push(2, 0, tomorrow, "b") + ","
                + push(3, 0, tomorrow, "c") + "," + push(4, 0, tomorrow, "d") + "]");
        runCommand();
        assertEquals(4, shadowOf(alarms).getScheduledAlarms().size());
        // The same Calendar now becomes the expected trigger time. It still carries the current
        // milliseconds, so both sides are divided by 1000 and compared in whole seconds.
        next.set(Calendar.HOUR_OF_DAY, 9);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        assertEquals(next.getTimeInMillis() / 1000, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime / 1000);

        // Cancel by one id, then by an array, then all; each needs its own runCommand, and the
        // count drops 4 → 3 → 1 → 0.
        NPNotification.cancel(activity, 2);
        runCommand();
        assertEquals(3, shadowOf(alarms).getScheduledAlarms().size());
        NPNotification.cancel(activity, new int[] {1, 3});
        runCommand();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        NPNotification.cancelAll(activity);
        runCommand();
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void aCancelledPushDoesNotRing() {
        UnityPlayer.sentMessages.clear();
        NPNotification.dispatch(activity, push(9, 1, "{\"minute\":5}", base64("x")), true);
        runCommand();
        // The alarm is kept before cancelling so its intent can still be fired afterwards; the
        // receiver must then send nothing to Unity.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        NPNotification.cancel(activity, 9);
        runCommand();
        fire(alarm);
        assertTrue(UnityPlayer.sentMessages.isEmpty());
    }
}
