/*
 * Receives FCM data messages, copies their key/value data into a bundle and an NXNotification, and
 * then posts a system notification, forwards the message through an FcmInterface, or both. Which
 * of these happens depends on foreground state, the force flag in the meta JSON, and whether
 * engine bridge classes were found at construction. Posted notifications share one group per
 * package. On API 24 and later, a group summary is shown while more than one is active, and on API
 * 26 and later they go into a channel named from the service id. New tokens are saved through
 * NPFcmUtil, and local pushes enter through onLocalPush and reach the same posting code with
 * isRemotePush false.
 */
package kr.co.callalin.npaccount.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.callalin.core.android.NXPActivityLifecycleCallbackManager;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationManager;
import com.callalin.core.log.ToyLog;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXApplicationUtil;
import kr.co.callalin.npaccount.jnisupport.NXPUnity;
import kr.co.callalin.npaccount.jnisupport.NXPUnreal;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.stats.NXLog;

import org.json.JSONException;
import org.json.JSONObject;

public class NXPBaseFcmMessagingService extends FirebaseMessagingService {

    /**
     * Extra names under which the message bundle is attached to the click intent, one for remote
     * pushes and one for local pushes.
     */
    public static final String TOY_PUSH_CLICK_EVENT_EXTRA = "toy_push_click_event_extra";
    public static final String TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA = "toy_local_push_click_event_extra";

    /**
     * Keys of the FCM data map; force and openStore are looked up inside the JSON meta value, not
     * in the top-level data.
     */
    public static final String KEY_MESSAGE = "body";
    public static final String KEY_META = "meta";
    public static final String KEY_SUBJECT = "title";
    public static final String KEY_SENDER = "senderNPSN";
    public static final String KEY_TYPE = "msgType";
    public static final String KEY_FORCE = "force";
    public static final String KEY_LOCAL_MESSAGE = "message";
    public static final String KEY_OPEN_STORE = "openStore";

    /**
     * The summary uses the fixed id 1, while NOTIFICATION_ID is a static counter that starts at 2
     * and is incremented per posted notification, so message ids start above the summary id.
     */
    public static final int NOTIFICATION_GROUP_SUMMARY_ID = 1;
    public static int NOTIFICATION_ID = 2;


    /**
     * AndroidManifest meta-data names for the colour, the icon, the accepted message group, the
     * summary text and the store url.
     */
    public static final String KEY_NOTI_COLOR = "com.callalin.nxgcmnoti.color";
    public static final String KEY_NOTI_ICON = "com.callalin.nxgcmnoti.icon";
    public static final String KEY_NOTI_GROUP = "com.callalin.nxgcmnoti.group";
    public static final String KEY_NOTIFICATION_SUMMARY_CONTENT = "com.callalin.nxgcmnoti.summary";

    /**
     * Appended to the service id to form the channel id; for example, service id abc gives channel
     * abc_general_default.
     */
    public static final String NOTIFICATION_CHANNEL_ID_POSTFIX = "_general_default";


    public static final String KEY_STORE_URL = "com.callalin.nxgcmnoti.store.url";


    /**
     * Chooses between the engine and native FcmInterface implementations; each constructor sets it
     * before createImplOfFcmInterface runs.
     */
    private boolean isEngine;

    FcmInterface fcmInterface;


    public NXPBaseFcmMessagingService() {
        ToyLog.d("NXFcmNoti : NXPBaseFcmMessagingService");

        // The no-argument constructor treats the app as an engine app when
        // NXPUnity.getUnityPlayerClass or NXPUnreal.getNPAForUnrealClass returns non-null.
        if (NXPUnity.getUnityPlayerClass() != null || NXPUnreal.getNPAForUnrealClass() != null) {
            isEngine = true;
        }

        createImplOfFcmInterface();
    }

    public NXPBaseFcmMessagingService(String simpleName, boolean isEngine) {
        ToyLog.d("Init FCM Notification : " + simpleName + " / isEngine : " + isEngine);
        this.isEngine = isEngine;
        createImplOfFcmInterface();
    }

    @Override public void onNewToken(String registrationToken) {
        super.onNewToken(registrationToken);

        ToyLog.d("Notification onNewToken", "token", registrationToken);

        // Stored with the current app version code, so NPFcmUtil.getRegistrationToken accepts it
        // until the version code changes.
        new NPFcmUtil().storeRegistrationToken(this, registrationToken);
    }

