/*
 * Non-cancelable dialog that shows the nx_progressbar_big_style layout on a transparent window
 * with no title.
 */
package kr.co.callalin.mdev.android.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.dialog.NXDialog;

public class NXProgressDialog extends NXDialog {

    public NXProgressDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        // With setCancelable(false), neither the back key nor a touch outside dismisses the
        // dialog, so whoever shows it must also dismiss it.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.nx_progressbar_big_style);
    }
}
