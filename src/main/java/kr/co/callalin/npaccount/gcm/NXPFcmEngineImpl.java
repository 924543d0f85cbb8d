/*
 * Engine-side FcmInterface that passes the push's meta JSON string to the NXPUnity and NXPUnreal
 * bridges. It calls back into the owning service's notifyNotification when a system notification
 * should be posted.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.callalin.core.log.ToyLog;

import kr.co.callalin.mdev.android.util.NXApplicationUtil;
import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;

public class NXPFcmEngineImpl implements NXPBaseFcmMessagingService.FcmInterface {

    NXPBaseFcmMessagingService fcmMessagingService;

    public NXPFcmEngineImpl(NXPBaseFcmMessagingService fcmMessagingService) {
        this.fcmMessagingService = fcmMessagingService;
    }

    @Override
    public void onLocalPush(Context context, Bundle data, NXPBaseFcmMessagingService.NXNotification notification) {
        ToyLog.d("Received local notification on Engine onLocalPush");

        // Foreground local pushes go only to the engine bridges; background ones are posted as
        // local notifications (isRemotePush false).
        if(NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d("Received local notification on foreground at Engine.");

            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", notification.metaString);
            NXPUnreal.sendMessageToUnreal(notification.metaString);

        } else {
            fcmMessagingService.notifyNotification(context, notification, data, false);
        }
    }

    @Override public void notifyNotification(NXPBaseFcmMessagingService.NXNotification notification, Bundle bundle ) {
        ToyLog.d("NXFcm Notification : Engine notifyNotification");
        Context context = fcmMessagingService.getApplicationContext();
        boolean isForce = notification.isForce;

        // If sending to either bridge throws, the message is posted instead unless it is forced.
        // Forced messages are posted once after the attempt, so each path posts at most once.
        try {
            ToyLog.d("Notify Engine sendMessage");
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", notification.metaString);
            NXPUnreal.sendMessageToUnreal(notification.metaString);

        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();

            if (!isForce) {
                fcmMessagingService.notifyNotification(context, notification, bundle, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (!isForce) {
                fcmMessagingService.notifyNotification(context, notification, bundle, true);
            }
        }

        if (isForce) {
            fcmMessagingService.notifyNotification(context, notification, bundle, true);
        }
    }

}
