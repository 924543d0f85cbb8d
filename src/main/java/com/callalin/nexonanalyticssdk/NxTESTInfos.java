/*
 * An enum singleton of sender counters shared across threads. The deleted and completed counts
 * only grow, through atomic adds. The remaining and tried counts and the first-send flag are
 * replaced on each set.
 */
package com.callalin.nexonanalyticssdk;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Counters of the log sender (deleted, remaining, tried, sent logs), for checking the sender.
 */
enum NxTESTInfos {
    INSTANCE;

    private final AtomicLong deletedLogCount = new AtomicLong();
    private final AtomicLong sendCompletedLogCount = new AtomicLong();
    /**
     * volatile makes each write visible to other threads, but the setters replace the value rather
     * than add to it, so when two setters race, the later write wins.
     */
    private volatile int remainLogCount;
    private volatile int sendTryLogCount;
    private volatile boolean firstSendCompletedFlag;

    public static NxTESTInfos getInstance() {
        return INSTANCE;
    }

    public void addDeletedLogCount(long count) {
        deletedLogCount.addAndGet(count);
    }

    public void setRemainLogConunt(int count) {
        remainLogCount = count;
    }

    public void setSendTryLogCount(int count) {
        sendTryLogCount = count;
    }

    public void addSendCompletedLogCount(long count) {
        sendCompletedLogCount.addAndGet(count);
    }

    public boolean isFirstSendCompletedFlag() {
        return firstSendCompletedFlag;
    }

    public void setFirstSendCompletedFlag(boolean flag) {
        firstSendCompletedFlag = flag;
    }
}
