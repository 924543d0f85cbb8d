package com.callalin.platform.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.callalin.platform.NXPFinalizer;
import com.callalin.platform.store.billing.Billing;
import com.callalin.platform.store.billing.Constants;
import com.callalin.platform.store.billing.Logger;
import com.callalin.platform.store.billing.vendor.VendorHolder;
import com.callalin.platform.store.billing.vendor.interfaces.VendorInterface;
import com.callalin.platform.store.internal.Utility;
import com.callalin.platform.store.internal.Validate;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

/**
 * NexonStore SDK를 활성화하기 위한 Class입니다. 게임 초기화시
 * {@link NexonStore#initialize(Context, InitializeCallback)} 메소드를 호출해주세요.<br/>
 * NexonStore SDK를 사용하기 위해서는 클라이언트 ID(client id)를 지정 해야 합니다.<br/>
 * Client ID를 지정할 수 있는 방법은 2가지로 아래 2항목중 한가지 방식으로 지정하면 됩니다.
 *<ol>
 *     <li>AndroidManifest.xml의 meta-data 에 정의</li>
 *     <li>{@link NexonStore#initialize(String, Context, InitializeCallback)}함수에 직접 입력</li>
 *</ol>
 *
 *<p><strong>AndroidManifest.xml의 meta-data를 사용하여 Client ID 설정하기</strong></p>
 * <ol>
 * <li>AndroidManifest.xml의 application tag 에 아래와 같이 meta-data 를 정의합니다.</li>
 * <pre>
 * {@code
 * <application
 * ...
 * >
 *      <meta-data
 *          android:name="com.callalin.platform.store.NexonStoreClientId"
 *          android:value="발급받은 Client ID를 입력" />
 *</application>
 * }
 * </pre>
 * <li>이후 코드에서 별도의 값을 지정하지 않고 initialize를 호출하면 AndroidManifest.xml 에 저장된 값을 읽어서 설정 됩니다.</li>
 * <pre>
 * {@code
 * NexonStore.initialize(this, new NexonStore.InitializeCallback()
 * {
 *     public void onInitialized(NexonStore.Error error)
 *     {
 *     }
 * });
 * }
 * </pre>
 * </ol>
 *
 *<p><strong>initialize 함수를 사용하여 Client ID 설정하기</strong></p>
 *<ol>
 * <li>initialize 호출시 아래와 같이 Client ID를 입력</li>
 *<pre>
 * {@code
 * NexonStore.initialize(CLIENT_ID, this, new NexonStore.InitializeCallback()
 * {
 *     public void onInitialized(NexonStore.Error error)
 *     {
 *     }
 * });
 * }
 * </pre>
 *</ol>
 *
 */
public class NexonStore
{
    private static final String TAG = NexonStore.class.getName();

    /**
     * 초기화시 생성되는 Ticket 정보입니다.
     */
    private static volatile String ticket;

    private static final String TICKET_PREFIX = "ttc.ne1.";

    /**
     * Google Play Store에서 서비스 중인 경우 {@code marketType}으로 이 값이 반환됩니다.
     */
    public static final String MARKET_TYPE_GOOGLE_STORE = "gps";

    /**
     * One Store에서 서비스 중인 경우 {@code marketType}으로 이 값이 반환됩니다.
     */
    public static final String MARKET_TYPE_ONE_STORE = "one";

    /**
     * SDK의 사용자 타입입니다.
     */
    public static final String USER_TYPE = "toy";

    private static final String CLIENT_ID_PROPERTY = "com.callalin.platform.store.NexonStoreClientId";

    private static volatile Executor executor;

    private static volatile String marketType;

    private static volatile String clientId;

    // Holds a weak reference to the activity set for debugging
    private static WeakReference<Activity> activityForDebug;

    private static Context applicationContext;

    private static Boolean initialized = false;

    private static final Object LOCK = new Object();

    /**
     * 결제 초기화 결과 for {@link NexonStore#initialize(Context, InitializeCallback)}
     */
    public static class Error
    {
        /**
         * 결제 API 의 error 코드
         */
        final public int code;
        /**
         * error code에 대한 error 메시지 (예: Bad Request)
         */
        final public String message;
        /**
         * 필요시 Error에 대한 상세한 설명을 담은 메시지
         */
        final public String description;

        public Error (int code, String message, String description)
        {
            this.code = code;
            this.message = message;
            this.description = description;
        }

