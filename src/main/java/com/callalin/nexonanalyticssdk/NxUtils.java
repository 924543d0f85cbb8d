/*
 * Static helpers shared by the logging code: JSON conversion through one shared Gson, formatting
 * log times and filling them into log templates, parsing sync times, closing streams quietly,
 * making uppercase IDs and finding a local IPv4 address.
 */
package com.callalin.nexonanalyticssdk;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class NxUtils {
    private static final String NX_LOG_TIME_RFC3339_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String NX_LOG_TIME_DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * The 'Z' is literal text, so times are written in the formatter's default time zone with a
     * trailing Z.
     */
    private static SimpleDateFormat dateRFC3339Format = new SimpleDateFormat(NX_LOG_TIME_RFC3339_PATTERN, Locale.getDefault());
    private static SimpleDateFormat dateDefaultFormat = new SimpleDateFormat(NX_LOG_TIME_DEFAULT_PATTERN);
    public static Gson gson = new Gson();

    /**
     * Synchronized, so callers on different threads serialize through the shared Gson.
     */
    public synchronized static String convertMapToString(Map<String, Object> params) {
        return gson.toJson(params);
    }

    /**
     * Changes the given builder in place and returns it. It replaces the first time placeholder at
     * or after index with logTime, then the first "XXXXX" at or after index with "true" when
     * uploadState is 1, otherwise "false". The placeholder and the formatted time both have 24
     * characters, so text after the time keeps its position.
     */
    public static StringBuilder completeLog(StringBuilder strTemplate, int index, long logTime, int uploadState) {
        int occurrenceIndex = 0;
        occurrenceIndex = strTemplate.indexOf ("YYYY-MM-DDTHH:MM:SS.SSSZ", index);
        strTemplate.replace (occurrenceIndex, occurrenceIndex+"YYYY-MM-DDTHH:MM:SS.SSSZ".length(), convertToStringTime(logTime));

        occurrenceIndex = strTemplate.indexOf ("XXXXX", index);
        strTemplate.replace (occurrenceIndex, occurrenceIndex+"XXXXX".length(), (uploadState == 1) ? "true" : "false");
        return strTemplate;
    }

    public static String convertToStringTime(long time) {
        // DateFormat accepts the long as a Number and reads it as epoch milliseconds.
        return dateRFC3339Format.format(time);
    }

    @SuppressWarnings("unchecked")
    public static Map<String,Object> fromJson(String json) {
        // Gson builds a generic map here, so JSON numbers come back as Double values.
        return gson.fromJson(json, Map.class);
    }

    /**
     * Reads the text in the default pattern and default time zone, and returns epoch milliseconds.
     */
    public static long convertToLongSyncTime(String syncTime) {
        Date syncDate = null;
        try {
            syncDate = dateDefaultFormat.parse(syncTime);
        } catch (ParseException e) {
            NxLogcat.e("convertToLongSyncTime : " + e.getMessage());
        }
        return syncDate.getTime();
    }

    /**
     * Does nothing for null; an IOException from close is logged, not thrown.
     */
    public static void close(Closeable closeable) {
        if (closeable == null)
            return;

        try {
            closeable.close();
        } catch (IOException e) {
            NxLogcat.e("close : " + e.getMessage());
        }
    }

    /**
     * A random 36-character UUID in uppercase.
     */
    public static String generateUUID() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    /**
     * Returns the ANDROID_ID setting in uppercase, or null when the setting is null.
     */
    public static String loadMachineId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? null : androidId.toUpperCase();
    }

    /**
     * Returns the first non-loopback address whose text has no colon. IPv6 text always has one, so
     * this picks the first IPv4 address in interface order. Returns null when there is none or a
     * SocketException occurs.
     */
    @SuppressWarnings("all")
    public static String loadLocalIpV4Address() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        boolean ipv4 = hostAddress.indexOf(':') < 0;

                        if (ipv4) {
                            return hostAddress;
                        }
                    }
                }
            }

        } catch (SocketException ex) {
            NxLogcat.e("loadLocalIpV4Address : " + ex.getMessage());
        }
        return null;
    }
}
