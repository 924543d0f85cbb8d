package kr.co.callalin.mdev.android.push.local;

/**
 * 로컬 푸시 하나 (pushType 0: time 이 절대 시각 (month 1~12), 1: time 만큼 지난 시각)
 */
public class NPNotificationData {
    public int notificationID;
    public String message;
    public String meta;
    public int pushType;
    public Time time;

    public static class Time {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int sec;
    }
}
