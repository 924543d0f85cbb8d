/*
 * Shows a forum web page in a full-screen dialog, optionally tied to one forum id passed in the
 * arguments. The first URL goes to the page server's "/auth" endpoint with the client id, npsn and
 * token, and redirects to "/forum" or "/forum/<id>". initContent builds forumURLPrefix to match
 * that redirect target. When the web view reaches that address, checkCanGoBack clears the history
 * and hides the back button. URLs are loaded with the extra headers from getToyHeader.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;

public class NPForumDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NPForumDialog";
    private static final String KEY_FORUM_ID = "forumId";
    /**
     * -1 means no specific forum and selects the plain "/forum" paths.
     */
    private int forumId;
    private String forumURLPrefix;

    public static NPForumDialog newInstance(Activity activity, NXPWebInfo info, int forumId) {

        NPForumDialog f = new NPForumDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putInt(KEY_FORUM_ID, forumId);
        args.putString("web_info", NXJsonUtil.toJsonString(info));
        f.setArguments(args);

        return f;
    }

    @Override
    public String getDialogName() {
        return "forum";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    public void initContent(Dialog dialog) {
        // The id is read before super.initContent, but forumURLPrefix is only set after it, so a
        // checkCanGoBack call made earlier compares against null and never matches.
        forumId = getArguments().getInt(KEY_FORUM_ID, -1);

        super.initContent(dialog);

        if (forumId != -1) {
            // For forumId 12 this gives "<server>/forum/12", the same path getURL puts in
            // redirect_uri.
            forumURLPrefix = getPageServerUrl() + "/forum/" + forumId;
        } else {
            forumURLPrefix = getPageServerUrl() + "/forum";
        }
    }

    @Override
    protected String getURL() {
        NXToySession session = NXToySessionManager.getInstance().getSession();
        NXToyCommonPreferenceController prefController = NXToyCommonPreferenceController.getInstance();
        StringBuilder sb = new StringBuilder();
        // Result looks like "<server>/auth?client_id=…&npsn=…&np_token=…&redirect_uri=/forum/12",
        // with the session values appended as they are.
        sb.append(getPageServerUrl());
        sb.append("/auth?");
        sb.append("client_id=");
        sb.append(prefController.getServiceClientId());
        sb.append("&npsn=");
        sb.append(session.getNpsn());
        sb.append("&np_token=");
        sb.append(session.getNptoken());
        sb.append("&redirect_uri=/forum");
        if (forumId != -1) {
            sb.append("/");
            sb.append(forumId);
        }

        return sb.toString();
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void checkCanGoBack(WebView view, String url) {
                // The else branch only ever shows the button, so after it is shown it stays
                // visible until the forum root is reached again.
                if (url.equals(forumURLPrefix)) {
                    view.clearHistory();
                    if (backButton != null) {
                        backButton.setVisibility(View.INVISIBLE);
                    }
                } else if (view.canGoBack() && backButton != null) {
                    backButton.setVisibility(View.VISIBLE);
                }
            }

        };
    }

    @Override
    public void loadURL(String url) {
        // Loads into whichever web view is current, passing the headers from getToyHeader.
        currentWebView.loadUrl(url, getToyHeader());
    }
}
