/*
 * WebView with JavaScript on that loads a page by GET or POST and reports finish and error events
 * to one listener, which each loadUrl or goBack call replaces.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.util.NXStringUtil;

import java.nio.charset.Charset;

/**
 * 게임 화면 위에 여백을 두고 붙는 웹뷰. 주소를 열고 그 결과를 리스너에 알린다.
 */
public class NXPCustomWebView extends WebView {

    public interface NXPCustomWebViewListener {
        void onLoadCompleted(String url);

        void onError(int errorCode, String description, String failUrl);
    }

    private NXPCustomWebViewListener listener;

    public NXPCustomWebView(Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the most recently passed listener hears about a page; a null listener
                // silences both callbacks.
                if (listener != null) {
                    listener.onLoadCompleted(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onError(errorCode, description, failingUrl);
                }
            }
        });
    }

    public void loadUrl(String url, String postData, NXPCustomWebViewListener listener) {
        this.listener = listener;
        // postData accepted by NXStringUtil.isNotNull turns the load into a POST whose body is its
        // UTF-8 bytes; otherwise the page is loaded plainly.
        if (NXStringUtil.isNotNull(postData)) {
            postUrl(url, postData.getBytes(Charset.forName("UTF-8")));
        } else {
            loadUrl(url);
        }
    }

    public void goBack(NXPCustomWebViewListener listener) {
        this.listener = listener;
        goBack();
    }

    public void clear() {
        // The listener is dropped first so stopping the load reports nothing; after destroy the
        // view must not be used again.
        listener = null;
        stopLoading();
        destroy();
    }
}
