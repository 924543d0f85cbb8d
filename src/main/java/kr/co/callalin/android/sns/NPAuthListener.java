/*
 * Callback for an auth call: error code, detail text, result bundle.
 */
package kr.co.callalin.android.sns;

import android.os.Bundle;

public interface NPAuthListener {
    void onResult(int errorCode, String errorDetail, Bundle bundle);
}
