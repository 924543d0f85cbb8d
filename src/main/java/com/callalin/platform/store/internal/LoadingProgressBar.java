/*
 * Shows one blocking spinner dialog over an activity and removes it again. A static field holds
 * that single dialog, and both methods lock on the class, so each show replaces whatever dialog
 * was left before.
 */
package com.callalin.platform.store.internal;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 결제 진행 중 화면을 막는 로딩 표시. 한 번에 하나만 보인다.
 */
public final class LoadingProgressBar {

    private static Dialog dialog;

    private LoadingProgressBar() {
    }

    public static synchronized void show(Activity activity) {
        // Closing first keeps at most one dialog alive, even when the new activity is finishing
        // and nothing replaces it.
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(activity));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public static synchronized void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
