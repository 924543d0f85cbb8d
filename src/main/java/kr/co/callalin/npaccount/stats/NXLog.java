/*
 * Wraps the analytics SDK behind one process-wide instance and gates every send on a one-time
 * initialize that needs a context plus analytics and service IDs from the config manager. A static
 * block registers a lifecycle callback, so creating the application runs initialize and prefetches
 * the advertising id. Each enqueue method follows the same order: check initialization, refresh
 * user info from the current session, possibly restart the SDK log sender, then parse the JSON
 * string payload with Gson into a map and hand it to the SDK.
 */
package kr.co.callalin.npaccount.stats;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.android.NXPApplicationLifeCycleManager;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXStringUtil;
import com.callalin.nexonanalyticssdk.INxLog;
import com.callalin.nexonanalyticssdk.NexonAnalytics;
import com.callalin.nexonanalyticssdk.NxGameClientInfo;
import com.callalin.nexonanalyticssdk.NxUserInfo;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.callalin.mdev.android.util.NXAdsUtil;
import kr.co.callalin.toy.listener.NPListener;

public class NXLog {
    /**
     * Passed together with the unit below to the SDK's restartLogSender, giving a 3-second period.
     */
    private final long LOG_SENDER_PERIOD = 3;
    private final TimeUnit LOG_SENDER_TIME_UNIT = TimeUnit.SECONDS;
    /**
     * Mutated in place by setUserInfo and updateUserInfo and re-sent to the SDK each time; its
     * npsn doubles as the change detector for updateUserInfo.
     */
    private final NxUserInfo userInfo = new NxUserInfo();

    /**
     * Set only after a successful initialize and never cleared, so a later failing initialize call
     * leaves sending enabled.
     */
    private boolean isInitialized = false;

    /**
     * Latch ensuring a single successful restart; it is cleared again when a restart attempt fails
     * so the next call retries.
     */
    private AtomicBoolean restartedLogSender = new AtomicBoolean(false);
    /**
     * Set only by a forced restart and never cleared, so once requested every later call checks
     * the latch.
     */
    private boolean needToRestartLogSender = false;

    public void initialize(Context context){
        NXPApplicationConfigManager configManager = NXPApplicationConfigManager.getInstance();
        String analyticsServiceId = configManager.getAnalyticsServiceID();
        String toyServiceId = configManager.getServiceId();

        // Resetting npsn before the checks makes the next updateUserInfo treat any nonzero session
        // npsn as a change and push user info again.
        userInfo.npsn = 0L;

        if(context == null || NXStringUtil.isNull(analyticsServiceId) || NXStringUtil.isNull(toyServiceId)) {
            ToyLog.d("NXLog : context or analyticsServiceId or toyServiceID is null, NXlog init fail.");
            return;
        }

        NxGameClientInfo gameClientInfo = new NxGameClientInfo();
        gameClientInfo.serviceId = analyticsServiceId;
        NXToyCommonPreferenceController pref = NXToyCommonPreferenceController.getInstance();
        // mid falls back to an empty string when the preference store is not available.
        gameClientInfo.mid = pref.getPreference()==null? "" :pref.getUUID();
        gameClientInfo.regionDomain = configManager.getAnalyticsRegionHost();

        NexonAnalytics.getInstance().initialize(context, gameClientInfo);
        ToyLog.d("NXLog : initialized with Toy service ID : " + toyServiceId + ", analyticsServiceId :" + analyticsServiceId);

        isInitialized = true;
    }

