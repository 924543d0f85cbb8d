/*
 * Carries out each request delivered by the message thread. initialize wires up the database,
 * scheduler, network, log creator and log info, then records an initialize log. The stage, error
 * and generic log requests remove their control entries from the info map, record a summary count
 * and, unless the summary type is 1, build a header plus body and insert it into the database
 * under the current log key. Info maps passed in are changed in place, and every method other than
 * the initializers relies on fields that only initialize sets.
 */
package com.callalin.nexonanalyticssdk;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * {@code NxLogManager} is delegate class for all Request LogInfo.
 *
 */
class NxLogManager
{
    private NxLogInfo logInfo;
    private NxLogCreator logCreator;
    private NxDatabase database;
    private NxScheduler scheduler;

    /**
     * Deletes the "nxlog" database before a normal initialize. configInfo is removed from the map
     * so it does not become part of the initialize log body, and it is then applied to the newly
     * created scheduler.
     */
    void initialize_TEST(Map<String, Object> info)
    {
        Context context = (Context)info.get("context");
        Map<String, Object> configInfo = (Map<String, Object>)info.remove("configInfo");

        context.deleteDatabase("nxlog");

        initialize(info);

        scheduler.setUpConfigInfo_TEST(configInfo);
    }


    void initialize(Map<String, Object> info)
    {
        NxLogcat.i("initialize Mode is handling ");

        // Entries are removed rather than read, so whatever remains in info becomes the body of
        // the initialize log.
        Context context = (Context)info.remove("context");

        // mandantory values
        Map<String, Object> gameclientInfo = (Map<String, Object>)info.remove("gameclientInfo");
        // The region domain is taken out of the game client map before that map is stored, so it
        // is kept for the sender but not added to headers.
        NxLogSendWorker.setDomain((String)gameclientInfo.remove(NxLogInfo.KEY_REGION_DOMAIN));
        // Mandatory entry: if it is absent, the unboxing cast throws.
        long createUpTime = (long)info.remove(NxLogInfo.KEY_CREATE_UP_TIME);

        NxStateCallback stateCallback = (NxStateCallback)info.remove("NxStateCallback");

        this.logInfo = NxLogInfo.getInstance();
        NxDatabase.create(context);
        this.database = NxDatabase.getInstance();
        this.database.loadFunnelNames();
        if (this.scheduler != null) this.scheduler.cancelAll(); // stop the previous initialize's workers
        this.scheduler = new NxScheduler(context);
        NxNetwork network = NxNetwork.getInstance();
        this.logCreator = new NxLogCreator(this.logInfo);

        network.initialize();
        logInfo.initialize(context, gameclientInfo);
        scheduler.setStateCallback(stateCallback);

        // initialize order should be baseTime storing.
        database.insertBaseTime(System.currentTimeMillis());
        final long currentLogKey = database.getLatestLogKey();

        // Stores the caller's captured uptime rather than the current one; later log offsets are
        // measured from it.
        logInfo.setInitUpTime(createUpTime);
        logInfo.setCurrentLogKey(currentLogKey);

        info.put("moduleVersion", NxLogInfo.VALUE_NEXON_ANALYTICS_SDK_VERSION);
        // type save
        enqueueCoreLog(SystemClock.uptimeMillis(), NxLogInfo.KEY_INITIALIZE_TYPE, info, false);

        // Cancelling right before starting means startAll begins from a clean set of workers.
        scheduler.cancelAll();
        scheduler.startAll();
    }

    void enqueueStageLog(Map<String, Object> info)
    {
        // mandantory values
        int summaryType = (int)info.remove("summary_type");
        database.insertSummaryInfo(NxLogInfo.KEY_STABILITY_TYPE, summaryType);

        // The summary count has already been recorded, so type 1 is counted but produces no log
        // row.
        if(summaryType == 1) /// Summary Only Do not Log Value.
            return;

        long createUpTime = (long)info.remove(NxLogInfo.KEY_CREATE_UP_TIME);
        int stageCode = (int)info.remove(NxLogInfo.KEY_STAGE_CODE);
        String comment = (String)info.remove(NxLogInfo.KEY_COMMENT);

        info.put(NxLogInfo.KEY_STAGE_CODE, stageCode);
        // The log carries the last stage as its previous stage and an invalid error code, then the
        // new stage becomes the previous one. For stages 1 then 2, the second log has stage 2 and
        // prevStage 1.
        info.put(NxLogInfo.KEY_PREV_STAGE_CODE, this.logInfo.getPrevStage());
        info.put(NxLogInfo.KEY_ERROR_CODE, NxLogInfo.VALUE_STAGE_INVALID_CODE);
        if(comment != null)
            info.put(NxLogInfo.KEY_COMMENT, comment);

        this.logInfo.setPrevStage(stageCode);

        enqueueCoreLog(createUpTime, NxLogInfo.KEY_STABILITY_TYPE, info, true);
    }

