/*
 * Holds one login session's state: account number, tokens, service and account ids, external-auth
 * credentials, and temporary login info. The type starts at NXToyLoginType's not-logged-in value
 * until setType changes it. Callers fill the session through setters. The external auth id,
 * external auth token and npa code getters turn a null field into an empty string, while the other
 * getters return null as stored. toString() builds a JSON string in which the three token fields
 * read "hidden" and both email fields pass through NXStringUtil.getMaskedEmail.
 */
package com.callalin.core.session.model;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NXToySession {
    private long npsn;
    private String nptoken;
    private String serviceId;
    private String umKey;
    private String emailAccountId;
    private String externalAuthId;
    private String externalAuthToken;
    private String npacode;
    /**
     * Stored by reference: the setter keeps the caller's map, so later changes the caller makes to
     * it show through the getter.
     */
    private Map<String, Object> tempUserLoginInfo;
    /**
     * Null until the first setTempUserLoginInfoForNpsn call creates it. Keying by account number
     * lets info for several accounts sit side by side.
     */
    private Map<Long, Map<String, Object>> tempUserLoginInfoForNpsn;
    private String emailId;

    private String gcId;
    private String gpgId;
    private String agcId;
    private String name;

    private int type = NXToyLoginType.LoginTypeNotLogined.getValue();

    private List<NXToyTerm> loginTermsList;

    public long getNpsn() {
        return npsn;
    }

    public String getNptoken() {
        return nptoken;
    }

    public String getServiceId() {
        return serviceId;
    }

    /**
     * Account id is kept in emailAccountId, the field toString masks as an email.
     */
    public String getAccountId() {
        return this.emailAccountId;
    }

    public int getType() {
        return type;
    }

    public void setNPToken(String nptoken) {
        this.nptoken = nptoken;
    }

    public void setNpsn(long npsn) {
        this.npsn = npsn;
    }

    public void setUMKey(String umKey) {
        this.umKey = umKey;
    }

    public String getUMKey() {
        return this.umKey;
    }

    public void setAccountId(String email) {
        this.emailAccountId = email;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setExternalAuthId(String externalAuthId) {
        this.externalAuthId = externalAuthId;
    }

    public String getExternalAuthId() {
        // A null id comes back as "", so callers always receive a non-null string; the same rule
        // holds for the external auth token and the npa code.
        if (externalAuthId == null) {
            return "";
        }
        return this.externalAuthId;
    }



    public void setExternalAuthToken(String externalAuthToken) {
        this.externalAuthToken = externalAuthToken;
    }

    public String getExternalAuthToken() {
        if (externalAuthToken == null) {
            return "";
        }
        return this.externalAuthToken;
    }

    /**
     * The new instance gets only the fields assigned below. Fields not assigned here keep their
     * defaults: tempUserLoginInfo, tempUserLoginInfoForNpsn, npacode, emailId and loginTermsList
     * stay null. Strings are immutable, so sharing their references between the two sessions is
     * harmless.
     */
    public NXToySession copy() {
        NXToySession copyInstance = new NXToySession();
        copyInstance.npsn = npsn;
        copyInstance.nptoken = nptoken;
        copyInstance.serviceId = serviceId;
        copyInstance.umKey = umKey;
        copyInstance.emailAccountId = emailAccountId;
        copyInstance.type = type;
        copyInstance.externalAuthId = externalAuthId;
        copyInstance.externalAuthToken = externalAuthToken;
        copyInstance.gcId = gcId;
        copyInstance.gpgId = gpgId;
        copyInstance.agcId = agcId;
        copyInstance.name = name;
        return copyInstance;
    }

    public void setTempUserLoginInfo(Map<String, Object> userLoginInfo) {
        this.tempUserLoginInfo = userLoginInfo;
    }

    public Map<String, Object> getTempUserLoginInfo() {
        return this.tempUserLoginInfo;
    }

    public void setTempUserLoginInfoForNpsn(long npsn, Map<String, Object> userLoginInfo) {
        // Creates the map on first use, so a session that never stores per-account info carries no
        // map.
        if(tempUserLoginInfoForNpsn == null) {
            tempUserLoginInfoForNpsn = new HashMap<>();
        }
        // A second call with the same npsn replaces the earlier map. For example, storing mapA
        // then mapB under 42 leaves only mapB.
        tempUserLoginInfoForNpsn.put(npsn, userLoginInfo);
    }

    public Map<String, Object> getTempUserLoginInfoForNpsn(long npsn) {
        // Returns null both when nothing was ever stored and when this npsn has no entry, so
        // callers cannot tell the two cases apart.
        if(tempUserLoginInfoForNpsn == null) {
            return null;
        }

        return tempUserLoginInfoForNpsn.get(npsn);
    }

    public String getNpaCode() {
        if (npacode == null) {
            return "";
        }
        return this.npacode;
    }

    public void setNpaCode(String npacode) {
        this.npacode = npacode;
    }
    public void setGcId(String gcId) { this.gcId = gcId; }
    public String getGcId() { return this.gcId; }
    public void setGpgId(String gpgId) { this.gpgId = gpgId; }
    public String getGpgId() { return this.gpgId; }
    public void setAgcId(String agcId){this.agcId = agcId;}
    public String getAgcId() { return this.agcId; }
    public void setName(String name){this.name = name;}
    public String getEmailId() {
        return emailId;
    }
    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }
    public String getName() { return this.name; }

    public void setLoginTermsList(List<NXToyTerm> loginTermsList) {
        this.loginTermsList = loginTermsList;
    }

    public List<NXToyTerm> getLoginTermsList() {
        return loginTermsList;
    }


    @Override
    public String toString() {
        // LinkedHashMap keeps insertion order, so JSON keys appear in the order they are put
        // below. The shared Gson writes nulls, so unset fields appear as null rather than being
        // dropped.
        Map<String, Object> resultMap = new LinkedHashMap<>();
        resultMap.put("npsn", this.npsn);
        // The literal "hidden" replaces the token so the real value never reaches the string; the
        // temporary login info maps are not included at all.
        resultMap.put("nptoken", "hidden");
        resultMap.put("serviceId", this.serviceId);
        resultMap.put("umKey", "hidden");
        resultMap.put("emailAccountId", NXStringUtil.getMaskedEmail(this.emailAccountId));
        resultMap.put("type", this.type);
        resultMap.put("externalAuthId", this.externalAuthId);
        resultMap.put("externalAuthToken", "hidden");
        resultMap.put("npacode", this.npacode);
        resultMap.put("gcId", this.gcId);
        resultMap.put("gpgId", this.gpgId);
        resultMap.put("agcId", this.agcId);
        resultMap.put("name", this.name);
        resultMap.put("emailId", NXStringUtil.getMaskedEmail(this.emailId));
        resultMap.put("loginTermsList", loginTermsList);
        return NXJsonUtil.toJsonString(resultMap);
    }
}
