/*
 * A process-wide singleton that turns each public call into a Handler message and returns as soon
 * as the message is posted. initialize must come first: it starts the handler thread and sends the
 * context, client info and a state callback. Until then, every request logs a warning and returns
 * false. The handler side reports the collection state back through that callback, and enqueue
 * reads it to tag each log.
 */
package com.callalin.nexonanalyticssdk;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Nexon Analytics entry point: each request becomes a message to {@code NxMsgHandlerThread},
 * handled there by {@code NxLogManager}.
 */
public class NexonAnalytics
{
    private static final String KEY_SUMMARY_TYPE = "summary_type";
    private static final int SUMMARY_TYPE_FAILED = 1;
    private static final int SUMMARY_TYPE_REQUESTED = 2;

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built instance.
     */
    private static volatile NexonAnalytics instance = null;

    private NxMsgHandlerThread msgHandlerThread;
    // nxlog-flag of the time sync: 1 collects logs, 0 keeps them in the summary only
    private volatile int currentState = 1;

    /**
     * Passed to the handler side during initialize; its writes to currentState may come from
     * another thread than the enqueue calls that read the field.
     */
    private final NxStateCallback stateCallback = new NxStateCallback() {
        @Override
        public void setCurrentState(int state) {
            currentState = state;
        }
    };

    public static NexonAnalytics getInstance()
    {
        if (instance == null) {
            synchronized (NexonAnalytics.class) {
                if (instance == null) {
                    instance = new NexonAnalytics();
                }
            }
        }
        return instance;
    }

    private NexonAnalytics()
    {
    }

    public boolean initialize(Context context, NxGameClientInfo gameClientInfo)
    {
        synchronized (this) {
            // A new thread is made only when none exists or the previous one has ended. Calling
            // initialize again therefore reuses a live thread but still sends a fresh
            // REQUEST_INITIALIZE.
            if (msgHandlerThread == null || !msgHandlerThread.isAlive()) {
                msgHandlerThread = new NxMsgHandlerThread();
                msgHandlerThread.startAndWait();
            }
        }

        Map<String, Object> info = new HashMap<String, Object>();
        info.put("context", context);
        info.put(NxLogInfo.KEY_GAMECLIENT_INFO, gameClientInfo.info());
        info.put(NxLogInfo.KEY_CREATE_UP_TIME, SystemClock.uptimeMillis());
        info.put(NxStateCallback.STATE_CALLBACK_KEY, stateCallback);
        return sendRequest(NxMsgHandlerThread.REQUEST_INITIALIZE, info);
    }

    // a funnel stage is logged once per name
    public boolean enqueueFunnelLog(String funcType, Map<String, Object> body)
    {
        if (!NxLogInfo.checkAndSetFunnelName(funcType))
            return false;

        Map<String, Object> info = new HashMap<String, Object>();
        info.put(NxLogInfo.KEY_FUNNEL_STAGE_NAME, funcType);
        if (body != null)
            info.put(NxLogInfo.KEY_FUNNEL_INFO, body);
        return enqueueLog(NxLogInfo.KEY_MOBILE_FUNNEL, info);
    }

    public boolean enqueueNxLog(INxLog nxLog)
    {
        // The raw Map from INxLog is cast without a check and passed through as it is; a null
        // nxLog throws NullPointerException here.
        return enqueueLog(nxLog.getTypeName(), (Map<String, Object>) nxLog.getNxLogBody());
    }

    public boolean enqueueLog(String type, Map<String, Object> body)
    {
        if (type == null || type.isEmpty() || body == null)
            return false;

        // The caller's body is copied, so the type and summary fields added later never change the
        // caller's map. A body entry with the same name as one of those keys is overwritten in the
        // copy.
        Map<String, Object> info = new HashMap<String, Object>(body);
        info.put(NxLogInfo.KEY_LOG_TYPE, type);
        return enqueue(NxMsgHandlerThread.REQUEST_LOG, info);
    }

    public boolean enqueueLogOnlyOnce(String type, Map<String, Object> body)
    {
        if (!NxLogInfo.checkAndSetOnlyOnceType(NxLogInfo.ONLYONCE_PRE_TAG + type))
            return false;

        return enqueueLog(type, body);
    }

    public boolean enqueueStageLog(int stage, String comment)
    {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put(NxLogInfo.KEY_STAGE_CODE, stage);
        info.put(NxLogInfo.KEY_COMMENT, comment);
        return enqueue(NxMsgHandlerThread.REQUEST_STAGE_LOG, info);
    }

    public boolean enqueueErrorLog(int errorCode, String comment)
    {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put(NxLogInfo.KEY_ERROR_CODE, errorCode);
        info.put(NxLogInfo.KEY_COMMENT, comment);
        return enqueue(NxMsgHandlerThread.REQUEST_ERROR_LOG, info);
    }

    public boolean setUserInfo(NxUserInfo userInfo)
    {
        // userInfo.info() goes through sendRequest rather than enqueue, so it carries no summary
        // type or uptime. The extra-info and period requests below work the same way.
        return sendRequest(NxMsgHandlerThread.REQUEST_SET_USER, userInfo.info());
    }

    public boolean setUserExtraInfo(String gender, String birthday)
    {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("gender", gender);
        info.put("birthday", birthday);
        return sendRequest(NxMsgHandlerThread.REQUEST_SET_USER_EXTRA_INFO, info);
    }

    public boolean restartLogSender(long period, TimeUnit unit)
    {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put(NxLogInfo.KEY_EXTERNAL_PERIOD, period);
        info.put(NxLogInfo.KEY_EXTERNAL_TIMEUNIT, unit);
        return sendRequest(NxMsgHandlerThread.REQUEST_SET_PERIOD, info);
    }

    // while collection is stopped a log only counts in the summary (summary_type 1)
    private boolean enqueue(int what, Map<String, Object> info)
    {
        // For example, with currentState 0 the log is still posted, tagged summary_type 1, and the
        // method returns false. With state 1 it is tagged 2, and the method returns the Handler's
        // result.
        boolean collecting = currentState == 1;
        info.put(KEY_SUMMARY_TYPE, collecting ? SUMMARY_TYPE_REQUESTED : SUMMARY_TYPE_FAILED);
        info.put(NxLogInfo.KEY_CREATE_UP_TIME, SystemClock.uptimeMillis());
        return sendRequest(what, info) && collecting;
    }

    private boolean sendRequest(int what, Map<String, Object> info)
    {
        // The field is read once into a local, so the null check and the later use see the same
        // thread object.
        NxMsgHandlerThread thread = msgHandlerThread;
        if (thread == null) {
            NxLogcat.w("NexonAnalytics is not initialized.");
            return false;
        }

        Handler handler = thread.getNxMsgHandler();
        return handler.sendMessage(handler.obtainMessage(what, info));
    }
}
