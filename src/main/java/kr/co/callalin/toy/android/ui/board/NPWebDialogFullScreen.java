/*
 * Full-screen web dialog: newInstance stores the theme and the NXPWebInfo as a JSON string in the
 * arguments, onCreateDialog creates the first WebView, and initContent parses the info back,
 * inflates the layout from getLayoutId and places that WebView in its container. Subclasses change
 * the layout by overriding getLayoutId and add to initContent.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

/**
 * 화면 전체의 웹 다이얼로그 (뒤로, 닫기 버튼과 웹뷰)
 */
public class NPWebDialogFullScreen extends NPWebDialogBase {
    public static final String TAG = "NPWebDialogFullScreen";

    public static NPWebDialogFullScreen newInstance(Activity activity, NXPWebInfo webInfo) {
        NPWebDialogFullScreen dialog = new NPWebDialogFullScreen();
        dialog.setArguments(makeArguments(activity, webInfo));
        return dialog;
    }

    /**
     * Package-level and static so NPWebDialogTitleBar builds the same arguments; only JSON text
     * goes in the Bundle.
     */
    static Bundle makeArguments(Activity activity, NXPWebInfo webInfo) {
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_WEB_INFO, NXJsonUtil.toJsonString(webInfo));
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // initContent adds currentWebView to the container, so it has to exist before initContent
        // runs.
        if (dialog != null) {
            // initContent 가 붙일 첫 웹뷰
            currentWebView = new WebView(getActivity());
        }
        return dialog;
    }

    protected int getLayoutId() {
        return R.layout.nxp_web_full_screen;
    }

    @Override
    void initContent(Dialog dialog) {
        // A missing key falls back to the JSON text "{}" instead of null.
        webInfo = NXJsonUtil.fromObject(getArguments().getString(KEY_WEB_INFO, "{}"), NXPWebInfo.class);

        // Any layout returned by getLayoutId needs the webViewContainer, btnBack, btnClose and
        // npcommon_progress_bar ids, as they are looked up here.
        dialog.setContentView(getLayoutId());
        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(currentWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        backButton = dialog.findViewById(R.id.btnBack);
        closeButton = dialog.findViewById(R.id.btnClose);
        progressBar = (ProgressBar) dialog.findViewById(R.id.npcommon_progress_bar);
    }

    @Override
    List<Integer> getManagedViewIdList() {
        return Arrays.asList(R.id.btnBack, R.id.title);
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    public String getDialogName() {
        return "web";
    }
}
