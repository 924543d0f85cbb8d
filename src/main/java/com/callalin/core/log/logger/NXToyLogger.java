/*
 * Base type for all loggers; NXToyLogManager calls addLog on each registered instance for every
 * log call.
 */
package com.callalin.core.log.logger;

import com.callalin.core.log.constant.NXToyLogLevel;
import com.callalin.core.log.model.NXToyStackTraceInfo;

public abstract class NXToyLogger {
    public abstract void addLog(NXToyStackTraceInfo stackTraceInfo, NXToyLogLevel logLevel, String msg, Object... varargs);
}
