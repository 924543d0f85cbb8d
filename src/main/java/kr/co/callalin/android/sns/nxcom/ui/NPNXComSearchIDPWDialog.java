/*
 * Web dialog for finding a member ID or password. newInstance packs the theme, session and mode
 * into the arguments. createView reads the mode back to choose which page to set up once the base
 * view exists.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 넥슨 회원 아이디 찾기(mode 0) / 비밀번호 찾기(mode 1) 페이지
 */
public class NPNXComSearchIDPWDialog extends NPNXComWebDialog {

    public static final String TAG = "NPNXComSearchIDPWDialog";
    public static final String KEY_MODE = "mode";
    public static final int MODE_SEARCH_ID = 0;
    public static final int MODE_SEARCH_PW = 1;

    public static NPNXComSearchIDPWDialog newInstance(Activity activity, String session, int mode) {
        NPNXComSearchIDPWDialog dialog = new NPNXComSearchIDPWDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_SESSION, session);
        bundle.putInt(KEY_MODE, mode);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView() {
        View view = super.createView();
        // Only mode 1 opens the password page; a missing or any other value falls back to ID
        // search.
        if (getArguments().getInt(KEY_MODE, MODE_SEARCH_ID) == MODE_SEARCH_PW) {
            initSearchPW();
        } else {
            initSearchID();
        }
        return view;
    }
}