        @Override
        public String toString ()
        {
            // This produces, for example, {code:1, message:Bad Request, description:null}. Null
            // fields print as "null".
            return new StringBuilder ()
                    .append ("{")
                    .append ("code").append (":").append (code)
                    .append (", ")
                    .append ("message").append (":").append (message)
                    .append (", ")
                    .append ("description").append (":").append (description)
                    .append ("}")
                    .toString ();
        }
    }

    /**
     * The finalizer clears the cached state. The ticket and the executor are left as they are.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer()
    {
        @Override
        public void finalize()
        {
            initialized = false;
            applicationContext = null;
            marketType = null;
            clientId = null;
            if (activityForDebug != null) {
                activityForDebug.clear();
                activityForDebug = null;
            }
        }
    };

    /**
     * 초기화 완료 후 호출됩니다.
     */
    public interface InitializeCallback
    {
        /**
         * 결제 초기화 결과를 제공합니다.
         * @param error 초기화 과정중 error가 없는경우 null. 아닌경우 error 정보 제공
         */
        void onInitialized(Error error);
    }


    /**
     * 게임 앱의 NexonStore 사용을 위한 초기화 함수 입니다. client id 는 발급 받은 값을 사용해 주세요.<br/>
     *
     * client id는 AndroidManifest.xml의 meta-data에 정의하거나 initialize에서 직접 지정
     * 할 수 있습니다.
     * @param clientId 개발시 설정한 client id 정보
     * @param context 초기화를 수행할 context
     * @param callback 초기화 완료되었을 때 callback
     */
    public static synchronized void initialize(String clientId, Context context, InitializeCallback callback)
    {
        Logger.d(TAG, "nexon-store initialize called initialized:" + initialized);
        Logger.d(TAG, "nexon-store sdk version: [" + getSdkVersion() + "]");
        // Repeat calls report success synchronously, skip validation, and keep the existing
        // ticket.
        if (initialized)
        {
            if (callback != null)
            {
                callback.onInitialized (null);
            }
            return;
        }

        // A missing vendor is reported before any state is touched, so initialized stays false and
        // the client id is unchanged.
        VendorInterface vendorInterface = VendorHolder.getInstance().getVendorInterface();
        if (vendorInterface == null)
        {
            if (callback != null)
            {
                int code = Constants.ErrorCode.StoreLibraryNotFound.getValue();
                String message = Constants.ErrorCode.StoreLibraryNotFound.getMessage();
                Error error = new Error(code, message, message);
                callback.onInitialized(error);
            }
            return;
        }

        // This replaces the parameter, not the field. setClientId then stores whatever results,
        // which is null when the manifest has no meta-data bundle.
        if (Utility.isNullOrEmpty(clientId))
        {
            clientId = loadClientIdFromMetadata(context);
        }

        setClientId(clientId);

        Validate.notNull(context, "ApplicationContext");
        Validate.hasInternetPermissions(context);
        Validate.hasBillingPermission(context);
        // Only the application context is kept, so an activity passed in as context is not
        // retained.
        NexonStore.applicationContext = context.getApplicationContext();
        // The flag is set before the asynchronous vendor init, so a call made while that init is
        // pending returns success at once. The failure callback clears it again so that initialize
        // can be retried.
        initialized = true;
        // A new ticket is made on every initialize that gets past the checks above: "ttc.ne1."
        // followed by a fresh UUID.
        setTicket(TICKET_PREFIX + Utility.getUUID());
        // The vendor supplies the market type, for example "gps" or "one" as defined above.
        marketType = vendorInterface.getStoreType();
        vendorInterface.initializeIAB(context, clientId, new VendorInterface.IABInitCallback() {
            @Override
            public void onSuccess()
            {
                if (callback != null)
                {
                    callback.onInitialized (null);
                }
            }

            @Override
            public void onFailedToRequest(int errorCode, String errorMessage)
            {
                // Set 'initialized' as false, if initialization is failed.
                // Otherwise, the already initialized flag prevents to re-try.
                initialized = false;

                final Error error = new Error(errorCode, errorMessage, errorMessage);
                if (callback != null)
                {
                    callback.onInitialized(error);
                }
            }
        });
    }

    /**
     * 게임 앱의 NexonStore 사용을 위한 초기화 함수 입니다.
     *
     * client id는 AndroidManifest.xml의 meta-data에 정의하거나 initialize에서 직접 지정
     * 할 수 있습니다.
     *
     * @param context 초기화를 수행할 context
     * @param callback 초기화 완료되었을 때 callback
     */
    public static synchronized void initialize(final Context context, final InitializeCallback callback)
    {
        // Passing null makes initialize read the client id from the manifest meta-data.
        initialize(null, context, callback);
    }


