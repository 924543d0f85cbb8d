// Stand-in for Google Play services' PendingResult (not served on Maven Central): the result of a call, handed to
// its callback on the main looper, as Play services delivers it.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(@NonNull final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
