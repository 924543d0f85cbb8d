/*
 * Keeps one process-wide session, the SNS user info and a map of per-network enable flags, and
 * persists all three as JSON strings in a private SharedPreferences file. initialize must run
 * before the other methods, because it opens the preferences and loads the stored objects that
 * every getter and mutator uses. After that, each setter saves at once. backupToLastSession and
 * restoreLastSession only swap copies in memory. Load, save and remove lock on the class object.
 */
package com.callalin.core.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.log.ToyLog;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.session.model.NXToyUserInfo;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.NXPFinalizer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class NXToySessionManager {
    private static NXToySessionManager instance;

    /**
     * When this finalizer runs it clears the instance, so the next getInstance call builds a fresh
     * manager that needs initialize again.
     */
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };

    private NXToySession session;
    private NXToyUserInfo snsUserinfo;
    /**
     * Keys are social network ids as decimal strings, so id 3 is stored and looked up under "3".
     */
    HashMap<String, Boolean> snsEnableMap;

    private NXToySession lastSession;

    private SharedPreferences preference;
    private String serviceId;

    /**
     * Creates the instance lazily, checking again inside the class lock so two threads racing past
     * the first check still create only one.
     */
    public static NXToySessionManager getInstance() {
        if (instance == null) {
            synchronized (NXToySessionManager.class) {
                if (instance == null) {
                    instance = new NXToySessionManager();
                }
            }
        }

        return instance;
    }

    /**
     * Each call returns a new editor, so every putString in saveSession is committed on its own.
     */
    protected SharedPreferences.Editor getEditor() {
        return preference.edit();
    }

    public void initialize(Context context) {
        preference = context.getSharedPreferences("NPSNSPref", Context.MODE_PRIVATE);
        ToyLog.d("Load preference : " + preference);

        // Loading comes before setting the service id because loadSession replaces the session
        // object, and an id set earlier would be lost with it.
        loadSession();

        String cid = NXPApplicationConfigManager.getInstance().getServiceId();
        ToyLog.d("Set service id : " + cid);

        serviceId = cid;
        session.setServiceId(serviceId);

        // Saves so the stored session carries the current service id from here on.
        saveSession();
    }

    public NXToySession getSession() {
        return session;
    }

    public void setSession(NXToySession session) {
        // Carries the temporary login info from the current session into the new one before
        // replacing it, so the current session must already exist.
        session.setTempUserLoginInfo(this.session.getTempUserLoginInfo());
        this.session = session;
        saveSession();
    }

    public void removeSession() {
        synchronized (NXToySessionManager.class) {
            ToyLog.d("Remove session.");
            // The cleared session keeps the configured service id, so later saves still store it.
            session = new NXToySession();
            session.setServiceId(serviceId);
            snsEnableMap.clear();
            snsUserinfo = new NXToyUserInfo();
            lastSession = new NXToySession();
            saveSession();
        }
    }

    public void saveSession() {
        synchronized (NXToySessionManager.class) {
            ToyLog.d("Save session.");
            // Stores the session under "toy", the flag map under "snsStatus" and the user info
            // under "snsUserinfo", each committed separately.
            getEditor().putString("toy", NXJsonUtil.toJsonString(session)).commit();
            getEditor().putString("snsStatus", NXJsonUtil.toJsonString(snsEnableMap)).commit();
            getEditor().putString("snsUserinfo", NXJsonUtil.toJsonString(snsUserinfo)).commit();
        }
    }

    public void loadSession() {
        synchronized (NXToySessionManager.class) {
            ToyLog.d("Load session.");
            // Missing keys default to "{}", so a first run parses an empty JSON object for each of
            // the three.
            session = NXJsonUtil.fromObject(preference.getString("toy", "{}"), NXToySession.class);
            snsEnableMap = NXJsonUtil.fromObject(preference.getString("snsStatus", "{}"), HashMap.class);
            snsUserinfo = NXJsonUtil.fromObject(preference.getString("snsUserinfo", "{}"), NXToyUserInfo.class);
        }
    }

    public void setSnsEnable(int socialNetworkId, boolean enableStatus) {
        snsEnableMap.put(String.valueOf(socialNetworkId), enableStatus);
        saveSession();
    }

    public boolean getSnsEnable(int socialNetworkId) {
        Boolean stateValue = snsEnableMap.get(String.valueOf(socialNetworkId));

        // An id that was never set, or was cleared by snsAllDisable, counts as disabled.
        if (stateValue == null) {
            return false;
        }

        return stateValue;
    }

    public NXToyUserInfo getSnsUserinfo() {
        return this.snsUserinfo;
    }

    public void setSnsUserinfo(NXToyUserInfo userinfo) {
        this.snsUserinfo = userinfo;
        saveSession();
    }

    public void snsAllDisable() {
        this.snsEnableMap.clear();
        saveSession();
    }

    public void backupToLastSession() {
        // Only memory holds the backup; saveSession never writes lastSession.
        this.lastSession = this.session.copy();
    }

    public void restoreLastSession() {
        this.session = this.lastSession.copy();
        // After a restore the backup is reset to an empty session, so a second restore without a
        // new backup yields an empty session.
        this.lastSession = new NXToySession();
    }

    @Override
    public String toString() {
        // A LinkedHashMap keeps insertion order, so the JSON lists the SNS flags first and then
        // the fixed keys.
        Map<String, Object> resultMap = new LinkedHashMap<>();
        if (snsEnableMap != null) {
            for (String key : snsEnableMap.keySet()) {
                resultMap.put(key, snsEnableMap.get(key).booleanValue());
            }
        }
        resultMap.put("session", this.session.toString());
        resultMap.put("lastSession", this.lastSession.toString());
        resultMap.put("serviceId", this.serviceId);
        resultMap.put("preference", this.preference.toString());
        resultMap.put("snsUserinfo", this.snsUserinfo.toMap());

        return NXJsonUtil.toJsonString(resultMap);
    }
}
