/*
 * Routes push registration, policy reads and writes, the settings menu, incoming pushes and
 * notification clicks to a service, setting or menu object made by a factory chosen from the
 * configured push version. The register, policy, menu and receive calls first run initialize if it
 * has not run yet. Initialize stores the application context and registers one activity-start
 * callback. That callback passes the launcher activity's intent to onNewIntent, which takes the
 * click extra, clears it and hands it to the service. The token given to registerPush is kept in a
 * static field and sent again by setPolicy.
 */
package kr.co.callalin.npaccount.push;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.log.ToyLog;

import kr.co.callalin.mdev.android.util.NXActivityUtil;
import kr.co.callalin.npaccount.gcm.NPFcmUtil;
import kr.co.callalin.npaccount.gcm.NXPBaseFcmMessagingService;
import kr.co.callalin.npaccount.push.interfaces.NXPPushFactory;
import kr.co.callalin.npaccount.push.interfaces.NXPPushMenu;
import kr.co.callalin.npaccount.push.interfaces.NXPPushService;
import kr.co.callalin.npaccount.push.interfaces.NXPPushSetting;
import kr.co.callalin.npaccount.push.v1.NXPPushFactoryV1;
import kr.co.callalin.toy.listener.NPListener;

public class NXPPush {

    /**
     * Registered only once, because initialize checks for null first, so repeated initialize calls
     * do not add duplicate callbacks.
     */
    private static Application.ActivityLifecycleCallbacks lifecycleCallback;
    /**
     * Holds the application context rather than an activity; onNewIntent uses it to get the
     * notification service and passes it to the push service.
     */
    private static Context context;
    private static boolean isInitialized;
    /**
     * Token from the most recent registerPush call; it stays null until that call and is passed as
     * is to setPolicy.
     */
    private static String pushKey;

    public static final int VERSION1 = 1;
    public static final int VERSION2 = 2;

    private NXPPush() {
    }

    public static void initialize(@NonNull Context context) {

        NXPPush.context = context.getApplicationContext();

        if(lifecycleCallback == null) {

            lifecycleCallback = new NXPActivityLifecycleCallbackAdapter(){
                public void onActivityStarted(Activity activity) {
                    ToyLog.d("onActivityStarted activity:"+activity);

                    String launcherActivityName = NXActivityUtil.getLuancherActivityName(activity);
                    String currActivityName = activity.getClass().getName();
                    // Only the start of the launcher activity is handled, so a click extra
                    // delivered to any other activity is not consumed here.
                    if(!currActivityName.equals(launcherActivityName)){
                        ToyLog.d("activity Name:" +currActivityName +"  launcherActivityName:"+launcherActivityName);
                        return;
                    }

                    // This runs on every start of the launcher activity, including a return from
                    // the background, so onNewIntent clears the extra to stop one click from being
                    // handled twice.
                    NXPPush.onNewIntent(activity.getIntent());
                }
            };

            NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifecycleCallback);
        }

        isInitialized = true;
    }

    public static boolean isIsInitialized() {
        return isInitialized;
    }

    /**
     * Callers must have run initialize first: this method uses the stored context but does not
     * initialize anything itself.
     */
    public static void onNewIntent(Intent intent) {

        if(intent == null) {
            ToyLog.d("intent extra is null");
            return;
        }

        Bundle extra = intent.getBundleExtra("toy_push_click_event_extra");
        // Putting in an empty bundle marks the click as consumed, so a later start with the same
        // intent finds it empty and skips it.
        intent.putExtra("toy_push_click_event_extra",new Bundle());

        ToyLog.d("intent extra :" + extra + " , Context:" + context);

        if(extra != null && !extra.isEmpty()) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int notificationCount = new NPFcmUtil().getValidNotificationCount(notificationManager, NXPBaseFcmMessagingService.NOTIFICATION_GROUP_SUMMARY_ID);

            // The helper is given the group summary id; when it reports zero, the group summary
            // notification is cancelled.
            if(notificationCount == 0){
                notificationManager.cancel(NXPBaseFcmMessagingService.NOTIFICATION_GROUP_SUMMARY_ID);
            }

            NXPPushService service = createPushFactory().createService();
            ToyLog.d("push click event handled");
            service.handlePushClickEvent(context, extra);
        } else {
            ToyLog.d("skipped the onActivityStarted event.");
        }
    }

    public static void registerPush(Context context, String pushToken) {

        if(!isInitialized) {
            NXPPush.initialize(context);
        }

        NXPPush.pushKey = pushToken;

        NXPPushService service = createPushFactory().createService();
        service.registerPush(context, pushToken);
    }

    public static void getPolicy(Context context, NPListener listener) {

        if(!isInitialized) {
            NXPPush.initialize(context);
        }

        NXPPushSetting setting = createPushFactory().createSetting();
        setting.getPolicy(context, listener);
    }

    public static void setPolicy(Context context, NXPPushPolicies policies, NPListener listener) {

        if(!isInitialized) {
            NXPPush.initialize(context);
        }

        NXPPushSetting setting = createPushFactory().createSetting();
        setting.setPolicy(context, policies, pushKey, listener);
    }

    public static void showPushSettingDialog(@NonNull Activity activity, NXPPushMenuOption options, NPListener listener) {

        if(!isInitialized) {
            NXPPush.initialize(activity);
        }

        NXPPushFactory factory = createPushFactory();

        NXPPushSetting setting = factory.createSetting();

        NXPPushMenu pushSettingMenu = factory.createMenu();
        pushSettingMenu.showMenu(activity, setting, options, listener);

    }

    /**
     * Builds a new factory on each call, so a change to the configured version applies from the
     * next call. Version 2 selects the V2 factory, while 1 or any other value, such as 0 or 3,
     * selects V1.
     */
    private static NXPPushFactory createPushFactory() {

        NXPPushFactory result;

        switch (getPushServiceVersion()) {

            case VERSION1:
                result = new NXPPushFactoryV1();
                break;
            case VERSION2:
                result = new NXPPushFactoryV2();
                break;
            default:
                result = new NXPPushFactoryV1();
                break;
        }

        return result;
    }

    public static int getPushServiceVersion() {
        return NXPApplicationConfigManager.getInstance().getPushVersion();
    }

    public static void onPushReceive(Context context, Bundle pushData, boolean isBackground) {
        if(!isInitialized) {
            NXPPush.initialize(context);
        }

        NXPPushService service = createPushFactory().createService();
        service.handlePushReceiveEvent(context, pushData, isBackground);
    }
}
