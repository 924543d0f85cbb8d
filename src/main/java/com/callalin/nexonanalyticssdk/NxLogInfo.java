/*
 * Holds process-wide logging state in an enum singleton: device and user identifiers, the game
 * client map, user info, the current log key, the initial uptime, the previous stage and a
 * sequence counter. initialize fills the identifiers (the mid comes from preferences, the caller
 * or a new UUID; the machine id, local IPv4 address and advertising id are loaded from the device)
 * and resets the sequence to 0. The getters feed header building and the stage bookkeeping.
 * getCurrentTime combines the database base time stored for the current log key with the uptime
 * elapsed since initUpTime. Two static sets record which funnel names and once-only types have
 * already been seen.
 */
package com.callalin.nexonanalyticssdk;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * <p>{@code NxLogInfo} is enum singleton class for saving Log Info.</p>
 * <p>It is to managed log format and values. like sessionId, mid etc.</p>
 *
 */
enum  NxLogInfo
{
    INSTANCE;

    /**
     * Constants for JSON Keys
     */
    public static final String KEY_SERVICE_ID = "serviceid";
    public static final String KEY_SEQUENCE_NO = "sequenceno";
    public static final String KEY_SESSION_ID = "sessionid";
    public static final String KEY_CREATE_DATE = "createdate";
    public static final String KEY_TIME_SYNC = "timesync";
    public static final String KEY_CLIENT_IP_ADDRESS = "ipaddress";
    public static final String KEY_CURRENT_STEP = "currentstep";
    public static final String KEY_UUID2 = "uuid2";
    public static final String KEY_ADID = "adid";
    public static final String KEY_VERSION = "version";
    public static final String KEY_MID = "mid";
    public static final String KEY_ACCOUNTNO = "accountno";
    public static final String KEY_FUNNEL_INFO = "funnelinfo";
    public static final String KEY_MOBILE_FUNNEL = "Mobile_Funnel";
    public static final String KEY_FUNNEL_STAGE_NAME = "funnelstagename";
    public static final String KEY_LOG_TYPE = "type";
    public static final String KEY_REGION_DOMAIN = "region_domain";
    public static final String KEY_UMK = "umk";
    public static final String KEY_NPSN = "npsn";
    public static final String KEY_STAGE_CODE = "stage";
    public static final String KEY_ERROR_CODE = "errorCode";
    public static final String KEY_PREV_STAGE_CODE = "prevStage";
    public static final String KEY_COMMENT = "comment";

    public static final String KEY_GAMECLIENT_INFO = "gameclientInfo";

    public static final String KEY_INITIALIZE_TYPE = "initialize";
    public static final String KEY_STABILITY_TYPE = "stability";
    public static final String KEY_EXTERNAL_PERIOD = "external_period";
    public static final String KEY_EXTERNAL_TIMEUNIT = "external_timeunit";

    public static final String KEY_NULL_TYPE = "null_type";

    public static final String KEY_CREATE_UP_TIME = "createUpTime";

    public static final String ONLYONCE_PRE_TAG = "OncePerKeyLog_";

    /**
     * Constants for Default Values
     */
    public static final String VALUE_DEFAULT_CREATE_DATE = "YYYY-MM-DDTHH:MM:SS.SSSZ";
    public static final String VALUE_DEFAULT_TIME_SYNC = "XXXXX";
    public static final String VALUE_DEFAULT_TYPE = "log";
    public static final int VALUE_EXECUTION_STAGE = 4; // Inner use
    public static final String VALUE_NXLOG_VERSION = "1.0.0"; // NxLog JSON Version
    public static final String VALUE_NEXON_ANALYTICS_SDK_VERSION = "2.1.5.0";

    /**
     * Used as the error code in stage logs and as the previous stage in error logs, where no real
     * value applies.
     */
    public static final int VALUE_STAGE_INVALID_CODE = -9999;

    /**
     * Static sets whose add returns false for a value already present, which the two check-and-set
     * methods pass back.
     */
    private static Set<String> onceTypeContainer = new HashSet<String>();
    private static Set<String> funnelNameContainer = new HashSet<String>();

    private String uuid2, mid, clientIPAddress, adid;
    private long currentLogKey;
    private long initUpTime;
    private NxSharedPreference sharedPreference;
    private Map<String, Object> gameClientInfo;
    private Map<String, Object> userInfo;

    /**
     * Starts at -3, so the first stage log reports -3 as its previous stage.
     */
    private int  prevStage = -3;
    /**
     * Created on the first initialize and set back to 0 on each later one, so numbering restarts
     * with every initialize.
     */
    private AtomicLong sequenceNo = null;