    /**
     *
     * @description
     * 원격 푸시를 처리하는 메소드입니다. remoteMessage 필드 값들을 bundle 로 매핑하여 Notification 객체를 생성합니다.
     * 안드로이드가 백그라운드에 있으면 notifyNotification 메소드를 호출하여 푸시를 Notification Bar 에 표시합니다.
     * 포그라운드의 Native 앱은 force 값이 true 인 경우에만 표시하고, 포그라운드의 엔진 앱은 엔진으로 메시지를 전달합니다.
     *
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // If push support is not yet initialised, it is initialised here. When there is also no
        // session, logging, the application manager, lifecycle callbacks and NXLog are set up
        // before the message is handled.
        if (!NXPPush.isIsInitialized()) {
            NXPPush.initialize(this);

            if (NXToySessionManager.getInstance().getSession() == null) {
                ToyLog.setupLogcatLogger(this.getPackageManager());
                NXPApplicationManager.getInstance().onCreate(getApplication());
                NXPActivityLifecycleCallbackManager.getInstance().registerToApplication(getApplication());
                NXLog.getInstance().initialize(getApplicationContext());

                ToyLog.e("In onMessageReceived, NXToySession is null.");
            }

        }

        Bundle bundle = new Bundle();
        Map<String, String> messageMap = remoteMessage.getData();

        // Each data entry becomes a string extra, so the bundle holds the sender's key/value pairs
        // plus the message id added below.
        for (Map.Entry<String, String> entry : messageMap.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        String messageId = remoteMessage.getMessageId();
        if (NXStringUtil.isNotNull(messageId)) {
            bundle.putString("google.message_id", messageId);
        }

        // Messages without a senderNPSN entry are not handled as NXNotification pushes and go to
        // notifyOtherNotification instead.
        if (bundle.isEmpty() || !bundle.containsKey(KEY_SENDER)) {
            ToyLog.d("Message bundle is empty");

            notifyOtherNotification(bundle, messageMap);
            return;
        }


        NXNotification notification = new NXNotification(this, bundle);

        // The manifest group defaults to 2 when absent (-1). A message with msgType greater than 0
        // is dropped unless it equals the group: msgType 3 with group 2 is ignored, while msgType
        // 0 or a missing or unparsable msgType always passes.
        int notificationGroup = NXApplicationUtil.getAppMetaDataTypeInteger(this, KEY_NOTI_GROUP);
        if (notificationGroup == -1) {
            notificationGroup = 2;
            ToyLog.d("Missing " + KEY_NOTI_GROUP + " value in AndroidManifest.xml");
        }

        if (notification.type > 0 && notificationGroup != notification.type) {
            ToyLog.d("Check notification group. msgType > 0 && notificationGroup != msgType");
            return;
        }

        // In the foreground, engine apps forward through fcmInterface, which may also post, and
        // native apps post only forced messages. In the background every message is posted. The
        // last argument to NXPPush.onPushReceive says whether the app was in the foreground.
        if (NXApplicationUtil.isRunningForeground(this)) {
            ToyLog.d("Received message on foreground.");

            if (isEngine) {
                ToyLog.d("Engine received notification. message is " + bundle);
                notify(notification, bundle);
                NXPPush.onPushReceive(this, bundle, true);

            } else {
                ToyLog.d("Native App received notification.");

                if (notification.isForce) {
                    notifyNotification(this, notification, bundle, true);
                }
                NXPPush.onPushReceive(this, bundle, true);
            }


        } else {
            ToyLog.d("Received notification on Background. messageData length : " + bundle.keySet().size() + ",  messageData : " + bundle);

            notifyNotification(this, notification, bundle, true);
            NXPPush.onPushReceive(this, bundle, false);
        }

    }

    /**
     * Entry point for local pushes: the bundle is wrapped in an NXNotification and routed by the
     * engine or native implementation.
     */
    public void onLocalPush(Context context, Bundle bundle) {
        fcmInterface.onLocalPush(context, bundle, new NXNotification(context, bundle));
    }

    protected void notify(NXNotification notification, Bundle bundle) {
        ToyLog.d("Call Engine notifyNotification");
        fcmInterface.notifyNotification(notification, bundle);
    }