    void enqueueErrorLog(Map<String, Object> info)
    {
        // mandantory values
        int summaryType = (int)info.remove("summary_type");
        database.insertSummaryInfo(NxLogInfo.KEY_STABILITY_TYPE, summaryType);

        if(summaryType == 1) /// Summary Only Do not Log Value.
            return;

        long createUpTime = (long)info.remove(NxLogInfo.KEY_CREATE_UP_TIME);
        int errorCode = (int)info.remove(NxLogInfo.KEY_ERROR_CODE);
        String comment = (String)info.remove(NxLogInfo.KEY_COMMENT);

        // An error log reports the last stage as its stage with an invalid previous stage, and it
        // leaves prevStage unchanged.
        info.put(NxLogInfo.KEY_STAGE_CODE, this.logInfo.getPrevStage());
        info.put(NxLogInfo.KEY_PREV_STAGE_CODE, NxLogInfo.VALUE_STAGE_INVALID_CODE);
        info.put(NxLogInfo.KEY_ERROR_CODE, errorCode);
        if(comment != null)
            info.put(NxLogInfo.KEY_COMMENT, comment);

        enqueueCoreLog(createUpTime, NxLogInfo.KEY_STABILITY_TYPE, info, true);
    }

    void enqueueLog(Map<String, Object> info)
    {
        // mandantory values
        String type = (String)info.remove(NxLogInfo.KEY_LOG_TYPE);
        int summaryType = (int)info.remove("summary_type");
        database.insertSummaryInfo(type, summaryType);

        if(summaryType == 1) /// Summary Only Do not Log Value.
            return;

        long createUpTime = (long)info.remove(NxLogInfo.KEY_CREATE_UP_TIME);

        // Funnel logs are enriched with app and device info, and their stage name is stored in the
        // database.
        if (type.equals(NxLogInfo.KEY_MOBILE_FUNNEL))
        {
            NxSystemInfo systemInfo = NxSystemInfo.getInstance();
            info = systemInfo.fillAppInfo(info);
            info = systemInfo.fillDeviceInfo(info);

            String stageName = (String)info.get("funnelstagename");
            database.insertFunnelName(stageName);
        }

        enqueueCoreLog(createUpTime, type, info, true);
    }

    /**
     * compatibleTime is the offset from initialize; for example, a createUpTime of 5,300 with
     * initUpTime 5,000 gives 300 ms. executeLogSenderInOverCounter runs before the row is
     * inserted.
     */
    private void enqueueCoreLog(long createUpTime, String type, Map<String, Object> info, boolean isInvokeLogSender)
    {
        this.logCreator.createHeaderLog();
        this.logCreator.addBodyLog(type, info);

        long compatibleTime = createUpTime - logInfo.getInitUpTime();
        scheduler.executeLogSenderInOverCounter();

        this.database.insertLog(
                this.logCreator.toString(),
                this.logInfo.getCurrentLogKey(),
                compatibleTime,
                type,
                isInvokeLogSender);
    }

    void setUserInfo(Map<String, Object> info)
    {
        this.logInfo.setUserInfo(info);
    }

    /**
     * Merges into the existing user map, creating one if none exists. setUserInfo instead replaces
     * the map, and a null map makes headers skip user fields.
     */
    void setUserExtraInfo(Map<String, Object> info)
    {
        if (this.logInfo.getUserInfo() == null) this.logInfo.setUserInfo(new HashMap<String, Object>());
        this.logInfo.getUserInfo().putAll(info);
    }

    void restartLogSender(Map<String, Object> info)
    {
        this.scheduler.cancelLogSender();

        long interval = (long)info.get(NxLogInfo.KEY_EXTERNAL_PERIOD);
        TimeUnit unit = (TimeUnit)info.get(NxLogInfo.KEY_EXTERNAL_TIMEUNIT);

        // The same interval serves as both the initial delay and the period.
        scheduler.scheduleLogSender(interval, interval, unit);
    }
}
