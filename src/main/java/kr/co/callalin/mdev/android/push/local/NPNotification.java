/*
 * Schedules and cancels local pushes by sending command Intents to ToyLocalPushService, and as a
 * BroadcastReceiver shows a push when its alarm fires. Each static method builds a service Intent
 * that carries a KEY_COMMAND int plus that command's extras. onReceive reads the int extra "id",
 * loads the saved data through GNPersistent, and passes the message and meta to
 * NXPFcmMessagingService.onLocalPush as a local-push bundle.
 */
package kr.co.callalin.mdev.android.push.local;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.callalin.core.log.ToyLog;

import kr.co.callalin.npaccount.gcm.NXPBaseFcmMessagingService;
import kr.co.callalin.npaccount.gcm.NXPFcmMessagingService;
import kr.co.callalin.npaccount.push.service.ToyLocalPushService;

/**
 * 로컬 푸시: 예약/취소는 ToyLocalPushService 에 맡기고, 알람이 울리면 (extra "id") 알림을 띄운다.
 */
public class NPNotification extends BroadcastReceiver {

    /**
     * Unlike the other senders this takes a plain Context. jsonData goes through unchanged, and
     * base64Encoded travels under KEY_NOTIFICATION_BASE64_ENCODED for the service to read.
     */
    public static void dispatch(Context context, String jsonData, boolean base64Encoded) {
        context.startService(makeCommand(context, ToyLocalPushService.DISPATCH_COMMAND)
                .putExtra(ToyLocalPushService.KEY_NOTIFICATION_DATA, jsonData)
                .putExtra(ToyLocalPushService.KEY_NOTIFICATION_BASE64_ENCODED, base64Encoded));
    }

    public static void dispatchList(Activity activity, String jsonDataList) {
        // The two-argument form sends the list with base64Encoded false.
        dispatchList(activity, jsonDataList, false);
    }

    public static void dispatchList(Activity activity, String jsonDataList, boolean base64Encoded) {
        activity.startService(makeCommand(activity, ToyLocalPushService.DISPATCH_LIST_COMMAND)
                .putExtra(ToyLocalPushService.KEY_NOTIFICIATON_DATA_LIST, jsonDataList)
                .putExtra(ToyLocalPushService.KEY_NOTIFICATION_BASE64_ENCODED, base64Encoded));
    }

    public static void cancel(Activity activity, int notificationID) {
        activity.startService(makeCommand(activity, ToyLocalPushService.CANCEL_COMMAND)
                .putExtra(ToyLocalPushService.KEY_NOTIFICATION_ID, notificationID));
    }

    public static void cancel(Activity activity, int[] notificationIDs) {
        activity.startService(makeCommand(activity, ToyLocalPushService.CANCEL_LIST_COMMAND)
                .putExtra(ToyLocalPushService.KEY_NOTIFICATION_IDS, notificationIDs));
    }

    public static void cancelAll(Activity activity) {
        activity.startService(makeCommand(activity, ToyLocalPushService.CANCEL_ALL_COMMAND));
    }

    /**
     * Every command Intent names ToyLocalPushService explicitly and carries the command under
     * KEY_COMMAND; each caller adds its own extras.
     */
    private static Intent makeCommand(Context context, int command) {
        return new Intent(context, ToyLocalPushService.class).putExtra(ToyLocalPushService.KEY_COMMAND, command);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing "id" extra gives -1, which is looked up as key "-1". When no entry exists, get
        // returns null and the method returns below.
        int id = intent.getIntExtra("id", -1);
        NPNotificationData data = GNPersistent.get(context, "" + id);
        ToyLog.d("local push fired id:" + id + " data:" + data);

        // 취소된 푸시는 time 이 null 로 남는다
        if (data == null || data.time == null) {
            return;
        }

        // "isLocalPush" is stored as the string "true", not as a boolean, next to the message and
        // meta keys of NXPBaseFcmMessagingService.
        Bundle bundle = new Bundle();
        bundle.putString("isLocalPush", "true");
        bundle.putString(NXPBaseFcmMessagingService.KEY_LOCAL_MESSAGE, data.message);
        bundle.putString(NXPBaseFcmMessagingService.KEY_META, data.meta);

        // A new NXPFcmMessagingService is created for each fired push, only to run onLocalPush
        // with this receiver's context.
        new NXPFcmMessagingService().onLocalPush(context, bundle);
    }
}
