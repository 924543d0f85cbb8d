/*
 * Keeps device and app settings for one service in a private SharedPreferences file named
 * "NPACommon." followed by the service id, reached through a lazily created singleton.
 * initialize(context) must run before any other call, because every getter and setter reads the
 * preference field, which stays null until then. It opens the file, gives uuid, country and locale
 * a value if they are empty, stores the current ANDROID_ID as uuid2, and sets the in-memory device
 * model and OS. It also adds the file name to a string set in the default preferences. Setters
 * write with commit(), so the value is on disk when they return, and getters return a fixed
 * default for keys never written.
 */
package com.callalin.core.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.model.NXToyMaintenanceEnterToyResultInfo;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.platform.NXPFinalizer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class NXToyCommonPreferenceController {
    /**
     * Key in the default preferences whose string-set value collects every per-service file name
     * that initialize has registered.
     */
    public static final String KEY_SET_NAME = "NXPCommonPrefKeySetName";
    private static final String PREF_NAME = "NPACommon";
    /**
     * Cleared by the finalizer below, so the next getInstance call builds a fresh controller with
     * a null preference, and initialize must then run again.
     */
    private static NXToyCommonPreferenceController instance = null;
    private static NXPFinalizer finalizer = new NXPFinalizer() {
        @Override
        public void finalize() {
            instance = null;
        }
    };
    /**
     * Null until initialize runs.
     */
    private SharedPreferences preference;
    /**
     * The Android ID and the deviceModel and os fields are held only in memory and are never
     * persisted; their setters change this process's copy only.
     */
    private String androidID;
    private String deviceModel;
    private String os;

    public static NXToyCommonPreferenceController getInstance() {
        // The second null check inside the lock keeps two threads that both saw null here from
        // each creating an instance.
        if (instance == null) {
            synchronized (NXToySessionManager.class) {
                if (instance == null)
                    instance = new NXToyCommonPreferenceController();
            }
        }

        return instance;
    }

    private NXToyCommonPreferenceController() {}

    public void initialize(Context context) {
        StringBuilder prefName = new StringBuilder(PREF_NAME);
        prefName.append(".");
        // For a service id s, the file name becomes "NPACommon.s", so each service id gets its own
        // file.
        prefName.append(NXPApplicationConfigManager.getInstance().getServiceId());

        preference = context.getSharedPreferences(prefName.toString(), Context.MODE_PRIVATE);

        androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String temp = preference.getString("uuid", "");
        // A UUID is made only when none is stored, so it stays the same across launches until
        // removeAll clears the file.
        if (!NXStringUtil.isNotNull(temp)) {
            String uuid = UUID.randomUUID().toString();
            setUUID(uuid);
        }
        ToyLog.d("Set uuid : " + temp);

        // An empty string means the key was never written; under a default locale of ko_KR this
        // stores "KR" here and "ko_KR" below.
        if (getCountry().equals(""))
            setCountry(Locale.getDefault().getCountry());
        ToyLog.d("Set default country : " + getCountry());

        if (getLocale().equals(""))
            setLocale(Locale.getDefault().toString());
        ToyLog.d("Set default locale : " + getLocale());

        // Unlike uuid, uuid2 is overwritten on every initialize with the current ANDROID_ID.
        setUUID2(androidID);

        deviceModel = Build.MODEL;
        os = "A";

        SharedPreferences defaultPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // 반환된 Set은 수정하면 안 되므로 복사해서 사용한다.
        Set<String> prefKeySet = new HashSet<String>(defaultPreference.getStringSet(KEY_SET_NAME, new HashSet<String>()));
        // Adding the same name again leaves the set unchanged, so repeated initialize calls
        // register each file once.
        prefKeySet.add(prefName.toString());
        defaultPreference.edit().putStringSet(KEY_SET_NAME, prefKeySet).apply();
    }

    public String getAndroidID() {
        return androidID;
    }

    private SharedPreferences.Editor getEditor() {
        // Only the creation of the editor is under the class lock; the put and commit that callers
        // chain onto it run after the lock is released.
        synchronized (NXToyCommonPreferenceController.class) {
            return preference.edit();
        }
    }

    public void removeAll() {
        // Clears every key in this service's file, including uuid, so the next getUUID generates a
        // new one; the in-memory fields keep their values.
        getEditor().clear().commit();
    }

    public String getCustomerService() {
        return preference.getString("customerService", "");
    }

    public void setCustomerService(String customerService) {
        getEditor().putString("customerService", customerService).commit();
    }

    public String getCountry() {
        return preference.getString("country", "");
    }

    public void setCountry(String country) {
        getEditor().putString("country", country).commit();
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }


    @Deprecated
    public String getLanguage() {
        return preference.getString("language", "");
    }


    @Deprecated
    public void setLanguage(String language) {
        getEditor().putString("language", language).commit();
    }

    public String getLocale() {
        return preference.getString("locale", "");
    }

    public void setLocale(String locale) {
        getEditor().putString("locale", locale).commit();
    }

    public boolean getIsTermsOfAgree() {
        return preference.getBoolean("isTermsOfAgree", false);
    }

    public void setIsTermsOfAgree(boolean isTermsOfAgree) {
        getEditor().putBoolean("isTermsOfAgree", isTermsOfAgree).commit();
    }

    public String getSaveTerms() {
        return preference.getString("saveTerms", "");
    }

    public void setSaveTerms(String saveTerms) {
        getEditor().putString("saveTerms", saveTerms).commit();
    }

    public String getNotShowDateForBanner(int termsId) {
        // The key depends on the terms id, so termsId 7 reads "banner_7", and each terms entry
        // keeps its own date.
        return preference.getString("banner_" + termsId, "");
    }

    public void setNotShowDateForBanner(int termsId, String date) {
        getEditor().putString("banner_" + termsId, date).commit();
    }

    public String getNotShowDateForShowToday(int termsId) {
        return preference.getString("showtoday_" + termsId, "");
    }

    public void setNotShowDateForShowToday(int termsId, String date) {
        getEditor().putString("showtoday_" + termsId, date).commit();
    }

    public String getUUID() {
        // Holds the same class lock as getEditor, which works because Java locks are reentrant; a
        // missing uuid is generated, stored and returned in one call.
        synchronized (NXToyCommonPreferenceController.class) {
            String temp = preference.getString("uuid", "");
            if (NXStringUtil.isNotNull(temp))
                return temp;
            else {
                ToyLog.d("UUID not exist. get uuid from storage.");
                String uuid = UUID.randomUUID().toString();
                ToyLog.d("MakeUUID : " + uuid);
                setUUID(uuid);
                return uuid;
            }
        }
    }

    public void setUUID(String uuid) {
        getEditor().putString("uuid", uuid).commit();
    }

    public String getUUID2() {
        return preference.getString("uuid2", "");
    }

    public void setUUID2(String uuid2) {
        getEditor().putString("uuid2", uuid2).commit();
    }

    public int getPushAgree() {
        return preference.getInt("pushAgree", 0);
    }

    public void setPushAgree(int pushAgree) {
        getEditor().putInt("pushAgree" , pushAgree).commit();
    }

    public String getServiceTitle() {
        return preference.getString("serviceTitle", "");
    }

    public void setServiceTitle(String title) {
        getEditor().putString("serviceTitle", title).commit();
    }

    public String getLoginUIType() {
        return preference.getString("loginUIType", "");
    }

    public void setLoginUIType(String loginUIType) {
        getEditor().putString("loginUIType", loginUIType).commit();
    }

    public int getNxkATL() {
        // A value of -1 means no value; setNxkATL stores -1 for input that NXStringUtil.isNotNull
        // rejects.
        return preference.getInt("nxkATL", -1);
    }

    public void setNxkATL(String nxkATL) {
        // "42" is stored as the int 42; a non-numeric string makes Integer.parseInt throw
        // NumberFormatException before anything is written.
        if (NXStringUtil.isNotNull(nxkATL))
            getEditor().putInt("nxkATL", Integer.parseInt(nxkATL)).commit();
        else
            getEditor().putInt("nxkATL", -1).commit();
    }

    public String getServiceClientId() {
        return preference.getString("serviceClientId", "");
    }

    public void setServiceClientId(String serviceClientId) {
        // A null argument is ignored and leaves the stored value in place.
        if (serviceClientId != null)
            getEditor().putString("serviceClientId", serviceClientId).commit();
    }

    public String getUseMemberships() {
        return preference.getString("useMemberships", "");
    }

    public void setUseMemberships(String useMemberships) {
        getEditor().putString("useMemberships", useMemberships).commit();
    }

    public String getEndingBanner() {
        return preference.getString("endingBanner", "");
    }

    public void setEndingBanner(String endingBanner) {
        getEditor().putString("endingBanner", endingBanner).commit();
    }

    public String getAdditionalTermsAgree() {
        return preference.getString("additionalTermsAgree", "");
    }

    public void setAdditionalTermsAgree(String additionalTermsAgree) {
        getEditor().putString("additionalTermsAgree", additionalTermsAgree).commit();
    }

    public void setBasePlate(String key, String value) {
        // The "basePlate_" prefix keeps these caller-chosen keys apart from the fixed keys, so key
        // "x" is stored as "basePlate_x".
        getEditor().putString("basePlate_" + key, value).commit();
    }

    public String getBasePlate(String key) {
        return preference.getString("basePlate_" + key, "");
    }

    public String getInitCountryFlag() {
        return preference.getString("userCountry", "");
    }

    public void setInitCountryFlag(String userCountry) {
        getEditor().putString("userCountry", userCountry).commit();
    }

    public long getPhoneNumberSaveTime() {
        return preference.getLong("phoneNumberSaveTime", 0);
    }

    public void setPhoneNumberSaveTime(long phoneNumberSaveTime) {
        getEditor().putLong("phoneNumberSaveTime", phoneNumberSaveTime).commit();
    }

    public String getAdvertisingId() {
        return preference.getString("advertisingId", "");
    }

    public void setAdvertisingId(String advertisingId) {
        getEditor().putString("advertisingId", advertisingId).commit();
    }

    public boolean getIsDebugMode() {
        return preference.getBoolean("isDebugMode", false);
    }

    public void setIsDebugMode(boolean isDebugMode) {
        getEditor().putBoolean("isDebugMode", isDebugMode).commit();
    }

    public boolean getUseGCID() {
        return preference.getBoolean("useGcid", false);
    }

    public void setUseGCID(boolean useGCID) {
        getEditor().putBoolean("useGcid", useGCID).commit();
    }

    public String getOptionUseMemberships() {
        // The default "[]" is an empty JSON array, so getDefaultLoginTypeList reads an empty list
        // when nothing is stored and falls back to useMemberships.
        return preference.getString("optionUseMemberships", "[]");
    }

    public void setOptionUseMemberships(String optionUseMemberships) {
        getEditor().putString("optionUseMemberships", optionUseMemberships).commit();
    }

    public int getGoogleSignInInsteadOfGcidLogin() { return preference.getInt("googleSignInInsteadOfGcidLogin", 0); }

    public void setGoogleSignInInsteadOfGcidLogin(int useGoogleSignInInsteadOfGcidLogin) { getEditor().putInt("googleSignInInsteadOfGcidLogin", useGoogleSignInInsteadOfGcidLogin).commit(); }

    public int getUseNgsm() {
        return preference.getInt("useNgsm", 0);
    }

    public void setUseNgsm(int useNgsm) {
        getEditor().putInt("useNgsm", useNgsm).commit();
    }

    /**
     * 캐시에 저장되어있는 optionUseMemberships 값을 우선으로 사용하고  만약 해당 값이 없을 시 useMemberships 를 사용한다.
     */
    public List<Integer> getDefaultLoginTypeList(){
        String optionLoginType = getOptionUseMemberships();
        ToyLog.d("Option Membership : " + optionLoginType);
        Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
        // The stored string is parsed as a JSON array of integers; with option "[]" and
        // useMemberships "[1,2]" the empty first result triggers the fallback and [1,2] is
        // returned.
        List<Integer> loginTypeList = NXJsonUtil.fromObject(optionLoginType, type);
        ToyLog.d("Use Membership List : " + loginTypeList);
        if (null == loginTypeList || loginTypeList.size() < 1) {
            String sessionLoginType = getUseMemberships();
            // When useMemberships is also empty, the result of the first parse is returned as it
            // is.
            if (NXStringUtil.isNotNull(sessionLoginType)) {
                loginTypeList = NXJsonUtil.fromObject(sessionLoginType, type);
            }
        }
        return loginTypeList;
    }

    public String getPushPolicies() {
        return preference.getString("nxpPushPolicies", "");
    }

    public void setPushPolicies(String pushPolicies) {
        getEditor().putString("nxpPushPolicies", pushPolicies).commit();
    }

    public int getTermsApiVer() {
        return preference.getInt("termsApiVer", 1);
    }

    public void setTermsApiVer(int version) {
        getEditor().putInt("termsApiVer", version).commit();
    }

    public int getPolicyApiVer() {
        return preference.getInt("policyApiVer", 1);
    }

    public void setPolicyApiVer(int version) {
        getEditor().putInt("policyApiVer", version).commit();
    }

    public boolean getHasPhoneNumberFlag(long aid){
        // One flag per account id, so aid 123 uses key "hasPhoneNumberFlag123"; an account never
        // written reads as true.
        return preference.getBoolean("hasPhoneNumberFlag" + aid, true);
    }

    public void setHasPhoneNumberFlag(long aid, boolean hasPhoneNumberFlag){
        getEditor().putBoolean("hasPhoneNumberFlag" + aid, hasPhoneNumberFlag).commit();
    }

    public int getAppVersionCode() {
        return preference.getInt("appVersionCode" , -1);
    }

    public void setAppVersionCode(int versionCode) {
        getEditor().putInt("appVersionCode" , versionCode).commit();
    }

    public String getAppId() {
        return preference.getString("appId", "");
    }

    public void setAppId(String appId) {
        getEditor().putString("appId", appId).commit();
    }

    public boolean getIsInitializedHasPhoneNumberFlag() {
        return preference.getBoolean("isInitializedHasPhoneNumberFlag", false);
    }

    public void setIsInitializedHasPhoneNumberFlag() {
        getEditor().putBoolean("isInitializedHasPhoneNumberFlag", true).commit();
    }

    public void removeHasPhoneNumberFlag() {
        // Removes every key that starts with "hasPhoneNumberFlag", with one commit for each key;
        // "isInitializedHasPhoneNumberFlag" starts with "is", so it is kept.
        Map<String, ?> allEntries = preference.getAll();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();

            if (key == null && key.isEmpty())
                continue;

            if (!key.startsWith("hasPhoneNumberFlag"))
                continue;

            preference.edit().remove(key).commit();
        }
    }

    public String getMNC() {
        // Both mnc and mcc read as the string "0" when they are unset, not as an empty string.
        return preference.getString("mnc", "0");
    }

    public void setMNC(String mnc) {
        getEditor().putString("mnc", mnc).commit();
    }

    public String getMCC() {
        return preference.getString("mcc", "0");
    }

    public void setMCC(String mcc) {
        getEditor().putString("mcc", mcc).commit();
    }

    public void setOfferwall(String offerwall) {
        getEditor().putString("offerwall", offerwall).commit();
    }

    public String getOfferwall() {
        return preference.getString("offerwall", "");
    }

    public NXToyMaintenanceEnterToyResultInfo getMaintenanceEnterToyResultInfo() {
        // The default "{}" is an empty JSON object, so when nothing is stored the result is an
        // object with default field values.
        String mainenanceInfo = preference.getString( "NXToyMaintenanceEnterToyResultInfo" , "{}");
        return NXJsonUtil.fromObject(mainenanceInfo, NXToyMaintenanceEnterToyResultInfo.class);
    }

    public void setMaintenanceEnterToyResultInfo(NXToyMaintenanceEnterToyResultInfo mainenanceInfo) {
        // Stored as a JSON string, so getMaintenanceEnterToyResultInfo returns a new object
        // rebuilt from that text.
        getEditor().putString( "NXToyMaintenanceEnterToyResultInfo" , NXJsonUtil.toJsonString(mainenanceInfo)).commit();
    }

    public void removeMaintenanceEnterToyResultInfo() {
        getEditor().remove( "NXToyMaintenanceEnterToyResultInfo").commit();
    }

    public boolean useTPA() {
        // Unlike the other boolean flags here, this one defaults to true.
        return preference.getBoolean("useTPA", true);
    }

    public void setUseTPA(boolean isUse) {
        getEditor().putBoolean("useTPA", isUse).commit();
    }

    public String getCarrierName() {
        return preference.getString("carrierName", "");
    }

    public void setCarrierName(String carrierName) {
        getEditor().putString("carrierName", carrierName).commit();
    }

    public boolean isFirstTimeAskingPermission(String permission) {
        // When no set is stored, every permission counts as a first request.
        Set<String> set = preference.getStringSet("requestedPermissions", null);
        return set == null || !set.contains(permission);
    }

    public void saveRequestedPermissions(String[] permissions) {
        // 반환된 Set은 수정하면 안 되므로 복사해서 사용한다.
        Set<String> set = new HashSet<String>(preference.getStringSet("requestedPermissions", new HashSet<String>()));
        // The new names are merged into the stored set, so a permission stays recorded once it has
        // been saved; duplicates collapse in the set.
        set.addAll(Arrays.asList(permissions));
        getEditor().putStringSet("requestedPermissions" , set).commit();
    }

    @Override
    public String toString() {
        Map<String, Object> map = new LinkedHashMap<>();

        map.put("androidID", androidID);
        map.put("deviceModel", deviceModel);
        map.put("os", os);
        // After initialize, the JSON holds only the stored entries and leaves out androidID,
        // deviceModel and os; before initialize, only those three in-memory fields are serialized.
        if(preference != null && preference.getAll() != null)
        {
            return NXJsonUtil.toJsonString(preference.getAll());
        }

        return NXJsonUtil.toJsonString(map);

    }

    public SharedPreferences getPreference(){
        // Writes made through the returned object do not go through getEditor and so do not take
        // its lock.
        return preference;
    }
}
