/*
 * Handles window.open by asking the delegate for a new WebView and passing it back through the
 * WebViewTransport in resultMsg. window.close is forwarded to the delegate.
 */
package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 페이지가 여는 새 창(window.open)과 닫는 창(window.close)을 delegate 에 맡긴다.
 */
public class NXWebChromeClient extends WebChromeClient {

    public interface NXWebChromeClientDelegate {
        WebView createWindow();

        void closeWindow();
    }

    private final Activity activity;
    private final NXWebChromeClientDelegate delegate;

    public NXWebChromeClient(Activity activity, NXWebChromeClientDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning false tells WebView that no window was created, so nothing opens while the
        // activity is finishing or missing.
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(delegate.createWindow());
        // The page loads into the new WebView only once the message carrying the transport has
        // been sent.
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        delegate.closeWindow();
    }
}
