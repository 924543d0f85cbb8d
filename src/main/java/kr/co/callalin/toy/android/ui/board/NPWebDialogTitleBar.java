/*
 * Same as the full-screen web dialog but with the title-bar layout, whose title view shows the
 * title from the NXPWebInfo.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

/**
 * 제목 줄이 있는 웹 다이얼로그 (제목은 webInfo 의 title)
 */
public class NPWebDialogTitleBar extends NPWebDialogFullScreen {
    public static final String TAG = "NPWebDialogTitleBar";

    public static NPWebDialogTitleBar newInstance(Activity activity, NXPWebInfo webInfo) {
        NPWebDialogTitleBar dialog = new NPWebDialogTitleBar();
        dialog.setArguments(makeArguments(activity, webInfo));
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nxp_web_title_bar;
    }

    @Override
    void initContent(Dialog dialog) {
        // Must run first: it parses webInfo and sets the content view that the title lookup below
        // relies on.
        super.initContent(dialog);
        ((TextView) dialog.findViewById(R.id.title)).setText(webInfo.getTitle());
    }
}
