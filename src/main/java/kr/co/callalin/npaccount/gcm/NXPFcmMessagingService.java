/*
 * Routes push payloads to the game engines and falls back to a system notification. notify() sends
 * a notification's metaString to both Unity and Unreal; a non-forced notification is posted to the
 * system only if that hand-off throws, while a forced one is posted after every attempt.
 * onLocalPush() posts a local notification when the app is in the background and hands it to the
 * engines when it is in the foreground.
 */
package kr.co.callalin.npaccount.gcm;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.callalin.core.log.ToyLog;

import kr.co.callalin.mdev.android.util.NXApplicationUtil;
import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;

/** @hide **/
public class NXPFcmMessagingService extends NXPBaseFcmMessagingService {
    public NXPFcmMessagingService() {
        super("NXPFcmMessagingService", true);
        ToyLog.d("Init NXPFcmMessagingService");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        ToyLog.d("Engine onMessageReceived");
    }

    @Override
    protected void notify(NXNotification notification, Bundle messageBundleMap) {
        ToyLog.d("NXFcm Notification : Engine notifyNotification");
        // The flag is read once so both catch branches and the final check agree on it.
        boolean isForce = notification.isForce;

        try {
            ToyLog.d("Notify Engine sendMessage");
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", notification.metaString);
            NXPUnreal.sendMessageToUnreal(notification.metaString);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            // Forced notifications skip this fallback because the check after the try posts them,
            // so each notification is posted at most once.
            if (!isForce) {
                notifyNotification(this, notification, messageBundleMap, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!isForce) {
                notifyNotification(this, notification, messageBundleMap, true);
            }
        }

        if (isForce) {
            notifyNotification(this, notification, messageBundleMap, true);
        }
    }

    @Override
    public void onLocalPush(Context c, Bundle metaData) {
        ToyLog.d("Received local notification on Engine onLocalPush");
        NXNotification noti = new NXNotification(c, metaData);

        // The foreground check decides the path: the engines get the payload only while the app is
        // on top.
        boolean isTop = NXApplicationUtil.isRunningForeground(c);
        if (!isTop) {
            notifyNotification(c, noti, metaData, false);
        } else {
            ToyLog.d("Received local notification on foreground at Engine.");
            NXPUnity.unitySendMessage("NPAccount", "OnReceiveNotification", noti.metaString);
            NXPUnreal.sendMessageToUnreal(noti.metaString);
        }
    }
}
