/*
 * Declares the push entry points: registering with a sender ID, and handling a received or clicked
 * notification from its Bundle.
 */
package kr.co.callalin.npaccount.push.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

public interface NXPPushService {
    public void handlePushClickEvent(Context context, Bundle bundle);
    public void handlePushReceiveEvent(Context context, Bundle bundle, boolean isBackground);
    public void registerPush(@NonNull Context context, String senderId);
}
