/*
 * Stores each scheduled local push as a JSON string in a private SharedPreferences file, keyed by
 * the decimal text of its notificationID. NPNotification.onReceive can then load a push by the id
 * its alarm carries. Writes use commit, so they are on disk when the call returns.
 */
package kr.co.callalin.mdev.android.push.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

/**
 * 예약한 로컬 푸시를 id 별 JSON 으로 보관 (SharedPreferences)
 */
public class GNPersistent {

    private static final String PREF_NAME = "GNPersistent";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static NPNotificationData get(Context context, String id) {
        String json = getPreferences(context).getString(id, null);
        return json == null ? null : NXJsonUtil.fromObject(json, NPNotificationData.class);
    }

    public static void safe(Context context, NPNotificationData data) {
        // The key is "" + notificationID, so id 7 is stored under "7", the same text that get and
        // onReceive build. Saving the same id again replaces the entry.
        getPreferences(context).edit().putString("" + data.notificationID, NXJsonUtil.toJsonString(data)).commit();
    }

    public static SparseArray<NPNotificationData> getAll(Context context) {
        SparseArray<NPNotificationData> all = new SparseArray<>();
        for (Map.Entry<String, ?> entry : getPreferences(context).getAll().entrySet()) {
            NPNotificationData data = NXJsonUtil.fromObject((String) entry.getValue(), NPNotificationData.class);
            // Entries are keyed by the parsed notificationID, not by the preference key, so
            // entries that share an id keep only the last one read.
            all.put(data.notificationID, data);
        }
        return all;
    }

    public static void deleteAll(Context context) {
        getPreferences(context).edit().clear().commit();
    }
}
