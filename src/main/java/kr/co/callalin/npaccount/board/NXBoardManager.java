/*
 * Opens web dialogs for general pages and for the help center. showWeb picks a full-screen or
 * title-bar dialog from the web info and keeps it so closeWeb can dismiss it later; showHelpCenter
 * builds its URL from the configured Page server.
 */
package kr.co.callalin.npaccount.board;

import android.app.Activity;
import android.content.Context;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.board.NPCSDialog;
import kr.co.callalin.toy.android.ui.board.NPWebDialogBase;
import kr.co.callalin.toy.android.ui.board.NPWebDialogFullScreen;
import kr.co.callalin.toy.android.ui.board.NPWebDialogTitleBar;

/**
 * 웹 화면(게시판, 약관, 배너 랜딩)을 띄운다.
 */
public class NXBoardManager {

    private static volatile NXBoardManager instance;

    // showWeb 으로 띄운 화면 (closeWeb 이 닫는다)
    private NPWebDialogBase webDialog;

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock ensure
     * only one instance is created across threads.
     */
    public static NXBoardManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NXBoardManager.class) {
                if (instance == null) {
                    instance = new NXBoardManager();
                }
            }
        }
        return instance;
    }

    private NXBoardManager() {
    }

    public void showWeb(Activity activity, NXPWebInfo webInfo, NPCloseListener closeListener) {
        NPWebDialogBase dialog = webInfo.isFullScreen()
                ? NPWebDialogFullScreen.newInstance(activity, webInfo)
                : NPWebDialogTitleBar.newInstance(activity, webInfo);

        // 스킴 리스너는 다이얼로그 인자(JSON)로 옮겨지지 않으므로 직접 넘긴다
        dialog.setSchemeActions(webInfo.getSchemeActions());
        dialog.setCloseListener(closeListener);
        // The tag uses the same isFullScreen test as the dialog choice, so it always matches the
        // dialog type.
        dialog.showDialog(activity, webInfo.isFullScreen() ? NPWebDialogFullScreen.TAG : NPWebDialogTitleBar.TAG);
        // Only the latest dialog is kept; a second showWeb replaces this reference, and closeWeb
        // then dismisses only the newest one.
        webDialog = dialog;
    }

    public void closeWeb() {
        // Does nothing when no dialog is tracked, and clears the field so a second call is a
        // no-op.
        if (webDialog != null) {
            webDialog.dismiss();
            webDialog = null;
        }
    }

    public void showHelpCenter(Activity activity, Map<String, Object> params) {
        showHelpCenter(activity, params, null);
    }

    /**
     * 고객센터 페이지(Page 서버 /cc). params 는 게임 메타 정보(gameMetaInfo)로 페이지에 넘어간다.
     */
    public void showHelpCenter(Activity activity, Map<String, Object> params, NPCloseListener closeListener) {
        String pageUrl = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page).getUrl();
        // When params is null the dialog receives null instead of a JSON string.
        NPCSDialog dialog = NPCSDialog.newInstance(activity, new NXPWebInfo(pageUrl + "/cc"), params == null ? null : NXJsonUtil.toJsonString(params));
        dialog.setCloseListener(closeListener);
        dialog.showDialog(activity, NPCSDialog.TAG);
    }
}
