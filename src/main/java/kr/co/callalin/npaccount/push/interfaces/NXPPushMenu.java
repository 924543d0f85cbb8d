/*
 * Declares the contract for showing a push-settings menu over an activity and reporting the
 * outcome through a listener.
 */
package kr.co.callalin.npaccount.push.interfaces;

import android.app.Activity;
import android.support.annotation.NonNull;

import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.toy.listener.NPListener;

public interface NXPPushMenu {
    public void showMenu(@NonNull Activity activity, @NonNull NXPPushSetting pushSetting, NXPPushMenuOption menuOption, NPListener listener);
}
