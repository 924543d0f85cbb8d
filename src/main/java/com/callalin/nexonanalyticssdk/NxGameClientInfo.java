/*
 * Holds the game client's identifying fields and turns them into a map keyed by the NxLogInfo key
 * constants.
 */
package com.callalin.nexonanalyticssdk;

import java.util.HashMap;
import java.util.Map;

public class NxGameClientInfo
{
    public String serviceId;
    public String sessionId;
    public String mid;
    public String accountNo;
    public String regionDomain;
    public String nxlogVersion;

    /**
     * The service id is put even when null, but each other field is added only when it is non-null
     * and non-empty, so an empty accountNo leaves no accountno key at all.
     */
    public Map<String, Object> info()
    {
        Map<String, Object> resultLog = new HashMap<String, Object>();

        resultLog.put(NxLogInfo.KEY_SERVICE_ID, serviceId);

        if(sessionId != null && !sessionId.isEmpty())
            resultLog.put(NxLogInfo.KEY_SESSION_ID, sessionId);

        if(mid != null && !mid.isEmpty())
            resultLog.put(NxLogInfo.KEY_MID, mid);

        if(accountNo != null && !accountNo.isEmpty())
            resultLog.put(NxLogInfo.KEY_ACCOUNTNO, accountNo);

        if(regionDomain != null && !regionDomain.isEmpty())
            resultLog.put(NxLogInfo.KEY_REGION_DOMAIN, regionDomain);

        if(nxlogVersion != null && !nxlogVersion.isEmpty())
            resultLog.put(NxLogInfo.KEY_VERSION, nxlogVersion);

        return resultLog;
    }
}
