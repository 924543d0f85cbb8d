/*
 * Static logging entry points sharing one tag; the level methods each take a message and have
 * empty bodies, so the send worker's calls print nothing.
 */
package com.callalin.nexonanalyticssdk;

/**
 * {@code NxLogcat} use for Control logcat log level
 */
class NxLogcat
{
    final static String TAG = "[NXAnalytics]";

    /**
     * Returns the message prefixed with "[] ", e.g. "sent" becomes "[] sent".
     */
    public static String buildLogMsg(String message)
    {
        StackTraceElement stacks[] =  Thread.currentThread().getStackTrace();
        StackTraceElement caller = stacks[4];

        return "[] " + message;
    }

    public static final void d(String message)
    {
    }

    public static final void e(String message)
    {
    }

    public static final void i(String message)
    {
    }

    public static final void v(String message)
    {
    }

    public static final void w(String message)
    {
    }
}
