/*
 * Web dialog for identity verification during sign-up. newInstance stores the theme, session,
 * target url and query in the arguments. createView passes the url and query to initNXJoinAuth
 * once the base view is built.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 회원 가입 페이지가 띄우는 본인 인증 팝업 (url 에 query 를 POST 한다). 인증이 끝나면 결과 query 를 KEY_RESULT 로 돌려준다.
 */
public class NPNXComSignUpUserAuthWebDialog extends NPNXComWebDialog {

    public static final String TAG = "NPNXComSignUpUserAuthWebDialog";
    public static final String KEY_URL = "url";
    public static final String KEY_QUERY = "query";

    public static NPNXComSignUpUserAuthWebDialog newInstance(Activity activity, String session, String url, String query) {
        NPNXComSignUpUserAuthWebDialog dialog = new NPNXComSignUpUserAuthWebDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_SESSION, session);
        bundle.putString(KEY_URL, url);
        bundle.putString(KEY_QUERY, query);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView() {
        View view = super.createView();
        // A missing url or query reaches initNXJoinAuth as null, since getString is given no
        // default here.
        initNXJoinAuth(getArguments().getString(KEY_URL), getArguments().getString(KEY_QUERY));
        return view;
    }
}
