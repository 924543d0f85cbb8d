/*
 * Wraps a Toast so callers can set gravity when creating it and show it later.
 */
package kr.co.callalin.mdev.android.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class NXToast {

    private final Toast toast;

    private NXToast(Toast toast) {
        this.toast = toast;
    }

    /**
     * gravity 가 Gravity.NO_GRAVITY(0) 이면 시스템 기본 위치에 띄운다.
     */
    public static NXToast makeText(Context context, String text, int duration, int gravity) {
        Toast toast = Toast.makeText(context, text, duration);
        if (gravity != Gravity.NO_GRAVITY) {
            // Both offsets are 0, so the toast sits flush at the gravity edge; for example,
            // Gravity.TOP places it at the top with no margin.
            toast.setGravity(gravity, 0, 0);
        }
        return new NXToast(toast);
    }

    public void show() {
        toast.show();
    }
}
