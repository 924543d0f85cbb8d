/*
 * Optional debug pause between order steps. Unless skipped, a YES/NO dialog titled with the step
 * name is posted to the main thread on the activity from NexonStore.getActivityForDebug. YES
 * continues with a null error, while NO or a cancel passes BillingInvalidTransactionStateError so
 * the caller can abort. With no debug activity, it continues immediately with no error.
 */
package com.callalin.platform.store.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.callalin.platform.store.NexonStore;

public class BreakPoint {

    interface ActionCallback {
        void onContinued(Error error);
    }

    public static void checkContinue(final String title, boolean skipCheck, final ActionCallback callback) {
        // When skipped, the callback runs synchronously on the caller's thread, before
        // checkContinue returns.
        if (skipCheck) {
            if (callback != null)
                callback.onContinued(null);
            return;
        }

        // Dialogs must be built and shown on the main thread. The post also means the callback
        // runs later, on the main thread, rather than inside this call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = NexonStore.getActivityForDebug();
                if (activity == null) {
                    if (callback != null)
                        callback.onContinued(null);
                    return;
                }

                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage("Continue?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null)
                                    callback.onContinued(null);
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    callback.onContinued(Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError));
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (callback != null) {
                                    callback.onContinued(Error.createError(Constants.ErrorCode.BillingInvalidTransactionStateError));
                                }
                            }
                        })
                        .create();

                // Touching outside cannot dismiss the dialog, so a cancel comes only from the back
                // key. It ends the step the same way as NO.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
    }
}
