/*
 * Holds optional user identifiers and turns them into a fresh map, leaving out each one that is
 * null or empty, and npsn when it is 0.
 */
package com.callalin.nexonanalyticssdk;

import java.util.HashMap;
import java.util.Map;

public class NxUserInfo {
    public String sessionId;
    public String accountNo;
    public Long npsn;
    public String umk;

    public Map<String, Object> info() {
        Map<String, Object> userInfo = new HashMap<String, Object>();

        // Unboxes npsn for the comparison, which the null check before it allows.
        if (npsn != null && npsn != 0) userInfo.put("npsn", npsn);

        if (sessionId != null && !sessionId.isEmpty()) userInfo.put("sessionid", sessionId);

        if (accountNo != null && !accountNo.isEmpty()) userInfo.put("accountno", accountNo);

        if (umk != null && !umk.isEmpty()) userInfo.put("umk", umk);

        return userInfo;
    }
}
