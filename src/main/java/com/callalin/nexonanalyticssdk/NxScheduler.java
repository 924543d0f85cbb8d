/*
 * Runs the SDK's periodic background work on two single-thread scheduled executors. One is kept
 * for log sending; the other is shared by time sync, configuration reloads, snapshots and summary
 * logs, so those four never overlap. startAll first waits for a time sync whose reply sets the
 * logSend flag, the log server domain and the base time, then schedules each worker that is not
 * already running. Configuration replies update worker endpoints and, through setPeriod,
 * reschedule only the workers whose period changed. Each Future is kept so it can later be
 * cancelled or checked for completion.
 */
package com.callalin.nexonanalyticssdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class NxScheduler {

    /**
     * Stored-log threshold above which executeLogSenderInOverCounter starts an extra immediate
     * send.
     */
    private int sendCounter = 100; //Default Counter
    /**
     * Overwritten by each time sync reply; startAll schedules nothing while it is false.
     */
    private boolean logSend = true;
    /**
     * Latch so that the over-count send fires once for each time the log count crosses
     * sendCounter.
     */
    private boolean isActiveCounter;
    private NxStateCallback stateCallback;

    /**
     * Each period pairs an amount with a TimeUnit. setPeriod replaces both together, and the
     * schedule methods use them as fixed delays.
     */
    private int senderPeriod = 60; //Default Period
    private TimeUnit sendTimeType = TimeUnit.SECONDS;
    private int configPeriod = 10; //Default Period
    private TimeUnit configTimeType = TimeUnit.MINUTES;
    private int snapshotPeriod = 10; //Default Period
    private TimeUnit snapshotTimeType = TimeUnit.MINUTES;
    private int summaryPeriod = 3;
    private TimeUnit summaryTimeType = TimeUnit.MINUTES;

    private Future senderFuture;
    private Future configFuture;
    private Future snapshotFuture;
    private Future timeSyncFuture;
    private Future summaryFuture;

    /**
     * Worker selectors for setPeriod. TIMESYNC has no case there, so it is rejected.
     */
    private static final int DISTPATCHER = 1;
    private static final int SNAPSHOT = 2;
    private static final int CONFIGURATION = 3;
    private static final int TIMESYNC = 4;

    /**
     * Declared before timeSyncWorker so that, in field initialization order, this callback already
     * exists when the worker is constructed with it. All four JSON keys are required, because a
     * missing one makes get(...) return null and the parse throw. stateCallback is called
     * directly, so setStateCallback must run before the first sync.
     */
    private NxTimeSyncCallback onTimeSyncReceiver = new NxTimeSyncCallback() {
        @Override
        public void setUpTimeSyncInfo(String data) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = parser.parse(data).getAsJsonObject();

            // Only the exact string "true" enables sending; any other value stops collection.
            logSend = jsonObj.get("nxlog-flag").getAsString().equals("true");

            String ipAddress = jsonObj.get("ip-address").getAsString();
            String newDomain = jsonObj.get("log-server").getAsString();
            String timeStamp = jsonObj.get("time").getAsString();
            NxLogcat.i("Log send : " + logSend + " , ipAddress : " + ipAddress + " , logServerDomain : " + newDomain + " , time : " + timeStamp);

            // logInfo
            NxLogInfo.getInstance().setIpAdress(ipAddress);
            // Domain
            logSendWorker.setDomain(newDomain);

            // Time sync
            long baseTime = NxUtils.convertToLongSyncTime(timeStamp);
            // Stores the server time as the base time for the current log key, with the sync flag
            // set to 1.
            NxDatabase.getInstance().updateBaseTimeAndTimeSync(baseTime, 1, NxLogInfo.getInstance().getCurrentLogKey());

            stateCallback.setCurrentState(logSend ? 1 : 0);
        }
    };

    /**
     * Applies a configuration reply: the log and config server endpoints, the mobile send period
     * and chunk count, the reload and snapshot periods, and the storage limit. Only the first
     * entry of each address-list is used.
     */
    public NxConfigurationSetupCallback onConfigReceiver = new NxConfigurationSetupCallback() {
        @Override
        public void setupConfigurationInfo(String data) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = parser.parse(data).getAsJsonObject();
            JsonObject tempObj = null;
            JsonArray stringArr = null;

            // Log Server
            tempObj = jsonObj.getAsJsonObject("log-server");
            String logServerProtocol = tempObj.get("default-protocol").getAsString();
            stringArr = tempObj.getAsJsonArray("address-list");
            String logServerDomain = stringArr.get(0).getAsString();
            NxLogcat.d("Log Server protocol : " + logServerProtocol);
            NxLogcat.d("Log Server address :" + logServerDomain);

            // Config Server
            tempObj = null;
            stringArr = null;
            tempObj = jsonObj.getAsJsonObject("config-server");
            String configServerProtocol = tempObj.get("default-protocol").getAsString();
            stringArr = tempObj.getAsJsonArray("address-list");
            String configServerAddress = stringArr.get(0).getAsString();

            NxLogcat.d("Config protocol :" + configServerProtocol);
            NxLogcat.d("Config address : " + configServerAddress);

            // Environment
            String reload = null;
            String snapshot = null;
            String logPeriodMobile = null;
            int chunkCountMobile;
            int storageCapacityMobile;

            tempObj = null;
            stringArr = null;
            tempObj = jsonObj.getAsJsonObject("environment");
            reload = tempObj.get("reloading-period").getAsString();
            snapshot = tempObj.get("snapshot-period").getAsString();
            logPeriodMobile = tempObj.get("m-log-period").getAsString();
            chunkCountMobile = tempObj.get("m-chunk-count").getAsInt();
            storageCapacityMobile = tempObj.get("m-storage-capacity").getAsInt();

            NxLogcat.d("Environment, reload Period : " + reload);
            NxLogcat.d("Environment, snapshot : " + snapshot);
            NxLogcat.d("Environment, mobile log send preiod : " + logPeriodMobile);
            NxLogcat.d("Environment, mobile chunk count : " + chunkCountMobile);
            NxLogcat.d("Environment, mobile storage capacity : " + storageCapacityMobile);

            // Apply
            // 1. Log Server
            logSendWorker.setProtocol(logServerProtocol);
            logSendWorker.setDomain(logServerDomain);
            logSendWorker.setSendLimitCount(chunkCountMobile);
            // 1-1. Change LogSender Thread
            boolean changePeriod = setPeriod(logPeriodMobile, DISTPATCHER);
            // setPeriod returns true only when the parsed period differs from the current one, so
            // an unchanged reply keeps the running schedule and its timing.
            if(changePeriod) {
                // cancel(false) lets a send already in progress finish. The new schedule waits one
                // full period before its first run rather than starting at once.
                cancelLogSender();
                scheduleLogSender(senderPeriod, senderPeriod, sendTimeType);
            }

            // 2. Config Server
            configurationWorker.setProtocol(configServerProtocol);
            configurationWorker.setDomain(configServerAddress);
            // 2-1. Change Configuration Thread
            changePeriod = setPeriod(reload, CONFIGURATION);
            if(changePeriod) {
                // A running configuration task is not interrupted, and the replacement first runs
                // after one configPeriod.
                cancelConfiguration();
                scheduleConfiguration(configPeriod, configPeriod, configTimeType);
            }

            // 3. Snapshot Period
            changePeriod = setPeriod(snapshot, SNAPSHOT);
            if(changePeriod) {
                cancelSnapshot();
                scheduleSnapshot(snapshotPeriod, snapshotPeriod, snapshotTimeType);
            }

            // Only Storage capacity
            NxDatabase.getInstance().setStorageLimitCount(storageCapacityMobile);
        }
    };


    /**
     * Kept separate so that a slow send neither delays nor waits for the other workers.
     */
    private ScheduledExecutorService logDispatchExecutorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Shared by the time sync, configuration, snapshot and summary tasks, which therefore run one
     * at a time.
     */
    private ScheduledExecutorService additionalExecutorService = Executors.newSingleThreadScheduledExecutor();
    private NxTimeSyncWorker timeSyncWorker = new NxTimeSyncWorker(onTimeSyncReceiver);
    private NxLogSendWorker logSendWorker = new NxLogSendWorker();
    private NxConfigurationWorker configurationWorker = new NxConfigurationWorker(onConfigReceiver);
    private NxSnapshotWorker snapshotWorker;
    private NxLogSummaryWorker logSummaryWorker;

    NxScheduler(Context context) {
        snapshotWorker = new NxSnapshotWorker(context);
        logSummaryWorker = new NxLogSummaryWorker();

        // with the region host set in the meta-data, time sync and configuration follow it
        if (hasRegionHostSetting(context)) {
            // With the region host key present, time sync and configuration use the protocol and
            // host held in NxLogSendWorker's static fields.
            timeSyncWorker.setTimeProtocol(NxLogSendWorker.logProtocol);
            timeSyncWorker.setTimeDomain(NxLogSendWorker.logSendHostUri);
            configurationWorker.setProtocol(NxLogSendWorker.logProtocol);
            configurationWorker.setDomain(NxLogSendWorker.logSendHostUri);
        }
    }

    /**
     * Returns false when the meta-data bundle is absent, the key is missing, or the package can't
     * be found.
     */
    private static boolean hasRegionHostSetting(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null && metaData.getString("com.callalin.platform.AnalyticsRegionHost") != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    void setStateCallback(NxStateCallback callback) {
        stateCallback = callback;
    }

    /**
     * Runs on the shared executor, so it waits behind any snapshot, configuration or summary task
     * already running there.
     */
    Future submitTimeSync() {
        timeSyncFuture = additionalExecutorService.submit(timeSyncWorker);
        return timeSyncFuture;
    }

    /**
     * Sends at once when the stored log count exceeds sendCounter, but only once per crossing.
     * With sendCounter 100, a count of 101 runs the sender and returns true; a later 150 returns
     * false; a count of 100 or less clears the latch for the next crossing. The immediate run goes
     * to the sender's own single thread, so it queues behind a scheduled send instead of running
     * alongside it.
     */
    boolean executeLogSenderInOverCounter() {
        long logCount = NxDatabase.getInstance().getLogCount();

        if(logCount > sendCounter) {
            if(!isActiveCounter) {
                isActiveCounter = true;
                logDispatchExecutorService.execute(logSendWorker);
                return true;
            }
        }
        else {
            isActiveCounter = false;
        }
        return false;
    }

    /**
     * With a fixed delay, each next run is timed from the end of the previous one.
     */
    Future scheduleLogSender(long initDelay, long delay, TimeUnit timeType) {
        senderFuture = logDispatchExecutorService.scheduleWithFixedDelay(logSendWorker, initDelay, delay, timeType);
        return senderFuture;
    }

    Future scheduleSnapshot(long initDelay, long delay, TimeUnit timeType) {
        snapshotFuture = additionalExecutorService.scheduleWithFixedDelay(snapshotWorker, initDelay, delay, timeType);
        return snapshotFuture;
    }

    Future scheduleConfiguration(long initDelay, long delay, TimeUnit timeType) {
        configFuture = additionalExecutorService.scheduleWithFixedDelay(configurationWorker, initDelay, delay, timeType);
        return configFuture;
    }

    Future scheduleSummaryLog(long initDelay, long delay, TimeUnit timeType) {
        summaryFuture = additionalExecutorService.scheduleWithFixedDelay(logSummaryWorker, initDelay, delay, timeType);
        return summaryFuture;
    }

    /**
     * Each cancel method returns false when its task was never scheduled. cancel(false) lets a
     * running execution finish, and it returns false if the task already completed or was
     * cancelled.
     */
    boolean cancelConfiguration() {
        if(configFuture == null) return false;

        return configFuture.cancel(false);
    }

    boolean cancelTimeSync() {
        if(timeSyncFuture == null) return false;

        return timeSyncFuture.cancel(false);
    }

    boolean cancelSnapshot() {
        if(snapshotFuture == null) return false;

        return snapshotFuture.cancel(false);
    }

    boolean cancelLogSender() {
        if(senderFuture == null) return false;

        return senderFuture.cancel(false);
    }

    boolean cancelSummaryLog() {
        if(summaryFuture == null) return false;

        return summaryFuture.cancel(false);
    }

    void startAll() {
        // Blocks until the time sync finishes, so logSend reflects the server reply. If the sync
        // fails, the error is logged and the previous logSend value, true by default, decides.
        try { submitTimeSync().get(); } catch (Exception e) {NxLogcat.e("startAll : " + e.getMessage()); }

        // Each worker below is scheduled only if its Future is null or done, so repeated calls
        // don't create duplicate tasks. Sender and summary wait one period first; configuration
        // and snapshot start immediately.
        if(!logSend) {
            NxLogcat.w("Log collection is stopped! " + logSend);
            return;
        }

        // log sender
        if(senderFuture == null || senderFuture.isDone()) scheduleLogSender(senderPeriod, senderPeriod, sendTimeType);
        // configuration
        if(configFuture == null || configFuture.isDone()) scheduleConfiguration(0, configPeriod, configTimeType);
        // snapshot
        if(snapshotFuture == null || snapshotFuture.isDone()) scheduleSnapshot(0, snapshotPeriod, snapshotTimeType);
        // summary log
        if(summaryFuture == null || summaryFuture.isDone()) scheduleSummaryLog(summaryPeriod, summaryPeriod, summaryTimeType);

        NxLogcat.d("Workers started!");
    }

    /**
     * The Futures are kept after cancelling. A cancelled Future reports isDone(), so a later
     * startAll schedules fresh tasks.
     */
    void cancelAll() {
        cancelSummaryLog();
        cancelSnapshot();
        cancelConfiguration();
        cancelLogSender();
        cancelTimeSync();

        NxLogcat.d("Workers cancel!!");
    }

    /**
     * Parses leading digits plus a unit suffix of h, m, s or ms, and no suffix means milliseconds.
     * "10m" gives 10 MINUTES, "500" gives 500 MILLISECONDS, and "5d" logs an error and returns
     * false. Returns true only when the target's amount or unit actually changed.
     */
    public boolean setPeriod(String rowData, int type) {
        // A null string leaves every period unchanged.
        if(rowData == null) return false;

        String value = null;
        String unit = "";
        TimeUnit timeType;
        String num = "";
        int flag = -1;

        value = rowData.trim();

        // leading digits are the amount, the rest is the unit suffix
        for(int i = 0; i < value.length(); i++) {
            char _c = value.charAt(i);

            // Digits after the first non-digit become part of the unit, so "1m30s" gets the unit
            // "m30s" and is rejected.
            if('0' <= _c && _c <= '9') {
                num += _c;
            }
            else {
                unit = value.substring(i, value.length());
                break;
            }
        }

        // A string with no leading digits leaves num empty, and Integer.valueOf then throws
        // NumberFormatException.
        int n = Integer.valueOf(num);

        switch (unit){
            // Unknown suffixes leave flag at -1, which reaches the default branch below.
            case "h":  flag = 0;
                break;
            case "m":  flag = 1;
                break;
            case "s": flag = 2;
                break;
            case "ms": flag = 3;
                break;
            case "": flag = 4;
                break;
        }

        switch (flag){
            case 0: timeType = TimeUnit.HOURS;
                break;
            case 1: timeType = TimeUnit.MINUTES;
                break;
            case 2: timeType = TimeUnit.SECONDS;
                break;
            case 3: timeType = TimeUnit.MILLISECONDS;
                break;
            case 4: timeType = TimeUnit.MILLISECONDS;
                break;

            default: NxLogcat.e("Type is not correct!");
                return false;
        }

        // TIMESYNC and unknown types are rejected without storing the parsed value.
        switch (type) {
            case DISTPATCHER:
                if((n == senderPeriod) && (timeType == sendTimeType)) return false;
                senderPeriod = n;
                sendTimeType = timeType;
                break;
            case SNAPSHOT:
                if((n == snapshotPeriod) && (timeType == snapshotTimeType)) return false;
                snapshotPeriod = n;
                snapshotTimeType = timeType;
                break;
            case CONFIGURATION:
                if((n == configPeriod) && (timeType == configTimeType)) return false;
                configPeriod = n;
                configTimeType = timeType;
                break;
            default:
                NxLogcat.e("Worker Type not exist!");
                return false;
        }

        NxLogcat.i("Period set Period!");

        return true;
    }

    /**
     * Applies a configuration taken from a map. The three int entries must be present, because
     * unboxing a missing one throws NullPointerException. A sendCounter of 0 keeps the current
     * threshold. As with the JSON path, the sender is rescheduled only if logPeriod changes its
     * period.
     */
    public void setUpConfigInfo_TEST(Map<String, Object> config) {
        if(config == null) return;

        String logServerProtocol = null;
        String logServerDomain = null;
        Integer sendRetryDelayTime = null;
        int chunkCount = 0;
        // This local shadows the field; the field changes only through this.sendCounter below.
        int sendCounter = 0;
        int storageCapacity = 0;
        String logPeriod = null;

        logServerProtocol = (String) config.get("logServerProtocol");
        logServerDomain = (String) config.get("logServerDomain");
        sendRetryDelayTime = (Integer) config.get("sendRetryDelayTime");
        chunkCount = (Integer) config.get("chunkCount");
        sendCounter = (Integer) config.get("sendCounter");
        storageCapacity = (Integer) config.get("storageCapacity");
        logPeriod = (String) config.get("logPeriod");

        logSendWorker.setProtocol(logServerProtocol);
        logSendWorker.setDomain(logServerDomain);
        if(sendCounter != 0) this.sendCounter = sendCounter;
        logSendWorker.setRetryDelayTime(sendRetryDelayTime);
        logSendWorker.setSendLimitCount(chunkCount);

        // Storage capacity
        NxDatabase.getInstance().setStorageLimitCount(storageCapacity);

        // Period
        boolean changePeriod = setPeriod(logPeriod, DISTPATCHER);

        if(changePeriod) {
            cancelLogSender();
            scheduleLogSender(senderPeriod, senderPeriod, sendTimeType);
        }
    }
}
