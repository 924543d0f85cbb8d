/*
 * Collects a device and app snapshot and stores it as one log row each time it runs. The
 * constructor initializes the shared NxSystemInfo with the context and builds a log creator over
 * the shared NxLogInfo. run() writes a header, adds the snapshot body under NXLog_SystemSnapshotM
 * and inserts the creator's text into NxDatabase.
 */
package com.callalin.nexonanalyticssdk;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

class NxSnapshotWorker implements Runnable {

    private NxLogInfo logInfo = NxLogInfo.getInstance();
    private NxSystemInfo systemInfo = NxSystemInfo.getInstance();
    private NxLogCreator logCreator;

    public NxSnapshotWorker(Context context) {
        systemInfo.initialize(context);
        logCreator = new NxLogCreator(logInfo);
    }

    /**
     * Reloads app, connection, device, memory and storage data before reading it, so each snapshot
     * reflects the moment it runs.
     */
    public Map<String, Object> createSystemLogBody() {
        Map<String, Object> body = new HashMap<String, Object>();
        systemInfo.loadAppInfo();
        systemInfo.loadConnectState();
        systemInfo.loadDeviceInfo();
        systemInfo.loadMemoryInfo();
        systemInfo.loadStorageInfo();

        // NXLog_SystemSnapshot
        body.put("os_name", systemInfo.getOsName());
        body.put("os_platform", systemInfo.getOsPlatform());
        body.put("device_name", systemInfo.getDeviceName());
        body.put("app_version", systemInfo.getVersionName());
        body.put("app_version_code", systemInfo.getVersionCode());
        body.put("app_locale", systemInfo.getAppLocale());
        body.put("country_name", systemInfo.getCountryName());
        body.put("total_storage", systemInfo.getTotalStorage());
        body.put("free_storage", systemInfo.getFreeStorage());
        body.put("usage_storage", systemInfo.getUsageStorage());
        body.put("total_memory", systemInfo.getTotalMem());
        body.put("free_memory", systemInfo.getFreeMem());
        body.put("usage_memory", systemInfo.getUsageMem());
        body.put("network_type", systemInfo.getNetworkType());

        return body;
    }

    @Override
    public void run() {
        NxDatabase nxDB = NxDatabase.getInstance();

        logCreator.createHeaderLog();

        // The row's time is the uptime elapsed since logInfo's recorded initial uptime.
        // SystemClock.uptimeMillis is unaffected by wall-clock changes.
        logCreator.addBodyLog("NXLog_SystemSnapshotM", createSystemLogBody());

        //insert data base snapshot_event
        nxDB.insertLog(logCreator.toString(), logInfo.getCurrentLogKey(), SystemClock.uptimeMillis() - logInfo.getInitUpTime(), "NXLog_SystemSnapshotM", false);
    }
}