    /**
     * NexonStore SDK에서 결제 요청 결과 처리를 위한 handleActivityResult 함수 입니다.
     *
     * @param requestCode 요청코드
     * @param resultCode 결과 코드
     * @param data 응답에 대한 intent 데이터
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        Billing.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * NexonStore 관련 Resource를 정리합니다.
     */
    public static void dispose()
    {
        VendorInterface vendor = VendorHolder.getInstance().getVendorInterface();
        if(vendor != null)
        {
            vendor.dispose();
        }
        // Only the flag is reset here. Client id, ticket, market type and context keep their
        // values until the next initialize or the finalizer runs.
        initialized = false;
    }

    public static synchronized boolean isInitialized()
    {
        return initialized;
    }

    /**
     * 초기화 작업시 지정된 Application Context를 반환합니다.
     *
     * @return application context object
     */
    public static Context getApplicationContext()
    {
        Validate.isInitialized();
        return NexonStore.applicationContext;
    }

    /**
     * 초기화 완료 후 계산된 Client Id를 반환합니다.
     *
     * @return client id
     */
    public static String getClientId()
    {
        Validate.isInitialized();
        return clientId;
    }

    public static void setClientId(String clientId)
    {
        NexonStore.clientId = clientId;
    }

    /**
     * 초기화 완료 후 생성된 ticket을 반환합니다.
     *
     * @return ticket : TICKET_PREFIX + UUID
     */
    public static String getTicket()
    {
        // This getter is not guarded by Validate.isInitialized. It returns null before the first
        // initialize and still returns the last ticket after dispose.
        return ticket;
    }

    public static void setTicket(String ticket)
    {
        NexonStore.ticket = ticket;
    }

    /**
     * 초기화시 설정된 마켓Type을 반환합니다.
     *
     * @return "gps" or "one"
     */
    public static String getMarketType()
    {
        Validate.isInitialized();
        return marketType;
    }

    /**
     * NexonStore 에서 사용하는 Executor를 반환한다.
     */
    public static Executor getExecutor()
    {
        synchronized (LOCK)
        {
            // The executor lazily defaults to AsyncTask.THREAD_POOL_EXECUTOR. The check and the
            // assignment share LOCK with setExecutor, so an executor set there is never replaced
            // by the default.
            if (executor == null)
            {
                executor = AsyncTask.THREAD_POOL_EXECUTOR;
            }
        }
        return executor;
    }

    /**
     * NexonStore 에서 사용하는 Executor를 설정합니다.
     *
     * @param executor executor object
     */
    public static void setExecutor(Executor executor)
    {
        Validate.notNull(executor, "executor");
        synchronized (LOCK)
        {
            NexonStore.executor = executor;
        }
    }

    //DEBUG used only
    public static void setActivityForDebug(@Nullable Activity activity)
    {
        if (activityForDebug != null)
        {
            //Clear the existing activity
            activityForDebug.clear();
            activityForDebug = null;
        }

        if (activity != null)
        {
            // A weak reference is used so the debug hook does not keep a finished activity alive.
            // get() may later return null.
            activityForDebug = new WeakReference<>(activity);
        }
    }

    /**
     * 개발용 디버깅 용도 으로 사용
     */
    @Nullable
    public static Activity getActivityForDebug()
    {
        if (activityForDebug == null)
        {
            return null;
        }
        return activityForDebug.get();
    }

    static String loadClientIdFromMetadata(Context context)
    {
        ApplicationInfo ai;
        try
        {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }

        Bundle metaData;

        if (ai != null)
        {
            metaData = ai.metaData;
        }
        else
        {
            return null;
        }

        String metaDataClientId = null;
        if (metaData != null)
        {
            Object object = metaData.get (CLIENT_ID_PROPERTY);
            if (object instanceof String)
            {
                metaDataClientId = (String) object;
            }

            // A bundle without the key, with an empty value, or with a non-string value (a numeric
            // android:value is stored as a number) throws. A missing package or a missing bundle
            // returns null instead.
            if(Utility.isNullOrEmpty(metaDataClientId))
            {
                throw new NexonStoreException("Check the 'com.callalin.platform.store.NexonStoreClientId' meta-data in AndroidManifest.xml.");
            }
        }

        return metaDataClientId;
    }

    /**
     * Billing SDK 버전 반환
     * @return SDK 버전
     */
    public static String getSdkVersion()
    {
        return "1.3.2";
    }
}
