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
        dialog.showDialog(activity, webInfo.isFullScreen() ? NPWebDialogFullScreen.TAG : NPWebDialogTitleBar.TAG);
    }

    /**
     * 고객센터(Page 서버 /cc)를 띄운다. params 는 게임 메타 정보로 페이지에 전달된다.
     */
    public void showHelpCenter(Activity activity, Map<String, Object> params) {
        NXPWebInfo webInfo = new NXPWebInfo();
        webInfo.setUrl(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page).getUrl() + "/cc");
        NPCSDialog.newInstance(activity, webInfo, params == null ? "" : NXJsonUtil.toJsonString(params)).showDialog(activity, NPCSDialog.TAG);
    }
}
