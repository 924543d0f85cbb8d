/*
 * Produces a summary record when run: it pops the accumulated summary counts from the database,
 * stamps the span from the stored begin time to now, advances the begin time, adds the log server
 * address and protocol, and inserts the result as an "NXLog_SdkSummary" log without invoking the
 * sender. Nothing is written when no summary is pending.
 */
package com.callalin.nexonanalyticssdk;

import android.os.SystemClock;

import java.util.Map;

/**
 * Make Summary Log.
 *
 */
class NxLogSummaryWorker implements Runnable
{

    /**
     * Stores the current time as the begin time only when the stored value is 0, and returns true
     * only in that case.
     */
    public static boolean initalizeSummaryBeginTime()
    {
        NxLogInfo logInfo = NxLogInfo.getInstance();
        NxDatabase database = NxDatabase.getInstance();

        boolean result = false;

        if(database.getSummaryBeginTime() == 0) {
            database.insertSummaryBeginTime(logInfo.getCurrentTime());
            result = true;
        }
        return result;
    }


    public Map<String, Object> createSummaryLogBody()
    {
        NxLogInfo logInfo = NxLogInfo.getInstance();
        NxDatabase database = NxDatabase.getInstance();

        Map<String, Object> summaryLogBody = database.popSummaryInfo();
        if (summaryLogBody == null)
        {
            return null;
        }

        long summayBeginTime = database.getSummaryBeginTime();
        long currentTime = logInfo.getCurrentTime();

        String beginDateTime = NxUtils.convertToStringTime(summayBeginTime);
        String endDateTime = NxUtils.convertToStringTime(currentTime);
        // Moving the begin time to this end time makes the next summary start where this one
        // ended, so consecutive windows do not overlap.
        database.updateSummaryBeginTime(currentTime);

        summaryLogBody.put("begin_datetime", beginDateTime);
        summaryLogBody.put("end_datetime", endDateTime);
        summaryLogBody.put("log_server_address", NxLogSendWorker.logSendHostUri);
        summaryLogBody.put("log_server_protocol", NxLogSendWorker.logProtocol);

        return summaryLogBody;
    }


    @Override
    public void run()
    {
        NxLogInfo logInfo = NxLogInfo.getInstance();
        NxDatabase database = NxDatabase.getInstance();

        Map<String, Object> summaryLogBody = createSummaryLogBody();

        if (summaryLogBody == null)
        {
            return;
        }

        NxLogCreator logCreator = new NxLogCreator(logInfo);
        logCreator.createHeaderLog();
        logCreator.addBodyLog("NXLog_SdkSummary", summaryLogBody);

        database.insertLog(
                logCreator.toString(),
                logInfo.getCurrentLogKey(),
                SystemClock.uptimeMillis() - logInfo.getInitUpTime(),
                "NXLog_SdkSummary",
                false);
    }
}
