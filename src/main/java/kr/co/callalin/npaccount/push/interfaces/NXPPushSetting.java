/*
 * Contract for reading and saving the user's push policies; saving needs a non-null policy set
 * plus the push key.
 */
package kr.co.callalin.npaccount.push.interfaces;

import android.content.Context;
import android.support.annotation.NonNull;

import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.toy.listener.NPListener;

public interface NXPPushSetting {
    public void getPolicy(Context context, NPListener listener);
    public void setPolicy(Context context, @NonNull NXPPushPolicies policies, String pushKey, NPListener listener);
}
