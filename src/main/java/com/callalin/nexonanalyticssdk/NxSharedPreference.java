/*
 * Reads and writes string values in the private NxPreference preferences file, looking the file up
 * again from the given context on each call.
 */
package com.callalin.nexonanalyticssdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the device's mid across runs.
 */
class NxSharedPreference {
    private static final String PREFERENCE_NAME = "NxPreference";
    private static final String VALUE_NOT_EXIST = "isNotExist";

    String getUuidInNxPreference(Context context) {
        // Returns the VALUE_NOT_EXIST marker instead of null when no mid has been stored.
        return getPreference(context).getString(NxLogInfo.KEY_MID, VALUE_NOT_EXIST);
    }

    void setDataInNxPreference(Context context, String key, String value) {
        getPreference(context).edit().putString(key, value).apply();
    }

    private SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
