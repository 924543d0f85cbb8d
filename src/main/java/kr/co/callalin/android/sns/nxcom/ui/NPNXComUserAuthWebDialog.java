/*
 * Web dialog for member identity verification. newInstance stores the theme, session and the
 * appcrypt value in the arguments, and createView builds the base view, then calls initNXAuth.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 넥슨 회원 본인 인증 페이지 (서버가 준 appcrypt 로 연다)
 */
public class NPNXComUserAuthWebDialog extends NPNXComWebDialog {

    public static final String TAG = "NPNXComUserAuthWebDialog";

    public static NPNXComUserAuthWebDialog newInstance(Activity activity, String appcrypt, String session) {
        NPNXComUserAuthWebDialog dialog = new NPNXComUserAuthWebDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_SESSION, session);
        // Stored under the inherited KEY_APPCRYPT key, not a key defined in this class.
        bundle.putString(KEY_APPCRYPT, appcrypt);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView() {
        View view = super.createView();
        initNXAuth();
        return view;
    }
}
