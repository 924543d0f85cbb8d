/*
 * Drains stored logs from the local database in batches and posts each batch over HTTP to a URL
 * built from the static protocol and host. Each pass of run trims storage down to its limit, then
 * loads up to sendLimitCount logs for the oldest log key. If the post succeeds, the sent rows are
 * deleted and the loop continues. If it fails, the worker sleeps retryDelayTime and returns. The
 * protocol, host and delay are static, so setters on any instance affect every worker.
 */
package com.callalin.nexonanalyticssdk;

import java.util.List;

/**
 * Send Log Using HTTP POST.
 *
 */
class NxLogSendWorker implements Runnable
{
    /**
     * Static and shared by every worker; setDomain and setProtocol change it for all later sends.
     */
    public static String logProtocol = "https";
    public static String logSendHostUri = "log-collector.example";
    /**
     * Milliseconds slept after a failed post; being static, setRetryDelayTime on any instance
     * changes it for all.
     */
    public static int retryDelayTime = 500;

    /**
     * Maximum logs loaded per post; setSendLimitCount ignores 0 but accepts any other value.
     */
    private int sendLimitCount = 100;
    private long curLogKey = 0;

    private String logSendURLFormat = "%s://%s/client.all";

    public static void setDomain( String domain )
    {
        if (domain == null || domain.isEmpty())
            return;

        // filter http or https protocol
        if (domain.contains("http://"))
        {
            domain = domain.replace("http://", "");
            setProtocol("http");
        }
        else if (domain.contains("https://"))
        {
            domain = domain.replace("https://", "");
            setProtocol("https");
        }

        logSendHostUri = new String(domain);
    }

    // Default "https", valid "http", "https"
    public static void setProtocol( String protocol )
    {
        if (protocol == null || protocol.isEmpty())
            return;

        // Any other value leaves logProtocol unchanged.
        if (protocol.equals("http") || protocol.equals("https"))
        {
            logProtocol = protocol;
        }
    }

    public void setSendLimitCount(int countLimit)
    {
        if(countLimit == 0)
            return;

        this.sendLimitCount = countLimit;
    }

    public void setRetryDelayTime(Integer delayTime)
    {
        if(delayTime != null)
            retryDelayTime = delayTime;
    }

    @Override
    public void run()
    {
        NxLogInfo logInfo = NxLogInfo.getInstance();
        NxDatabase database = NxDatabase.getInstance();
        NxNetwork network = NxNetwork.getInstance();
        NxTESTInfos testInfos = NxTESTInfos.getInstance();

        // The current key is never deleted when it has no logs; reaching it empty ends the run
        // instead.
        curLogKey = logInfo.getCurrentLogKey();

        long oldestLogKey = 0;

        while(true)
        {
            // A value of 0 means no key is chosen yet; it is reset after an emptied key is
            // deleted, so the next oldest key gets picked.
            if (oldestLogKey == 0)
            {
                oldestLogKey = database.getOldestLogKey();
            }

            int remainLogCount = database.getLogCount();
            final int storageLimitCount = database.getStorageLimitCount();

            if(remainLogCount == 0)
            {
                return;
            }

            // delete step
            if(remainLogCount >= storageLimitCount)
            {
                int deleteLogCount = remainLogCount - storageLimitCount;
                List<Object[]> logsToDelete = database.selectLogToDelete(deleteLogCount);

                database.insertBulkSummaryInfo(logsToDelete, 4);
                long deletedLogCount = database.deleteLog(logsToDelete);

                NxLogcat.d("NxLogCreator is Deleted! NxLogCreator is only remained until " + storageLimitCount);
                testInfos.addDeletedLogCount(deletedLogCount);
                remainLogCount = storageLimitCount;
            }
            testInfos.setRemainLogConunt(remainLogCount);

            // The getBulkLog, getBulkNxLogType and getLogIds calls below read the batch loaded
            // here, so they must come after it.
            int logCount = database.loadNxLogInfo(oldestLogKey, sendLimitCount);
            testInfos.setSendTryLogCount(logCount);

            // An empty key that is older than the current one is dropped and the loop picks the
            // next key; an empty current key means nothing is left to send.
            if(logCount == 0)
            {
                if (oldestLogKey != curLogKey)
                {
                    database.deleteLogKey(oldestLogKey);
                    oldestLogKey = 0;
                    continue;
                }
                return;
            }

            String bulkLog = database.getBulkLog();
            // Rebuilt on every pass, so a setDomain or setProtocol call takes effect from the next
            // batch.
            final String sendAddress = String.format(logSendURLFormat, logProtocol, logSendHostUri);
            NxLogcat.i("sending Address : " + sendAddress);

            boolean isSendDone = network.postNxLog(bulkLog, sendAddress);

            // On success, the types are recorded with code 3, the sent rows are deleted by id, and
            // the loop loads the next batch for the same key.
            if(isSendDone)
            {
                List<String> logTypes = database.getBulkNxLogType();
                database.insertBulkSummaryInfo(logTypes, 3);
                NxLogcat.d("Log send Ok! So Transmitted Logs Delete!");

                String logIds = database.getLogIds();
                long deletedCount = database.deleteLog(logIds);
                remainLogCount = database.getLogCount();

                testInfos.addSendCompletedLogCount(deletedCount);
                testInfos.setRemainLogConunt(remainLogCount);

                if(!testInfos.isFirstSendCompletedFlag())
                    testInfos.setFirstSendCompletedFlag(true);
                continue;
            }
            else
            {
                if(!testInfos.isFirstSendCompletedFlag())
                    testInfos.setFirstSendCompletedFlag(true);

                // A failure ends the run after a single delay, with no retry inside this call; an
                // interrupt is logged and the run still returns.
                try
                {
                    Thread.sleep(retryDelayTime);
                }
                catch (InterruptedException e)
                {
                    NxLogcat.e("Interrupt Exception : " + e.getMessage());
                }
                return;
            }
        }
    }
}
