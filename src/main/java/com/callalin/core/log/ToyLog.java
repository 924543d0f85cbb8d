/*
 * Static entry points that forward each call to the shared NXToyLogManager with a fixed level, so
 * callers never hold the manager themselves.
 */
package com.callalin.core.log;

import android.content.pm.PackageManager;

import com.callalin.core.log.constant.NXToyLogLevel;

/**
 * LogManager 를 통해 다양한 Logger 에 로그를 남김.
 * 항상 현재 프레임의 클래스, 라인넘버를 같이 로깅하기 위해 static 함수 제공.
 */
public class ToyLog {
    /**
     * Passing (Object) null makes varargs a one-element array containing null, not a null array.
     */
    public static void v(String msg) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.VERBOSE, msg, (Object) null);
    }

    public static void d(String msg) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEBUG, msg, (Object) null);
    }

    public static void i(String msg) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.INFO, msg, (Object) null);
    }

    public static void e(String msg) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.ERROR, msg, (Object) null);
    }

    /**
     * A call such as v("x") resolves to the single-argument overload, because Java prefers
     * non-varargs methods during overload resolution.
     */
    public static void v(String msg, Object... varargs) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.VERBOSE, msg, varargs);
    }

    public static void d(String msg, Object... varargs) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEBUG, msg, varargs);
    }

    public static void i(String msg, Object... varargs) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.INFO, msg, varargs);
    }

    public static void e(String msg, Object... varargs) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.ERROR, msg, varargs);
    }

    /**
     * dd logs at DEVELOP, the lowest level; the logcat logger writes these under a tag prefixed
     * with "d".
     */
    public static void dd(String msg) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEVELOP, msg, (Object) null);
    }

    public static void dd(String msg, Object... varargs) {
        NXToyLogManager.getInstance().log(NXToyLogLevel.DEVELOP, msg, varargs);
    }

    public static void setEnableSendServer(boolean enable) {
        NXToyLogManager.getInstance().setEnableSendServer(enable);
    }

    /**
     * The PackageManager is used to look up another package's signature; repeated calls do nothing
     * once the logcat logger exists.
     */
    public static void setupLogcatLogger(PackageManager pm) {
        NXToyLogManager.getInstance().setupLogcatLogger(pm);
    }
}
