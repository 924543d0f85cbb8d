/*
 * Builds one log record as a map: createHeaderLog starts a fresh map with the sequence number,
 * session id, placeholder date and sync values, device ids and the stored client and user fields,
 * then addBodyLog adds the type and the body, and toString serializes the result. The record lives
 * in a field, so createHeaderLog has to run before addBodyLog, getLog or toString, and each new
 * header replaces the previous record.
 */
package com.callalin.nexonanalyticssdk;

import java.util.HashMap;
import java.util.Map;

/**
 * {@code NxLogCreator} handles log formatting.
 */
class NxLogCreator
{
    private Map<String, Object> log;
    private NxLogInfo logInfo;

    public NxLogCreator(NxLogInfo logInfo)
    {
        this.logInfo = logInfo;
    }

    public Map<String, Object> createHeaderLog()
    {
        log = new HashMap<String, Object>();

        // getSequenceNo increments the shared counter, so each header takes the next number.
        log.put(NxLogInfo.KEY_SEQUENCE_NO, logInfo.getSequenceNo());
        // The session id is "N" followed by the current log key plus 10000, so a key of 5 gives
        // "N10005".
        log.put(NxLogInfo.KEY_SESSION_ID, String.format("N%d", logInfo.getCurrentLogKey() + 10000L));
        log.put(NxLogInfo.KEY_CREATE_DATE, NxLogInfo.VALUE_DEFAULT_CREATE_DATE);
        log.put(NxLogInfo.KEY_TIME_SYNC, NxLogInfo.VALUE_DEFAULT_TIME_SYNC);
        log.put(NxLogInfo.KEY_CLIENT_IP_ADDRESS, logInfo.getClientIPAddress());
        log.put(NxLogInfo.KEY_CURRENT_STEP, NxLogInfo.VALUE_EXECUTION_STAGE);
        log.put(NxLogInfo.KEY_UUID2, logInfo.getUuid2());
        log.put(NxLogInfo.KEY_ADID, logInfo.getAdid());
        log.put(NxLogInfo.KEY_VERSION, NxLogInfo.VALUE_NXLOG_VERSION);
        log.putAll(logInfo.getGameClientInfo());


        // User info is merged after the game client map, so any key present in both takes the user
        // value.
        if (logInfo.getUserInfo() != null)
        {
            log.putAll(logInfo.getUserInfo());
        }
        return log;
    }

    public boolean addBodyLog(final String type, final Map<String, Object> bodyLog)
    {
        if(type == null || type.isEmpty() || bodyLog == null)
            return false;

        log.put(NxLogInfo.KEY_LOG_TYPE, type);
        // The body is stored under a key equal to its own type, so a "stability" body ends up as
        // type = "stability" plus stability = {...}.
        log.put(type, bodyLog);
        return true;
    }

    public Map<String, Object> getLog()
    {
        return log;
    }

    @Override
    public String toString()
    {
        return NxUtils.convertMapToString(log);
    }
}