    public static NxLogInfo getInstance()
    {
        return INSTANCE;
    }

    /**
     * gameclientInfo must be mutable, because its mid entry is overwritten with the resolved mid
     * and the map itself is kept for headers. User info is cleared. If the advertising id lookup
     * throws any of the three caught exceptions, the error is only logged and adid keeps its
     * previous value, which is null on the first run.
     */
    public void initialize(Context context, Map<String, Object> gameclientInfo)
    {
        String tempMid = this.midForDevice(context, (String)gameclientInfo.get(KEY_MID));
        gameclientInfo.put(KEY_MID, tempMid);

        mid = tempMid;
        this.gameClientInfo = gameclientInfo;

        uuid2 = NxUtils.loadMachineId(context);
        clientIPAddress = NxUtils.loadLocalIpV4Address();

        this.userInfo = null;

        try
        {
            adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        }
        catch (GooglePlayServicesNotAvailableException e)
        {
            NxLogcat.e("loadAppInfo GooglePlayServicesNotAvailableException : " + e.getMessage());
        }
        catch (GooglePlayServicesRepairableException e)
        {
            NxLogcat.e("loadAppInfo GooglePlayServicesRepairableException : " + e.getMessage());
        }
        catch (IOException e)
        {
            NxLogcat.e("loadAppInfo IOException : " + e.getMessage());
        }
        if(sequenceNo == null)
            sequenceNo = new AtomicLong(0);

        sequenceNo.set(0);
    }

    /**
     * A mid stored in preferences always wins. Only when the preference reports "isNotExist" is
     * setupMid used, or a fresh UUID if setupMid is null, and that value is saved under "mid". For
     * example, a first run with setupMid "A" stores and returns "A", and a later run with "B"
     * still returns "A".
     */
    public String midForDevice(Context context, String setupMid)
    {
        sharedPreference = new NxSharedPreference();
        String mid = sharedPreference.getUuidInNxPreference(context);

        if(mid.equals("isNotExist"))
        {
            if(setupMid != null)
            {
                NxLogcat.d("UUID is not exist In preference!");
                mid = setupMid;
            }
            else
                mid = NxUtils.generateUUID();

            sharedPreference.setDataInNxPreference(context, "mid", mid);
        }

        return mid;
    }

    /**
     * Returns true only the first time a given name is added; repeating the same name returns
     * false.
     */
    public static boolean checkAndSetFunnelName(final String funnelName)
    {
        return funnelNameContainer.add(funnelName);
    }

    public static boolean checkAndSetOnlyOnceType(final String type)
    {
        return onceTypeContainer.add(type);
    }

    public void setPrevStage(int prevStage)
    {
        this.prevStage = prevStage;
    }

    public int getPrevStage()
    {
        return this.prevStage;
    }

    /**
     * Pre-increment, so the first header after initialize gets 1.
     */
    public long getSequenceNo()
    {
        return sequenceNo.incrementAndGet();
    }

    public String getAdid() {
        return adid;
    }

    public String getMid()
    {
        return this.mid;
    }

    public String getUuid2()
    {
        return this.uuid2;
    }

    public String getClientIPAddress()
    {
        return this.clientIPAddress;
    }

    public Map<String, Object> getUserInfo()
    {
        return this.userInfo;
    }

    public void setUserInfo(Map<String,Object> userInfo)
    {
        this.userInfo = userInfo;
    }

    public long getCurrentLogKey()
    {
        return this.currentLogKey;
    }

    public void setCurrentLogKey(long currentLogKey)
    {
        this.currentLogKey = currentLogKey;
    }

    public Map<String, Object> getGameClientInfo()
    {
        return gameClientInfo;
    }

    public void setInitUpTime(long upTime)
    {
        this.initUpTime = upTime;
    }

    public long getInitUpTime()
    {
        return this.initUpTime;
    }

    public void setIpAdress(String ipAdress) { this.clientIPAddress = ipAdress; }

    /**
     * Wall-clock estimate built from the base time plus elapsed uptime. For example, a base of
     * 1,000,000 ms, initUpTime 500 and a current uptime of 2,500 give 1,002,000.
     */
    public long getCurrentTime()
    {
        long baseTime = NxDatabase.getInstance().getBaseTime(currentLogKey);
        long currentTime = SystemClock.uptimeMillis();
        return baseTime + (currentTime - initUpTime);
    }
}
