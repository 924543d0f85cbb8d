/*
 * Collects and caches facts about the running app, the device, memory, storage and network state,
 * so analytics code can attach them to log parameters. The single enum constant holds every cached
 * value. `initialize` stores the Context that `loadAppInfo`, `loadMemoryInfo` and
 * `loadConnectState` read, so it must run before them. Each load method overwrites its group of
 * fields. `fillAppInfo` and `fillDeviceInfo` load on first use and copy their group into a
 * caller's map. The getters return whatever the last load left, which is null until that load has
 * run.
 */
package com.callalin.nexonanalyticssdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public enum NxSystemInfo {
    /**
     * The only enum constant, so every caller shares one instance and one set of cached fields.
     */
    INSTANCE;

    public static final String KEY_UUID = "uuid";
    public static final String KEY_SYSTEM_TYPE = "NXLog_SystemSnapshotM";
    public static final String KEY_TOTAL_MEMORY = "total_memory";
    public static final String KEY_USAGE_MEMORY = "usage_memory";
    public static final String KEY_FREE_MEMORY = "free_memory";
    public static final String KEY_TOTAL_STORAGE = "total_storage";
    public static final String KEY_USAGE_STORAGE = "usage_storage";
    public static final String KEY_FREE_STORAGE = "free_storage";
    public static final String KEY_NETWORK_TYPE = "network_type";
    public static final String KEY_OS_NAME = "os_name";
    public static final String KEY_OS_PLATFORM = "os_platform";
    public static final String KEY_DEVICE_NAME = "device_name";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_APP_VERSION_CODE = "app_version_code";
    public static final String KEY_APP_LOCALE = "app_locale";
    public static final String KEY_COUNTRY_NAME = "country_name";

    /**
     * The three values `loadConnectState` can store in networkType.
     */
    private static final String VALUE_NETWORK_TYPE_WIFI_CONNECT = "wifi";
    private static final String VALUE_NETWORK_TYPE_MOBILE_CONNECT = "mobile";
    private static final String VALUE_NETWORK_TYPE_NOT_CONNECT = "not";

    /**
     * Becomes true only after a `loadAppInfo` that succeeds, so `fillAppInfo` keeps retrying the
     * load while it stays false.
     */
    private boolean isLoadedAppInfo;
    private String versionName;
    private int versionCode;
    private String osName;
    private String osPlatform;
    private String deviceName;
    private String appLocale;
    private String countryName;
    private String uuid;
    private String freeMem;
    private String totalMem;
    private String usageMem;
    private String freeStorage;
    private String totalStorage;
    private String usageStorage;
    private String networkType;
    private boolean isLoadedDeviceInfo;

    /**
     * Static and shared by the whole process; it stays null until `initialize`, and `loadAppInfo`
     * returns false while it is null.
     */
    private static Context applicationContext = null;

    public static NxSystemInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the given Context as is; a later call replaces it for all later loads.
     */
    public void initialize(Context context) {
        applicationContext = context;
    }

    /**
     * Returns true only when the package lookup for the app's own name succeeds. On
     * NameNotFoundException the fields keep their earlier values and the loaded flag is not set.
     */
    public boolean loadAppInfo() {
        if (applicationContext == null) {
            return false;
        }

        try {
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            this.versionName = packageInfo.versionName;
            this.versionCode = packageInfo.versionCode;

            NxLogcat.i("app_version :" + this.versionName + ", app_version_code:" + this.versionCode);

            // Both values come from the default Locale at load time, e.g. "en_US" and "US"; a
            // later locale change is not seen until this runs again.
            this.appLocale = Locale.getDefault().toString();
            this.countryName = Locale.getDefault().getCountry();

            NxLogcat.i("app_locale:" + this.appLocale + ", country_name:" + this.countryName);

            // Copied once from NxLogInfo, so `fillAppInfo` keeps sending this value after the
            // first successful load even if getMid later changes.
            this.uuid = NxLogInfo.getInstance().getMid();

            isLoadedAppInfo = true;
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            NxLogcat.e("loadAppInfo NameNotFoundException : " + e.getMessage());
        }

        return false;
    }

    /**
     * Needs no Context and cannot fail, so the flag is always set after it runs.
     */
    public void loadDeviceInfo() {
        // Yields text such as "Android 11" from the release string.
        this.osName = "Android " + Build.VERSION.RELEASE;
        this.osPlatform = "android";
        this.deviceName = Build.MODEL;

        NxLogcat.i("OS name :" + this.osName + ", OS Platform : " + this.osPlatform + ", Device Model : " + this.deviceName);
        isLoadedDeviceInfo = true;
    }

    /**
     * Converts bytes to whole megabytes with 1048576 = 1024 × 1024, dropping remainders. Usage is
     * divided after subtracting, so it can differ from total minus free. Example: totalMem
     * 3,670,016 and availMem 1,835,008 give "3MB" total, "1MB" free and "1MB" usage, not 2.
     */
    public void loadMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        this.totalMem = (memoryInfo.totalMem / 1048576L) + "MB";
        this.freeMem = (memoryInfo.availMem / 1048576L) + "MB";
        this.usageMem = ((memoryInfo.totalMem - memoryInfo.availMem) / 1048576L) + "MB";
    }

    /**
     * Uses the same megabyte truncation as `loadMemoryInfo`. Each helper chooses its own volume,
     * so total and free describe the same volume only if the mount state is the same during both
     * calls.
     */
    public void loadStorageInfo() {
        long totalSize = loadTotalStorage();
        long freeSize = loadFreeStorage();
        this.totalStorage = (totalSize / 1048576L) + "MB";
        this.freeStorage = (freeSize / 1048576L) + "MB";
        this.usageStorage = ((totalSize - freeSize) / 1048576L) + "MB";
    }

    /**
     * Counts external storage only when it is in the fully mounted state.
     */
    private boolean externalMemoryAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @SuppressWarnings("deprecation")
    private long loadFreeStorage() {
        File path;
        if (externalMemoryAvailable()) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = Environment.getDataDirectory();
        }

        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        // JELLY_BEAN_MR2 is API 18, where the long-returning StatFs getters were added; older
        // devices fall back to the int getters.
        if ((android.os.Build.VERSION.SDK_INT) < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        } else {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        }

        // Example: 262,144 free blocks of 4096 bytes give 1,073,741,824 bytes, which
        // `loadStorageInfo` turns into "1024MB".
        return availableBlocks * blockSize;
    }

    @SuppressWarnings("deprecation")
    private long loadTotalStorage() {
        File path;
        if (externalMemoryAvailable()) {
            path = Environment.getExternalStorageDirectory();
        } else {
            path = Environment.getDataDirectory();
        }

        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long totalBlocks;
        if ((android.os.Build.VERSION.SDK_INT) < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
        } else {
            blockSize = stat.getBlockSizeLong();
            totalBlocks = stat.getBlockCountLong();
        }

        return totalBlocks * blockSize;
    }

    /**
     * Sets networkType to "wifi" if any Wi-Fi network is connected, otherwise to "mobile" if any
     * mobile network is connected, otherwise to "not".
     */
    public void loadConnectState() {

        boolean isWifi = false;
        boolean isMobile = false;

        ConnectivityManager connectivity = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Strictly above 21, so API 21 itself still takes the getAllNetworkInfo branch.
        if (Build.VERSION.SDK_INT > 21) {
            Network[] networks = connectivity.getAllNetworks();
            for (Network network : networks) {
                NetworkInfo networkInfo = connectivity.getNetworkInfo(network);
                // getNetworkInfo can give null for a network that has gone away since
                // getAllNetworks; such entries are skipped.
                if (networkInfo == null) {
                    continue;
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // OR-assignment means one connected network of this type is enough, and later
                    // disconnected entries cannot clear it.
                    isWifi |= networkInfo.isConnected();
                }

                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isMobile |= networkInfo.isConnected();
                }
            }
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            for (NetworkInfo networkInfo : info) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    isWifi |= networkInfo.isConnected();
                }

                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    isMobile |= networkInfo.isConnected();
                }
            }
        }

        // Starts at "not" and is replaced only when a connection was found. Wi-Fi is checked
        // first, so a device with both Wi-Fi and mobile connected reports "wifi".
        this.networkType = VALUE_NETWORK_TYPE_NOT_CONNECT;

        if (isWifi) {
            this.networkType = VALUE_NETWORK_TYPE_WIFI_CONNECT;
        } else if (!isWifi && isMobile) {
            this.networkType = VALUE_NETWORK_TYPE_MOBILE_CONNECT;
        }
    }

    /**
     * Loads on first use. If that load fails, the map still gets the current field values, which
     * are null strings and a versionCode of 0 before any success. Returns the same map for
     * chaining.
     */
    public Map<String, Object> fillAppInfo(Map<String, Object> params) {
        if (!isLoadedAppInfo) {
            loadAppInfo();
        }

        params.put(KEY_APP_VERSION, this.versionName);
        // The int is autoboxed, so the map holds an Integer.
        params.put(KEY_APP_VERSION_CODE, this.versionCode);
        params.put(KEY_APP_LOCALE, this.appLocale);
        params.put(KEY_COUNTRY_NAME, this.countryName);
        params.put(KEY_UUID, this.uuid);
        return params;
    }

    /**
     * Loads the OS and model fields on first use, then copies them into the given map and returns
     * it.
     */
    public Map<String, Object> fillDeviceInfo(Map<String, Object> params) {
        if (!isLoadedDeviceInfo) {
            loadDeviceInfo();
        }

        params.put(KEY_OS_NAME, this.osName);
        params.put(KEY_OS_PLATFORM, this.osPlatform);
        params.put(KEY_DEVICE_NAME, this.deviceName);
        return params;
    }

    /**
     * These getters do not trigger a load; each returns null, or 0 for the version code, until its
     * load method has run.
     */
    public String getTotalMem() {
        return totalMem;
    }

    public String getUsageMem() {
        return usageMem;
    }

    public String getFreeMem() {
        return freeMem;
    }

    public String getTotalStorage() {
        return totalStorage;
    }

    public String getUsageStorage() {
        return usageStorage;
    }

    public String getFreeStorage() {
        return freeStorage;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getOsName() {
        return osName;
    }

    public String getOsPlatform() {
        return osPlatform;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAppLocale() {
        return appLocale;
    }

    public String getCountryName() {
        return countryName;
    }
}
