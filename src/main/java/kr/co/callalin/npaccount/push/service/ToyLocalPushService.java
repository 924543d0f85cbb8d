/*
 * Receives command intents on the IntentService worker thread and turns them into AlarmManager
 * alarms for local notifications, or cancels those alarms. Dispatch commands parse
 * NPNotificationData from JSON and can Base64-decode its message and meta. They then call
 * dispatch, which works out the fire time, saves the record through GNPersistent and sets an alarm
 * whose broadcast targets NPNotification. Cancel commands go through internalCancel, which clears
 * the stored time and rebuilds the same broadcast intent so AlarmManager can match and drop the
 * alarm. The notification ID, written as the intent action, is the shared key that ties a stored
 * record to its alarm.
 */
package kr.co.callalin.npaccount.push.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.log.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.platform.store.internal.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.co.callalin.mdev.android.push.local.GNPersistent;
import kr.co.callalin.mdev.android.push.local.NPNotification;
import kr.co.callalin.mdev.android.push.local.NPNotificationData;

public class ToyLocalPushService extends IntentService {

  /**
   * Callers put one of the command codes below under this extra; an absent or unknown code falls
   * to the default branch and does nothing.
   */
  public static final String KEY_COMMAND = "command";
  public static final int DISPATCH_COMMAND = 0;
  public static final int DISPATCH_LIST_COMMAND = 1;
  public static final int CANCEL_COMMAND = 2;
  public static final int CANCEL_LIST_COMMAND = 3;
  public static final int CANCEL_ALL_COMMAND = 4;

  public static final String KEY_NOTIFICATION_BASE64_ENCODED = "notification_base64_encoded";
  public static final String KEY_NOTIFICATION_DATA = "notification_data";
  public static final String KEY_NOTIFICIATON_DATA_LIST = "notification_data_list";
  public static final String KEY_NOTIFICATION_ID = "notification_id";
  public static final String KEY_NOTIFICATION_IDS = "notification_ids";


  public ToyLocalPushService() {
    super("ToyLocalPushService");
  }

  @Override
  protected void onHandleIntent(@Nullable Intent intent) {
    if (intent == null) {
      return;
    }

    switch (intent.getIntExtra(KEY_COMMAND, -1)) {
      case DISPATCH_COMMAND: {
        String notificationData = intent.getStringExtra(KEY_NOTIFICATION_DATA);
        NPNotificationData data = null;
        try {
          data = NXJsonUtil.fromObject(notificationData, NPNotificationData.class);
        } catch (Exception e) {
          ToyLog.d("Failed to parse local push notification data : " + e.toString());
          e.printStackTrace();
        }

        // A parse failure is logged above and leaves data null, so the command is dropped without
        // scheduling anything.
        if (data == null) {
          break;
        }

        // Only message and meta are decoded; every other field, including the time, is read as a
        // plain JSON value.
        if (intent.getBooleanExtra(KEY_NOTIFICATION_BASE64_ENCODED, false)) {
          data.message = Utility.base64DecodeStr(data.message);
          data.meta = Utility.base64DecodeStr(data.meta);
        }
        dispatch(this.getApplicationContext(), data);
        break;
      }
      case DISPATCH_LIST_COMMAND: {
        String notificationDataList = intent.getStringExtra(KEY_NOTIFICIATON_DATA_LIST);
        List<NPNotificationData> dataList = null;
        try {
          Type dataListType = new TypeToken<ArrayList<NPNotificationData>>(){}.getType();
          dataList = (List<NPNotificationData>) NXJsonUtil.fromObject(notificationDataList, dataListType);
        } catch (Exception e) {
          ToyLog.d("Failed to parse local push notification data list : " + e.toString());
          e.printStackTrace();
        }

        if (dataList == null) {
          break;
        }

        // The flag is read once and applies to every entry in the list.
        boolean isEncoded = intent.getBooleanExtra(KEY_NOTIFICATION_BASE64_ENCODED, false);
        for (NPNotificationData data : dataList) {
          if (isEncoded) {
            data.message = Utility.base64DecodeStr(data.message);
            data.meta = Utility.base64DecodeStr(data.meta);
          }
          dispatch(this.getApplicationContext(), data);
        }
        break;
      }
      case CANCEL_COMMAND: {
        // A missing ID yields -1, which is still passed on to cancel.
        int id = intent.getIntExtra(KEY_NOTIFICATION_ID, -1);
        cancel(this.getApplicationContext(), id);
        break;
      }
      case CANCEL_LIST_COMMAND:{
        int[] ids = intent.getIntArrayExtra(KEY_NOTIFICATION_IDS);
        for(int id : ids){
          cancel(this.getApplicationContext(), id);
        }
        break;
      }
      case CANCEL_ALL_COMMAND: {
        cancelAll(this.getApplicationContext());
        break;
      }
      default : {
        break;
      }
    }
  }

