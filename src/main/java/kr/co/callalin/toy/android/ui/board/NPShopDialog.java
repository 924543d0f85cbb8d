/*
 * Shows the web shop page in a full-screen dialog and turns special links from that page into app
 * actions. The web view client catches navigations that start with the webshop prefix and reads
 * their linktype and link query parameters. URL_SCHEME opens the link with an ACTION_VIEW intent
 * and then closes the dialog. META passes the link to the listener set through setResultListener
 * and then closes the dialog. onDestroy stops and destroys every web view in webViewList before
 * the base teardown.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.auth.result.NXToyWebShopResult;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.listener.NPListener;

/**
 * 웹상점 페이지를 사용한다.
 *
 */
public class NPShopDialog extends NPWebDialogFullScreen {
    public static final String TAG = "NPShopDialog";

    /**
     * 1) webshop 스키마
     * 웹상점 페이지가 앱으로 요청을 전달할 때 사용하는 URL 접두어
     * <p>
     * 2) Link 타입
     * "URL_SCHEME" : link 값을 url scheme으로 실행.
     * "META" : link 값을 meta 값으로 리스너에 전달.
     * <p>
     * 3) 실제 이동할 링크 또는 meta 값
     */
    private static final String NP_COMMON_PREFIX = "webshop://shop.mp.vendor.example?";
    private static final String NP_QUERY_PARAMETER_LINKTYPE = "linktype";
    private static final String NP_QUERY_PARAMETER_LINK = "link";
    private static final String NP_LINKTYPE_URL_SCHEME = "URL_SCHEME";
    private static final String NP_LINKTYPE_META = "META";

    private NPListener resultListener;

    public static NPShopDialog newInstance(Activity activity, NXPWebInfo info) {

        NPShopDialog f = new NPShopDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(info));
        f.setArguments(args);

        return f;
    }

    @Override
    public String getDialogName() {
        return "webshop";
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }



    @Override
    protected void loadURL(String url) {
        // Wide-viewport mode is turned off before each load handed to the base class.
        currentWebView.getSettings().setUseWideViewPort(false);
        super.loadURL(url);
    }

    private void showAlert(String msg) {
        new NXPAlertDialog.Builder(getActivity())
                .setMessage(msg)
                .show();
    }

    @Override
    public void onDestroy() {
        // With no list there are no views to tear down, and only the base onDestroy runs.
        if(webViewList == null) {
            super.onDestroy();
            return;
        }

        for(int i=0; i<webViewList.size(); i++) {
            if(webViewContainer != null) {
                // Views are detached from the container before being destroyed.
                webViewContainer.removeAllViews();
            }

            WebView webView = webViewList.get(i);

            // Each view is stopped, blanked and stripped of its cache and child views before
            // destroy().
            webView.stopLoading();

            webView.loadUrl("about:blank");

            webView.clearCache(true);

            webView.destroyDrawingCache();

            webView.removeAllViews();
            webView.destroy();
        }

        // Emptying the list drops the references to the destroyed views.
        webViewList.clear();

        if(resultListener != null) {
            resultListener = null;
        }

        super.onDestroy();
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ToyLog.d("webshop url:"+url);
                if (!url.startsWith(NP_COMMON_PREFIX)) return super.shouldOverrideUrlLoading(view, url);

                String linkType = Uri.parse(url).getQueryParameter(NP_QUERY_PARAMETER_LINKTYPE);
                // A shop link without linktype shows an alert and closes the dialog at once.
                if (NXStringUtil.isNull(linkType)) {
                    showAlert("Linktype is empty.");
                    dismiss();
                    return true;
                }

                // getQueryParameter returns the decoded value, so a percent-encoded link arrives
                // in its plain form.
                String link = Uri.parse(url).getQueryParameter(NP_QUERY_PARAMETER_LINK);
                // The comparison is case-sensitive, so "meta" or "url_scheme" matches neither
                // branch and the URL goes to the base client.
                if (linkType.equals(NP_LINKTYPE_URL_SCHEME)) {
                    try {

                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        // If starting the activity throws, for example because no app handles the
                        // link, an alert is shown and the dialog stays open. On success this
                        // branch does not return, so the result of the base
                        // shouldOverrideUrlLoading call at the end is returned.
                        startActivity(intent);
                        dismiss();
                    } catch (Exception e) {
                        showAlert("The scheme cannot be called.");
                        return true;
                    }
                } else if (linkType.equals(NP_LINKTYPE_META)){
                    if (resultListener != null) {
                        NXToyWebShopResult result = new NXToyWebShopResult();
                        // The raw link value becomes the meta, tagged with the WebShop request
                        // value.
                        result.result.meta = link;
                        result.requestTag = NXToyRequestTag.WebShop.getValue();
                        resultListener.onResult(result);
                        dismiss();
                    } else {
                        // Without a listener the dialog stays open and only the alert appears, but
                        // the navigation is still consumed.
                        showAlert("The listener is not registered.");
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    /**
     * Must be set before the page sends a META link; onDestroy clears it.
     */
    public void setResultListener(NPListener resultListener) {
        this.resultListener = resultListener;
    }

}
