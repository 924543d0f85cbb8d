/*
 * Full-screen alert: FullBuilder only overrides create, and Builder.show calls create, so show
 * also builds an NXPFullAlertDialog with the full-screen theme.
 */
package kr.co.callalin.toy.android.ui.common;

import android.content.Context;

/**
 * 화면 전체를 덮는 NXPAlertDialog
 */
public class NXPFullAlertDialog extends NXPAlertDialog {

    protected NXPFullAlertDialog(FullBuilder builder) {
        super(builder, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
    }

    public static class FullBuilder extends NXPAlertDialog.Builder {

        public FullBuilder(Context context) {
            super(context);
        }

        @Override
        public NXPAlertDialog create() {
            return new NXPFullAlertDialog(this);
        }
    }
}