  public void cancel(Context context, int id) {
    internalCancel(context, id);
  }

  public void cancelAll(Context context) {
    // Only IDs that have a persisted record are cancelled; the records stay stored, each with its
    // time cleared by internalCancel.
    SparseArray<NPNotificationData> localNotifications = getLocalNotifications(context);
    for(int i=0; i<localNotifications.size(); i++){
      int key = localNotifications.keyAt(i);
      ToyLog.d("KeyAt "+ key);
      internalCancel(context, key);
    }
  }

  private void internalCancel(Context context, int id) {
    NPNotificationData dataCancel = GNPersistent.get(context, "" + id);

    // The record is kept and saved back with a null time rather than deleted.
    if (dataCancel != null) {
      dataCancel.time = null;
      GNPersistent.safe(context, dataCancel);
    }

    // This must match the intent built in dispatch. Intent.filterEquals compares the action but
    // not the extras, and every alarm uses request code 0, so the ID in the action is what selects
    // the PendingIntent to cancel.
    Intent intent = new Intent(context, NPNotification.class);
    intent.setAction("" + id);
    intent.putExtra("id", id);
    PendingIntent pi = PendingIntent.getBroadcast(
        context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
    );

    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    // The alarm and the pending intent are both cancelled; any exception is logged and swallowed.
    try{
      am.cancel(pi);
      pi.cancel();
    }catch (Exception e){
      ToyLog.d("AlarmManager.cancel() or PendingIntent.cancel() error message : " + e.getMessage());
    }
  }

  public static SparseArray<NPNotificationData> getLocalNotifications(Context context) {
    return GNPersistent.getAll(context);
  }

  /**
   * 이제 필요없는 함수
   */
  @Deprecated
  public static void clearLocalNotifications(Context context) {
    // Deletes every stored record without touching AlarmManager, so alarms that are already set
    // stay scheduled.
    GNPersistent.deleteAll(context);
  }

  public static void dispatch(Context context, NPNotificationData data) {
    Calendar c = Calendar.getInstance();
    // The offsets are added to the current time; for example, hour 2, minute 30 and zero elsewhere
    // schedule the alarm 2h30m from now. The result is written back as an absolute time with
    // pushType 0.
    if(data.pushType == 1){ //PushType Relative
      c.add(Calendar.YEAR, data.time.year);
      c.add(Calendar.MONTH, data.time.month);
      c.add(Calendar.DAY_OF_MONTH, data.time.day);
      c.add(Calendar.HOUR_OF_DAY, data.time.hour);
      c.add(Calendar.MINUTE, data.time.minute);
      c.add(Calendar.SECOND, data.time.sec);

      data.pushType = 0;
      data.time.year = c.get(Calendar.YEAR);
      // Calendar months run 0 to 11 while the stored month runs 1 to 12. A month is therefore
      // incremented here and decremented in the absolute branch.
      data.time.month = c.get(Calendar.MONTH) + 1;
      data.time.day = c.get(Calendar.DAY_OF_MONTH);
      data.time.hour = c.get(Calendar.HOUR_OF_DAY);
      data.time.minute = c.get(Calendar.MINUTE);
      data.time.sec = c.get(Calendar.SECOND);
    }else if(data.pushType == 0){
      c.set(Calendar.YEAR, data.time.year);
      c.set(Calendar.MONTH, data.time.month - 1);
      c.set(Calendar.DAY_OF_MONTH, data.time.day);
      c.set(Calendar.HOUR_OF_DAY, data.time.hour);
      c.set(Calendar.MINUTE, data.time.minute);
      c.set(Calendar.SECOND, data.time.sec);
    }


    ToyLog.d("dispatch alarm regist calendar = " + c);

    // The record is saved after conversion, so it holds the absolute fire time.
    GNPersistent.safe(context, data);

    Intent intent = new Intent(context, NPNotification.class);
    // Using the ID as the action makes each notification's PendingIntent distinct. Dispatching
    // again with the same ID replaces its alarm, and FLAG_UPDATE_CURRENT refreshes the extras.
    intent.setAction("" + data.notificationID);
    intent.putExtra("id", data.notificationID);

    PendingIntent pi = PendingIntent.getBroadcast(
        context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
    );

    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    try{
      // setExactAndAllowWhileIdle can fire during Doze on API 23 and up. On API 19 and up,
      // setExact avoids the inexact batching that set gets from that level on. Older levels use
      // set, which is exact there.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        am.setExact(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
      } else {
        am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pi);
      }
    }catch (Exception e){
      ToyLog.d( "AlarmManager.set() failed. error message : " + e.getMessage());
    }
  }




}
