/*
 * Writes log entries to Android logcat through one background thread. addLog turns the message and
 * varargs into a JSON string and enqueues it, so the calling thread never calls android.util.Log
 * itself. The thread takes entries in order and prints each in chunks at the matching priority.
 */
package com.callalin.core.log.logger;

import com.callalin.core.log.constant.NXToyLogLevel;
import com.callalin.core.log.model.NXToyLogcatLog;
import com.callalin.core.log.model.NXToyStackTraceInfo;
import com.callalin.core.log.util.NXToyLogUtil;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class NXToyLogcatLogger extends NXToyLogger {
    /**
     * A 5000-character message prints as three lines of 2048, 2048 and 904 characters.
     */
    private final int LOG_CHUNK_SIZE = 2048;
    /**
     * The queue's capacity is Integer.MAX_VALUE, so add does not block waiting for space.
     */
    private final BlockingQueue<NXToyLogcatLog> logBuffer;
    private final Thread logger;

    public NXToyLogcatLogger() {
        logBuffer = new LinkedBlockingQueue<>();

        logger = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    NXToyLogcatLog toyLog;
                    try {
                        // take blocks until an entry arrives; an interrupt ends the loop and the
                        // thread.
                        toyLog = logBuffer.take();
                    } catch (InterruptedException e) {
                        break;
                    }
                    String logText = toyLog.getLog();
                    String tag = toyLog.getTag();
                    // An empty string prints nothing, because the loop body never runs.
                    for (int idx = 0; idx < logText.length(); idx += LOG_CHUNK_SIZE) {
                        String subString = logText.substring(idx, Math.min(idx + LOG_CHUNK_SIZE, logText.length()));
                        switch (toyLog.getLogLevel()) {
                            case VERBOSE:
                                android.util.Log.v(tag, subString);
                                break;
                            case INFO:
                                android.util.Log.i(tag, subString);
                                break;
                            case DEBUG:
                                android.util.Log.d(tag, subString);
                                break;
                            // DEVELOP uses debug priority with a "d"-prefixed tag, so its lines
                            // appear under a different tag from DEBUG.
                            case DEVELOP:
                                android.util.Log.d("d" + tag, subString);
                                break;
                            case ERROR:
                                android.util.Log.e(tag, subString);
                                break;
                            // Every current level has its own case, so this branch runs only for a
                            // level added later.
                            default:
                                android.util.Log.v(tag, subString);
                                break;

                        }

                    }
                }

            }
        });
        // The thread starts in the constructor, so each instance owns a running consumer.
        logger.start();
    }

    @Override
    public void addLog(NXToyStackTraceInfo stackTraceInfo, NXToyLogLevel logLevel, String msg, Object... varargs) {
        // Null messages are dropped before any formatting.
        if (NXStringUtil.isNull(msg)) {
            return;
        }
        Map<String, Object> logParsedMap = NXToyLogUtil.parseVarargs(msg, varargs);
        String logMsg = NXJsonUtil.toJsonString(logParsedMap);

        // The tag comes from the stack trace info captured in NXToyLogManager.log.
        NXToyLogcatLog toyLog = new NXToyLogcatLog(logLevel, logMsg, stackTraceInfo.getTag());
        logBuffer.add(toyLog);
    }
}
