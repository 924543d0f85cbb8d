/*
 * Thin adapter that joins tag and message as "tag, message" and forwards the result to ToyLog; all
 * logging methods are static, so the lazily created singleton from getLogger is not needed to log.
 */
package com.callalin.platform.store.billing;

import com.callalin.core.log.ToyLog;

public class Logger {
    private static Logger logger;

    public static synchronized Logger getLogger() {
        if (logger == null) {
            logger = new Logger();
        }
        return logger;
    }

    public static void v(String tag, String message) {
        ToyLog.dd(tag + ", " + message);
    }

    public static void d(String tag, String message) {
        ToyLog.dd(tag + ", " + message);
    }

    public static void w(String tag, String message) {
        ToyLog.d(tag + ", " + message);
    }

    public static void e(String tag, String message) {
        ToyLog.e(tag + ", " + message);
    }

}
