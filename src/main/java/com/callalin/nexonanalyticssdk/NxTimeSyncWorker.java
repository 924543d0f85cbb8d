/*
 * Runs one time-sync request on whatever thread executes it. It builds a configuration URL from
 * the protocol, the domain and the game's service id, and fetches it through NxNetwork. On a
 * non-empty reply it moves NxLogInfo's init uptime forward by the request's duration and passes
 * the reply to the callback. It then resets the summary begin time.
 */
package com.callalin.nexonanalyticssdk;

import android.os.SystemClock;

import java.util.Map;

class NxTimeSyncWorker implements Runnable {
    private NxTimeSyncCallback timeSyncCallback;
    /**
     * Filled in order with protocol, host and service id, the last one as the key-path query
     * value.
     */
    private String timeURLFormat = "%s://%s/v2/configurations/na_time_sync?key-path=%s";
    private String timeProtocol = "https";
    private String timeDomain = "timesync.host.example";

    public NxTimeSyncWorker(NxTimeSyncCallback timeSyncCallback) {
        this.timeSyncCallback = timeSyncCallback;
    }

    public void setTimeDomain(String domainURL) {
        if (domainURL.contains("http://")) {
            domainURL = domainURL.replace("http://", "");
        } else if (domainURL.contains("https://")) {
            domainURL = domainURL.replace("https://", "");
        }

        this.timeDomain = domainURL;
    }

    /**
     * Accepts only the exact strings "http" or "https"; anything else leaves the current protocol,
     * "https" by default.
     */
    public void setTimeProtocol(String protocol) {
        if (protocol.equals("http") || protocol.equals("https")) {
            this.timeProtocol = protocol;
        }
    }

    public void run() {
        NxLogInfo logInfo = NxLogInfo.getInstance();
        NxNetwork network = NxNetwork.getInstance();
        Map<String, Object> gameClientinfo;
        gameClientinfo = logInfo.getGameClientInfo();
        String serviceId = (String)gameClientinfo.get("serviceid");
        try {
            // uptimeMillis around the call measures the request's duration, e.g. 10,000 before and
            // 10,250 after adds 250 ms to the stored init uptime.
            long beforeRequestTime = SystemClock.uptimeMillis();
            String timeInfo = network.getInfo(String.format(this.timeURLFormat, this.timeProtocol, this.timeDomain, serviceId));
            long afterRequestTime = SystemClock.uptimeMillis();

            if (timeInfo != null && !timeInfo.isEmpty()) {
                long lastUpTime = logInfo.getInitUpTime();
                logInfo.setInitUpTime(lastUpTime + (afterRequestTime - beforeRequestTime));
                this.timeSyncCallback.setUpTimeSyncInfo(timeInfo);
            }
            // Runs after an empty or null reply too, but not when an exception skips the rest of
            // the try block.
            NxLogSummaryWorker.initalizeSummaryBeginTime();
        } catch (Exception e) {
            NxLogcat.e("Error : " + e.getMessage());
        }

    }
}