    /**
     * @description
     * 최종적으로 푸시를 Notification bar 에 표시하는 메소드입니다. sdk 버전에 따라 처리되는 코드가 다릅니다.
     * openStore 값이 true 인 경우 푸시의 intent 에 AndroidManifest 의 store url 링크가 설정됩니다.
     * 원격 푸시는 toy_push_click_event_extra 를, 로컬 푸시는 toy_local_push_click_event_extra 를
     * extra value 에 설정합니다.
     *
     * @param context the context
     * @param notification NXNotification
     * @param bundle data
     * @param isRemotePush boolean Whether local push or fcm notification
     */
    protected void notifyNotification(Context context, NXNotification notification, Bundle bundle, boolean isRemotePush) {
        ToyLog.d("Context :" + context + ", notifyNotification notification:" + notification + ",  bundle:" + bundle + ", isRemotePush:" + isRemotePush);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The static post-increment gives each notification a new id, which is also the
        // PendingIntent request code, so each notification keeps its own intent.
        int notificationID = NOTIFICATION_ID++;
        Intent intent = null;

        // With openStore true in meta and a store url in the manifest, a tap opens that url;
        // otherwise the app's launcher activity is opened.
        if (notification.doOpenStore) {
            String metaString = NXApplicationUtil.getAppMetaDataTypeString(context, KEY_STORE_URL);

            if (metaString != null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse((metaString)));
            } else {
                ToyLog.d("Missing " + KEY_STORE_URL + " value in AndroidManifest.xml");
            }
        }

        if(intent == null) {
            try {
                ToyLog.d("Intent is null.");

                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());


                ComponentName launchComponent = null;
                if (launchIntent != null) {
                    launchComponent = launchIntent.getComponent();
                }

                if (launchComponent != null) {
                    // Builds an explicit intent for the launcher class. If the package has no
                    // launch intent, no component, or the class cannot be loaded, nothing is
                    // posted.
                    intent = new Intent(context, Class.forName(launchComponent.getClassName()));
                }
            } catch (ClassNotFoundException e) {
                ToyLog.d("Intent is null. catch ClassNotFoundException");
                return;
            }

