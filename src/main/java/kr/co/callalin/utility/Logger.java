/*
 * Gates debug output on a static flag. When the flag is on, it writes each message to Android's
 * Log and then forwards a prefixed copy to every registered listener. A lazily created single
 * instance holds the listener list. getLogger is synchronized, so the first caller creates both
 * the instance and its list before any add, remove or log call touches it.
 */
package kr.co.callalin.utility;

import android.util.Log;

import java.util.ArrayList;

/**
 *
 * @description Log를 관리하는 class
 *
 */


public class Logger {

	private static	Logger	logger;
	/**
	 * Starts false, so every logging method returns at once until setDebugEnabled(true) is called.
	 */
	private static  boolean debugEnabled = false;

	private ArrayList<LogListener>	logListeners;

	public interface LogListener {
		void onLog(String logText);
	}

	public static synchronized Logger getLogger() {
		if (logger == null) {
			logger = new Logger();
			logger.logListeners = new ArrayList<Logger.LogListener>();
		}

		return logger;
	}

	public static void addLogListener(LogListener listener) {
		// Going through getLogger guarantees the list exists even if nothing has been logged yet.
		getLogger().logListeners.add(listener);
	}

	public static void removeLogListener(LogListener listener) {
		getLogger().logListeners.remove(listener);
	}

	public static void setDebugEnabled(boolean enable) {
		Logger.debugEnabled = enable;
	}

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static void v(String tag, String message) {

		if(!isDebugEnabled()) return;
		
		Log.d(tag, message);

		if (getLogger().logListeners != null && !getLogger().logListeners.isEmpty()) {
			for (LogListener listener : getLogger().logListeners) {
				listener.onLog("I" + "/" + tag + ": " + message);
			}
		}
	}

	public static void d(String tag, String message) {

		if(!isDebugEnabled()) return;

		Log.d(tag, message);

		if (getLogger().logListeners != null && !getLogger().logListeners.isEmpty()) {
			for (LogListener listener : getLogger().logListeners) {
				// For tag "Net" and message "ok", each listener receives "D/Net: ok". Listeners
				// run in registration order on the caller's thread.
				listener.onLog("D" + "/" + tag + ": " + message);
			}
		}
	}

	public static void w(String tag, String message) {

		if(!isDebugEnabled()) return;

		Log.w(tag, message);

		if (getLogger().logListeners != null && !getLogger().logListeners.isEmpty()) {
			for (LogListener listener : getLogger().logListeners) {
				listener.onLog("W" + "/" + tag + ": " + message);
			}
		}
	}

	public static void e(String tag, String message) {

		if(!isDebugEnabled()) return;

		Log.e(tag, message);

		if (getLogger().logListeners != null && !getLogger().logListeners.isEmpty()) {
			for (LogListener listener : getLogger().logListeners) {
				listener.onLog("E" + "/" + tag + ": " + message);
			}
		}
	}

}
