/*
 * Wraps NXDialog as a transparent, untitled progress dialog whose show and dismiss can be called
 * from any thread. Both record the requested state in isShow and send the real window call through
 * runOnUiThread, which runs it inline on the main thread or posts it to a main-looper Handler. The
 * posted show checks isShow again, so a dismiss that lands before the post runs cancels the show.
 * Nothing is shown or dismissed once the owner activity is finishing.
 */
package kr.co.callalin.toy.android.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NXDialog;

public class NPLoadingDialog extends NXDialog {
    /**
     * Bound to the main looper so that runnables posted from any caller thread run on the UI
     * thread.
     */
    private Handler handler;

    public NPLoadingDialog(Activity context) {
        super(context);
        setOwnerActivity(context);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * This is the requested visibility, not the window state. It is set before any posting, so
     * isShowing reports true as soon as show() is called.
     */
    private boolean isShow = false;
    private boolean isCancelable = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.nx_progressbar_big_style);
    }

    @Override
    public void dismiss() {
        isShow = false;

        if (getOwnerActivity().isFinishing()) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The qualified super call reaches NXDialog.dismiss directly; calling dismiss()
                // here would re-enter this override.
                NPLoadingDialog.super.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isCancelable) {
            super.onBackPressed();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        isCancelable = flag;
    }

    @Override
    public void show() {
        isShow = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dismiss() that ran between the post and this runnable has cleared the flag, so
                // the show is dropped.
                if (!isShow) {
                    return;
                }
                if (getOwnerActivity().isFinishing()) {
                    isShow = false;
                    return;
                }

                NPLoadingDialog.super.show();
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public boolean isShowing() {
        return isShow;
    }
}
