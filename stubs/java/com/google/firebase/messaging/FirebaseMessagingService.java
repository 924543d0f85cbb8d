// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (Firebase is not served):
// a plain Service; the platform's FCM delivery calls onMessageReceived / onNewToken, which subclasses override.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binder here, unlike Firebase's.
        return null;
    }
}
