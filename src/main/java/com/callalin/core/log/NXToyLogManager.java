/*
 * Keeps one shared registry of logger instances, keyed by class, and passes every log call to each
 * of them. The registry starts with a NXToyPlexLogger. setupLogcatLogger adds a NXToyLogcatLogger
 * only when the signing certificate of a specific installed package matches a stored hash.
 * setEnableSendServer reaches the plex logger by its class key, and all callers share the single
 * instance from getInstance.
 */
package com.callalin.core.log;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.callalin.core.log.constant.NXToyLogLevel;
import com.callalin.core.log.logger.NXToyLogcatLogger;
import com.callalin.core.log.logger.NXToyLogger;
import com.callalin.core.log.logger.NXToyPlexLogger;
import com.callalin.core.log.model.NXToyStackTraceInfo;
import com.callalin.core.log.util.NXToyLogUtil;

import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NXToyLogManager {
    /**
     * Keying by class allows at most one instance per logger type; ConcurrentHashMap lets log()
     * iterate while setupLogcatLogger adds an entry.
     */
    private final Map<Class<? extends NXToyLogger>, NXToyLogger> loggers;

    private NXToyLogManager() {
        this.loggers = new ConcurrentHashMap<>();
        this.loggers.put(NXToyPlexLogger.class, new NXToyPlexLogger());
    }

    public void log(NXToyLogLevel logLevel, String message, Object... varargs) {
        // The caller's stack trace is captured once here, so every logger receives the same caller
        // info.
        NXToyStackTraceInfo stackTraceInfo = NXToyLogUtil.extractStackTrace();
        for (Class<? extends NXToyLogger> key : loggers.keySet()) {
            NXToyLogger logger = loggers.get(key);
            if (logger == null) {
                continue;
            }
            logger.addLog(stackTraceInfo, logLevel, message, varargs);
        }
    }

    public void setEnableSendServer(boolean enable) {
        // The entry under this key is created as a NXToyPlexLogger in the constructor, so the cast
        // matches what is stored.
        NXToyPlexLogger logger = (NXToyPlexLogger) loggers.get(NXToyPlexLogger.class);
        if (logger == null) {
            return;
        }
        logger.setEnableSend(enable);
    }

    public void setupLogcatLogger(PackageManager pm) {
        // Once the logcat logger is registered, later calls return immediately.
        if (loggers.get(NXToyLogcatLogger.class) != null) {
            return;
        }
        try {
            // Any failure, such as the package not being installed, lands in the catch below and
            // leaves only the plex logger registered.
            PackageInfo pi = pm.getPackageInfo("com.callalin.platform.mobile.toycontroller", PackageManager.GET_SIGNATURES);

            Signature[] signature = pi.signatures;
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-1");
            if (signature == null || signature.length == 0) {
                return;
            }
            md.update(signature[0].toByteArray());
            // Base64.DEFAULT appends a trailing newline, which is why the constant below ends in
            // "\n".
            String key = Base64.encodeToString(md.digest(), Base64.DEFAULT);

            String CERT_IN_TH_JP = "8bv6YOGFv0JgnF+aEwTIpKoHA3w=\n";
            if (key.equals(CERT_IN_TH_JP)) {
                loggers.put(NXToyLogcatLogger.class, new NXToyLogcatLogger());
            }
        } catch (Exception e) {
            // NOP
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, so the manager is built once.
     */
    private static class Singleton {
        private static final NXToyLogManager instance = new NXToyLogManager();
    }

    public static NXToyLogManager getInstance() {
        return Singleton.instance;
    }
}