            if (intent == null) {
                return;
            }
        }

        // The whole message bundle travels with the intent, and the extra name tells the opened
        // activity whether the click came from a remote or a local push.
        if (isRemotePush) {
            intent.putExtra(TOY_PUSH_CLICK_EVENT_EXTRA, bundle);
        } else {
            intent.putExtra(TOY_LOCAL_PUSH_CLICK_EVENT_EXTRA, bundle);
        }

        // The builder starts with an empty channel id, which setChannelIdIfNeed replaces on API 26
        // and later.
        NotificationCompat.Builder mBuilder   =new NotificationCompat.Builder(context, "")
                .setSmallIcon(notification.iconResource)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.message))
                .setAutoCancel(true)
                .setLights(notification.color, 1000, 1000)
                .setContentIntent(PendingIntent.getActivity(context, notificationID, intent, 0))
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentTitle(notification.subject)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText(notification.message);

        // Each notification joins a group named by the package name, and the summary below uses
        // the same group.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setGroup(context.getPackageName());
        }

        if(Build.VERSION.SDK_INT >= 21) {                           // Android Lollipop(5.0)
            // setColor may be missing from an older support library, so NoSuchMethodError is
            // caught and the notification is still posted without colour.
            try {
                mBuilder.setCategory(NotificationCompat.CATEGORY_RECOMMENDATION).setColor(notification.color);
            } catch (NoSuchMethodError e) {
                ToyLog.d("Current android-support-v4.jar is not included setColor Methods. upgrade v4 jar file.");
            }
        }

        setChannelIdIfNeed(mNotifyMgr, mBuilder, context);

        if (mNotifyMgr != null) {
            mNotifyMgr.notify(notificationID, mBuilder.build());
        }

        // Group summaries are managed only from API 24 on, matching getValidNotificationCount,
        // which returns -1 on earlier versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            ToyLog.d("Build.VERSION.SDK_INT < Build.VERSION_CODES.N");
            return;
        }

        try {

            NPFcmUtil npFcmUtil = new NPFcmUtil();

            // Counts active notifications other than the summary, including the one just posted.
            // With two or more, a summary with id 1 is posted again; with fewer, any old summary
            // is cancelled.
            int validNotificationCount = npFcmUtil.getValidNotificationCount(mNotifyMgr, NOTIFICATION_GROUP_SUMMARY_ID);

            if(validNotificationCount > 1) {
                // The summary text falls back to ApplicationInfo.name when the manifest gives no
                // summary meta-data.
                String summary = context.getApplicationInfo().name;

                String metaString = NXApplicationUtil.getAppMetaDataTypeString(context, KEY_NOTIFICATION_SUMMARY_CONTENT);
                if (metaString != null) {
                    summary = metaString;
                } else {
                    ToyLog.d("Missing " + KEY_NOTIFICATION_SUMMARY_CONTENT + " value in AndroidManifest.xml");
                }

                NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, "")
                        .setSmallIcon(notification.iconResource)
                        .setStyle(new NotificationCompat.BigTextStyle().setSummaryText(summary))
                        .setGroup(context.getPackageName())
                        .setGroupSummary(true);

                setChannelIdIfNeed(mNotifyMgr, summaryBuilder, context);

                if (mNotifyMgr != null) {
                    mNotifyMgr.notify(NOTIFICATION_GROUP_SUMMARY_ID, summaryBuilder.build());
                }
            } else {
                if (mNotifyMgr != null) {
                    mNotifyMgr.cancel(NOTIFICATION_GROUP_SUMMARY_ID);
                }
            }

        } catch (Exception e) {
            ToyLog.d("Current android SDK version is not included setGroupSummary Methods.");
        }

    }

    private void setChannelIdIfNeed(NotificationManager mNotifyMgr, NotificationCompat.Builder builder, Context context) {
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NXPApplicationConfigManager configManager;
        try {
            // When getInstance(true) throws, the plain instance is initialised with the
            // application manager before the service id is read.
            configManager = NXPApplicationConfigManager.getInstance(true);
        } catch (Exception e) {
            ToyLog.e("In setChannelIdIfNeed, NXPApplicationConfigManager is not initialized. " + e.toString());
            configManager = NXPApplicationConfigManager.getInstance();
            configManager.initialize(NXPApplicationManager.getInstance());
        }

        String serviceId = configManager.getServiceId();

        serviceId += NOTIFICATION_CHANNEL_ID_POSTFIX;
        // The channel is created only if no existing channel has this id, so later posts reuse it;
        // its importance, lights and vibration are set only at creation.
        List<NotificationChannel> channels = mNotifyMgr.getNotificationChannels();

        boolean createChannel = true;
        for (NotificationChannel channel: channels) {
            if (channel.getId().equals(serviceId)) {
                createChannel = false;
                break;
            }
        }

        if (createChannel) {
            CharSequence name = "General Notifications";
            NotificationChannel mChannel = new NotificationChannel(serviceId, name,
                    NotificationManager.IMPORTANCE_HIGH);
            mChannel.enableLights(true);
            mChannel.enableVibration(true);

            mNotifyMgr.createNotificationChannel(mChannel);
        }

        builder.setChannelId(serviceId);
    }

    private void createImplOfFcmInterface() {
        if (isEngine) {
            this.fcmInterface = new NXPFcmEngineImpl(this);
        } else {
            this.fcmInterface = new NXPFcmNativeImpl(this);
        }
    }

    /**
     * Handles messages without senderNPSN only when the manifest boolean useTapjoyNoti is set, and
     * drops them otherwise. In the foreground the raw data map is sent to Unity as JSON. In the
     * background, body is filled from message when empty, and a notification is posted.
     */
    private void notifyOtherNotification(Bundle bundle, Map<String, String> messageMap) {
        if(NXApplicationUtil.getAppMetaDataTypeBoolean(this, "useTapjoyNoti")){
            String jsonString = NXJsonUtil.toJsonString(messageMap);

            if (NXApplicationUtil.isRunningForeground(this)) {
                NXPUnity.unitySendMessage("NPAccount", "OnMessageReceived", jsonString);

            } else {
                if (NXStringUtil.isNull(bundle.getString(KEY_MESSAGE, ""))) {
                    bundle.putString(KEY_MESSAGE, bundle.getString(KEY_LOCAL_MESSAGE, ""));
                }

                NXNotification notification = new NXNotification(this, bundle);
                notifyNotification(this, notification, bundle, true);
            }
        }
    }


    public interface FcmInterface {
        void onLocalPush(Context context, Bundle data, NXPBaseFcmMessagingService.NXNotification notification);
        void notifyNotification(NXPBaseFcmMessagingService.NXNotification notification, Bundle data);
    }

    /**
     * Parsed form of one message bundle; construction also reads manifest meta-data and the meta
     * JSON, not just the bundle fields.
     */
    protected class NXNotification {
        public long sender;
        public int type;
        public boolean isForce;
        public boolean doOpenStore;
        public Spanned subject;
        public Spanned message;
        public int color;
        public int iconResource;
        public String metaString;
        public Map<String, Object> metaMap = new HashMap<String, Object>();

        public NXNotification(Context context, Bundle bundle) {
            metaString = bundle.getString(KEY_META);
            // Every top-level JSON key is copied into metaMap. Invalid JSON leaves metaMap empty,
            // so force and openStore default to false.
            if (NXStringUtil.isNotNull(metaString)) {

                // meta 값이 JSON 형식이 아니면 예외를 출력하고 넘어갑니다.
                try {
                    JSONObject jo = new JSONObject(metaString);
                    Iterator<String> keys = jo.keys();
                    while(keys.hasNext()) {
                        String key = keys.next();

                        try {
                            Object obj = jo.get(key);

                            metaMap.put(key, obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            color = getNotificationColor(context);
            iconResource = getNotificationIconResource(context);

            type = getIntFromString(bundle.getString(KEY_TYPE));
            // A key absent from meta gives null here, which both flags map to false.
            Boolean isForce = (Boolean) metaMap.get(KEY_FORCE);
            this.isForce = isForce != null && isForce;

            Boolean doOpenStore = (Boolean) metaMap.get(KEY_OPEN_STORE);
            this.doOpenStore = doOpenStore == null ? false : doOpenStore;

            // A missing or empty title falls back to the app label.
            String subject = bundle.getString(KEY_SUBJECT);
            if (NXStringUtil.isNotNull(subject)) {
                this.subject = fromHtml(subject);
            } else {
                ApplicationInfo appInfo = context.getApplicationInfo();
                this.subject = new SpannableString(appInfo.loadLabel(context.getPackageManager()));
            }

            String message = "";
            // Local pushes (isLocalPush is the string "true") take their text from message and
            // leave sender at 0. Remote pushes parse senderNPSN and take their text from body.
            if(Boolean.parseBoolean(bundle.getString("isLocalPush"))){
                message = bundle.getString(KEY_LOCAL_MESSAGE, "");
            }else{
                sender = getLongFromString(bundle.getString(KEY_SENDER));
                message = bundle.getString(KEY_MESSAGE, "");
            }

            this.message = fromHtml(message);
        }

        /**
         * Title and body are parsed as HTML, so markup shows as styled text; on API 24 and later
         * the legacy mode flag is passed.
         */
        private Spanned fromHtml(String html) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(html);
            }
        }

        private int getNotificationColor(Context context) {
            int color = NXApplicationUtil.getAppMetaDataTypeInteger(context, KEY_NOTI_COLOR);
            // -1 from the meta-data lookup means unset and selects the built-in default colour.
            if (color == -1) {
                color = 0xff0aa0d2;
                ToyLog.d("Missing " + KEY_NOTI_COLOR + " value in AndroidManifest.xml");
            }

            return color;
        }

        private int getNotificationIconResource(Context context) {
            ApplicationInfo app = null;
            try {
                app = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (app != null) {
                Bundle bundle = app.metaData;
                if(bundle != null) {
                    Object obj = bundle.get(KEY_NOTI_ICON);
                    if (obj != null) {
                        // The meta-data value is used as an icon resource id; without it, the
                        // application icon is used.
                        return (Integer)obj;
                    } else {
                        ToyLog.d("Missing " + KEY_NOTI_ICON + " value in AndroidManifest.xml");
                    }
                }
            }

            ApplicationInfo appInfo = context.getApplicationInfo();
            return appInfo.icon;
        }

        /**
         * Null or non-numeric input yields 0; for example, msgType "abc" gives type 0, which
         * passes the group filter.
         */
        private int getIntFromString(String number) {
            int intNumber = 0;

            try {
                intNumber = Integer.parseInt(number);
            } catch (Exception e) {
                ToyLog.d(e.getMessage());
            }

            return intNumber;
        }

        private long getLongFromString(String number) {
            long longNumber = 0;

            try {
                longNumber = Long.parseLong(number);
            } catch (Exception e) {
                ToyLog.d(e.getMessage());
            }

            return longNumber;
        }

    }
}
