/*
 * Relays FCM notifications for apps without a game engine back to the owning messaging service,
 * which displays them. The two callbacks differ only in the foreground check, the context they use
 * and the final flag they pass to the service.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.log.ToyLog;

import kr.co.callalin.mdev.android.util.NXApplicationUtil;

/**
 * 엔진 없는 앱: 메시지는 알림으로만 보인다 (포그라운드의 로컬 푸시는 force 일 때만).
 */
public class NXPFcmNativeImpl implements NXPBaseFcmMessagingService.FcmInterface {

    NXPBaseFcmMessagingService fcmMessagingService;

    public NXPFcmNativeImpl(NXPBaseFcmMessagingService fcmMessagingService) {
        this.fcmMessagingService = fcmMessagingService;
    }

    @Override
    public void onLocalPush(Context context, Bundle data, NXPBaseFcmMessagingService.NXNotification notification) {
        ToyLog.d("Received local notification on Native onLocalPush");

        // Posts when the app is in the background, or in the foreground only if forced; otherwise
        // the local push is dropped, and it is always posted with false.
        if (!NXApplicationUtil.isRunningForeground(context) || notification.isForce) {
            fcmMessagingService.notifyNotification(context, notification, data, false);
        }
    }

    @Override
    public void notifyNotification(NXPBaseFcmMessagingService.NXNotification notification, Bundle bundle) {
        ToyLog.d("NXFcm Notification : Native notifyNotification");
        fcmMessagingService.notifyNotification(fcmMessagingService.getApplicationContext(), notification, bundle, true);
    }
}
