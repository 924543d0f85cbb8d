/*
 * Plain Dialog subclass that NXProgressDialog extends; it adds nothing to Dialog.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.Dialog;
import android.content.Context;

public class NXDialog extends Dialog {

    public NXDialog(Context context) {
        super(context);
    }
}
