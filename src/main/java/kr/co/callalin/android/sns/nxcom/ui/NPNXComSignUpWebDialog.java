/*
 * Builds a sign-up web dialog whose arguments carry a session, email id and nickname, then feeds
 * the email id and nickname to initNXJoin once the inherited view is built. Create it through
 * newInstance, because createView reads the arguments bundle that newInstance sets.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class NPNXComSignUpWebDialog extends NPNXComWebDialog {

    public static final String TAG = "NPNXComSignUpWebDialog";
    public static final String KEY_EMAIL_ID = "emailId";
    public static final String KEY_NICK_NAME = "nickName";

    public static NPNXComSignUpWebDialog newInstance(Activity activity, String session, String emailId, String nickName) {
        NPNXComSignUpWebDialog dialog = new NPNXComSignUpWebDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString("session", session);
        bundle.putString(KEY_EMAIL_ID, emailId);
        bundle.putString(KEY_NICK_NAME, nickName);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView() {

        View view = super.createView();

        // This runs after super.createView so the inherited view exists first. A key missing from
        // the bundle arrives here as null.
        initNXJoin(getArguments().getString(KEY_EMAIL_ID), getArguments().getString(KEY_NICK_NAME) );
        return view;
    }
}
