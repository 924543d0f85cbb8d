/*
 * Callback for a friends query: code, message, more-pages flag, users.
 */
package kr.co.callalin.android.sns;

import java.util.List;

public interface NPAuthFriendsListener {
    void onResult(int code, String message, boolean hasNext, List<NPAuthUser> users);
}