    /**
     * Data that NXStringUtil reports as missing is sent as a funnel log with a null body; data
     * that is not valid JSON returns false without enqueuing anything.
     */
    public boolean sendFunnel(String funcType, String logData) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }

        updateUserInfo();
        restartLogSenderIfNeeded(false);

        if(NXStringUtil.isNull(logData)) {
            return NexonAnalytics.getInstance().enqueueFunnelLog(funcType, null);
        }

        Map<String, Object> logBody = convertLogDataToMap(logData);
        if(logBody == null) {
            return false;
        } else {
            ToyLog.d("NXLog : enqueueLog " + logData);
            return NexonAnalytics.getInstance().enqueueFunnelLog(funcType, logBody);
        }
    }

    public boolean sendNXLog(String type, String logData){
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }

        updateUserInfo();
        restartLogSenderIfNeeded(false);

        ToyLog.d("NXLog : enqueueLog " + logData);

        // The body is parsed only when the SDK calls getNxLogBody, so invalid JSON reaches the SDK
        // as a null body instead of making this method return false.
        return NexonAnalytics.getInstance().enqueueNxLog(new INxLog() {
            @Override
            public String getTypeName() {
                return type;
            }

            @Override
            public Map getNxLogBody() {
                return convertLogDataToMap(logData);
            }
        });
    }

    /**
     * Unlike updateUserInfo, this leaves umk untouched and always pushes the object, taking npsn
     * from the session or 0 when there is none.
     */
    public void setUserInfo(String accountNo, String sessionId){
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return;
        }

        ToyLog.d("NXLog : setUserInfo.", "accountNo", accountNo);

        NXToySession session = NXToySessionManager.getInstance().getSession();
        userInfo.npsn = session==null ? 0L : session.getNpsn();
        userInfo.accountNo = accountNo;
        userInfo.sessionId = sessionId;

        NexonAnalytics.getInstance().setUserInfo(userInfo);
    }

    public boolean enqueueStageLog(int stage, String message) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }

        ToyLog.d("NXLog enqueue StageLog.", "stageCode", stage, "comment", message);

        updateUserInfo();
        restartLogSenderIfNeeded(false);

        return NexonAnalytics.getInstance().enqueueStageLog(stage, message);
    }

    public boolean enqueueErrorLog(int errorCode, String message) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }

        ToyLog.d("NXLog enqueue ErrorLog.", "errorCode", errorCode, "comment", message);

        updateUserInfo();
        restartLogSenderIfNeeded(false);

        return NexonAnalytics.getInstance().enqueueErrorLog(errorCode, message);
    }

    public boolean enqueueLog (String typeName, String logData) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }

        ToyLog.d("NXLog enqueue Log.", "type", typeName, "logData", logData);

        updateUserInfo();
        restartLogSenderIfNeeded(false);

        Map<String, Object> logBody = convertLogDataToMap(logData);

        if(logBody == null) {
            return false;
        }
        else {
            return NexonAnalytics.getInstance().enqueueLog(typeName, logBody);
        }
    }

    /**
     * Parsing happens before logging, the user refresh and the restart check, so invalid JSON
     * returns false with none of those side effects.
     */
    public boolean enqueueLogOnlyOnce (String typeName, String logData) {
        if (!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. send fail.");
            return false;
        }

        Map<String, Object> logBody = convertLogDataToMap(logData);
        if(logBody == null) {
            return false;
        }

        ToyLog.d("NXLog enqueue Log only once.", "type", typeName, "logData", logData);

        updateUserInfo();
        restartLogSenderIfNeeded(false);

        return NexonAnalytics.getInstance().enqueueLogOnlyOnce(typeName, logBody);
    }

    /**
     * Forces a restart request; the latch below still limits it to one successful restart.
     */
    public boolean restartLogSender() {
        return restartLogSenderIfNeeded(true);
    }

    /**
     * @param force if true, marks the log sender as needing a restart before trying to restart it once
     * @return true if restartLogSender success
     */
    private boolean restartLogSenderIfNeeded(boolean force) {
        // The flag is set before the init check, so a forced request made before initialize is
        // remembered: restartLogSender() returns false, then the first enqueue after initialize
        // calls this with false, finds the flag set and the latch clear, and performs the restart.
        if(force)
            needToRestartLogSender = true;

        if(!isInitialized) {
            ToyLog.d("NXLog : NXlog need to init. cannot restart LogSender.");
            return false;
        }

        // getAndSet lets only one caller attempt the restart; the method returns true when no
        // restart is needed or one already succeeded.
        if(needToRestartLogSender && !restartedLogSender.getAndSet(true)) {
            if(!NexonAnalytics.getInstance().restartLogSender(LOG_SENDER_PERIOD, LOG_SENDER_TIME_UNIT)) {
                ToyLog.d("NXLog : failed to restartLogSender.");
                restartedLogSender.set(false);
                return false;
            }
            else {
                ToyLog.d("NXLog : restartLogSender succeeded.");
            }
        }

        return true;
    }

    /**
     * Holder idiom: the instance is created on first access to this class, through getInstance.
     */
    private static class Singleton {
        private static final NXLog instance = new NXLog();
    }

    public static NXLog getInstance(){
        return Singleton.instance;
    }

    /**
     * Pushes user info to the SDK only when the session's npsn differs from the cached one, so umk
     * is refreshed only together with npsn.
     */
    private void updateUserInfo(){
        NXToySession session = NXToySessionManager.getInstance().getSession();

        if (session == null) {
            ToyLog.d("In updateUserInfo, session is null");
            return;
        }

        long npsn = session.getNpsn();

        // Example: after initialize npsn is 0; a session with npsn 12345 triggers an update and a
        // push, and later calls with 12345 return here.
        if(userInfo.npsn == npsn)
            return;

        userInfo.npsn = npsn;
        userInfo.umk = session.getUMKey();

        ToyLog.dd("userInfo.npsn:" + userInfo.npsn + " , userInfo.umk:" + userInfo.umk );

        NexonAnalytics.getInstance().setUserInfo(userInfo);
    }

    private Map<String,Object> convertLogDataToMap ( String logdata){
        try {
            Gson gson = new Gson();
            // A raw Map makes Gson turn JSON numbers into Double values; a parse exception is
            // caught and turned into null.
            return gson.fromJson(logdata, Map.class);
        }

        catch (Exception e){
            ToyLog.d("NXLog convertLogDataToMap logdata is not Json String.", "logData", logdata);
            return null;
        }
    }

    /**
     * Declared before the static block, so it is already assigned when the block registers it.
     */
    private static NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks applicationLifecycleCallback = new NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks() {
        @Override
        public void onCreate(Application application) {
            ToyLog.dd("onCreate(Application) in NXLog. application:" + application);

            Context context = application.getApplicationContext();
            NXLog.getInstance().initialize(context);

            //run getAdvertisingIdAfterCaching to prefetch and cache the advertising id
            NXAdsUtil.getAdvertisingIdAfterCaching(context, new NPListener() {
                @Override
                public void onResult(NXToyResult nxToyResult) {
                }
            });
        }
    };

    static {
        // register an ApplicationLifecycleCallback of NXLog
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(applicationLifecycleCallback);
    }

    /**
     * Skips the initialization check and forwards the values straight to the SDK.
     */
    public boolean setUserExtraInfo(String gender, String birthday) {
        return NexonAnalytics.getInstance().setUserExtraInfo(gender, birthday);
    }
}
