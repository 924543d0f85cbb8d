/*
 * Runs all SDK requests on one Looper thread. startAndWait starts the thread and blocks until the
 * Handler exists; callers then post Messages whose what selects an NxLogManager method and whose
 * obj is the info map. Because one thread handles every message, requests run one at a time in
 * posting order, and the private NxLogManager is reached only from this handler.
 */
package com.callalin.nexonanalyticssdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Nexon Analytics Message Handler Thread.
 *
 */
class NxMsgHandlerThread extends Thread
{
    private NxLogManager logManager;
    private Handler msgHandler;
    /**
     * The lock and condition are used once, to hand the newly created Handler over to
     * startAndWait.
     */
    private Lock handlerLock = new ReentrantLock();
    private Condition condition = handlerLock.newCondition();

    public static final int REQUEST_INITIALIZE = 1;
    public static final int REQUEST_STAGE_LOG = 2;
    public static final int REQUEST_ERROR_LOG = 3;
    public static final int REQUEST_LOG = 4;
    public static final int REQUEST_SET_USER = 5;
    public static final int REQUEST_SET_USER_EXTRA_INFO = 6;
    public static final int REQUEST_SET_PERIOD = 7;
    public static final int REQUEST_INITIALIZE_TEST = 8;

    NxMsgHandlerThread()
    {
        logManager = new NxLogManager();
    }

    Handler getNxMsgHandler()
    {
        return msgHandler;
    }

    /**
     * The check runs under the lock, so if run has already created the Handler the wait is
     * skipped; otherwise the wait ends on run's signalAll. An interrupt is only logged, and the
     * method then returns.
     */
    void startAndWait()
    {
        start();
        handlerLock.lock();
        try {
            if (msgHandler == null) {
                condition.await();
            }
        }
        catch (InterruptedException e)
        {
            NxLogcat.e("startAndWait : " + e.getMessage());
        }
        finally {
            handlerLock.unlock();
        }
    }

    public void run()
    {
        Looper.prepare();
        msgHandler = new Handler(Looper.myLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Every request type expects its obj to be an info map.
                Map<String, Object> info = (Map<String, Object>)msg.obj;

                switch (msg.what)
                {
                    case REQUEST_INITIALIZE:
                        logManager.initialize(info);
                        break;

                    case REQUEST_STAGE_LOG:
                        logManager.enqueueStageLog(info);
                        break;

                    case REQUEST_ERROR_LOG:
                        logManager.enqueueErrorLog(info);
                        break;

                    case REQUEST_LOG:
                        logManager.enqueueLog(info);
                        break;

                    case REQUEST_SET_USER:
                        logManager.setUserInfo(info);
                        break;

                    case REQUEST_SET_USER_EXTRA_INFO:
                        logManager.setUserExtraInfo(info);
                        break;

                    case REQUEST_SET_PERIOD:
                        logManager.restartLogSender(info);
                        break;

                    case REQUEST_INITIALIZE_TEST:
                        logManager.initialize_TEST(info);
                }
            }
        };

        // Signals only after msgHandler is assigned, which wakes a caller blocked in startAndWait.
        handlerLock.lock();
        try {
            condition.signalAll();
        }finally {
            handlerLock.unlock();
        }
        // Blocks here, dispatching posted messages to handleMessage until the looper quits.
        Looper.loop();
    }
}
