// Stand-in for Google Play games services' GamesStatusCodes (not served on Maven Central): the status codes its
// stand-in answers, and their names.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
    public static final int STATUS_ACHIEVEMENT_NOT_INCREMENTAL = 3002;
    public static final int STATUS_ACHIEVEMENT_UNLOCKED = 3003;

    private GamesStatusCodes() {
    }

    public static String getStatusString(int statusCode) {
        switch (statusCode) {
            case STATUS_OK:
                return "STATUS_OK";
            case STATUS_ACHIEVEMENT_UNKNOWN:
                return "STATUS_ACHIEVEMENT_UNKNOWN";
            case STATUS_ACHIEVEMENT_NOT_INCREMENTAL:
                return "STATUS_ACHIEVEMENT_NOT_INCREMENTAL";
            case STATUS_ACHIEVEMENT_UNLOCKED:
                return "STATUS_ACHIEVEMENT_UNLOCKED";
            default:
                return "unknown games status code: " + statusCode;
        }
    }
}
