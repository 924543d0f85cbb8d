/*
 * Shows a web page in a dialog. A WebView is built in code, placed in the layout's container, and
 * loads the URL from the arguments with an x-toy-locale header. Every link the page navigates to
 * is reloaded through the same header-adding call. The WebViewClient shows and hides the progress
 * dialog and the close and back buttons as pages start and finish. On a load error it hides the
 * WebView and shows either a network toast or an alert with the error description. Back goes
 * through the web history before closing the dialog.
 */
package kr.co.callalin.android.sns.email.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.android.sns.email.util.NPLocalizedStringWrapper;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NPEmailWebDialog extends NPDialogBase {
    public static final String TAG = "NPEmailWebDialog";
    public static final String KEY_URL = "url";

    /**
     * Created in initView rather than inflated, then added to webViewContainer.
     */
    private WebView webView;
    private Button backButton;
    private Button closeButton;

    private FrameLayout webViewContainer;
    private NPLocalizedStringWrapper stringWrapper;

    /**
     * Reset at each page start and set on any load error. onPageFinished makes the WebView visible
     * again only if no error happened during that load.
     */
    private boolean webViewErrorFlag;

    public static NPEmailWebDialog newInstance(Activity activity, String url){
        NPEmailWebDialog dialog = new NPEmailWebDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));
        bundle.putString(KEY_URL, url);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView() {
        // initView sets the dialog's content and creates webView, so it must run before loadUrl.
        initView(getDialog());
        // Used by getWebViewClientErrorText and by the error alert's button text.
        stringWrapper = new NPLocalizedStringWrapper(getActivity());

        String url = getArguments().getString(KEY_URL);
        // Dismissed in onPageFinished. onPageStarted also shows it for each later navigation.
        progressDialog.show();
        // The first load carries the locale header, just like the navigations routed through
        // shouldOverrideUrlLoading.
        webView.loadUrl(url, getToyExtraHeader());
        return getView();
    }

    private void initView(Dialog dialog) {
        dialog.setContentView(R.layout.nxp_common_web);
        webView = new WebView(getActivity());
        webView.setBackgroundResource(R.color.nxp_color_common_webview_background);
        // JavaScript is enabled, and scripts may open windows without a user gesture.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new NXPWebViewClient());
        WebSettings settings = webView.getSettings();
        // Together these two settings lay the page out at its own viewport width and zoom out to
        // fit the dialog.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webViewContainer = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        webViewContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        backButton = (Button) dialog.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                // The on-screen back button shares the hardware back path, so it steps through web
                // history first.
                onBackPressed();
            }
        });

        closeButton = (Button) dialog.findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a page is loading.
        if( progressDialog != null && progressDialog.isShowing() ) return;

        // Goes back one history entry when possible. Only with no history left does the dialog
        // itself handle back.
        if( webView.canGoBack() ){
            webView.goBack();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Connect, host-lookup and unknown errors map to the localized network message. Every other
     * code gives "", which onReceivedError takes as the cue to show an alert with the raw
     * description instead.
     */
    protected String getWebViewClientErrorText(int errorCode) {
        String errorMessage = "";
        switch (errorCode) {
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_UNKNOWN:
                //error - 네트워크 확인해주세요
                //error - can't connect to network
                errorMessage = stringWrapper.getString(R.string.npres_check_network);
                break;
            default:
                break;
        }
        return errorMessage;
    }

    private Map<String, String> getToyExtraHeader() {
        Map<String, String> headerMap = new HashMap<>();
        // Underscores in the stored locale are turned into hyphens, so "ko_KR" is sent as "ko-KR".
        headerMap.put("x-toy-locale", NXToyCommonPreferenceController.getInstance().getLocale().replace("_", "-"));
        return headerMap;
    }

    public class NXPWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Both buttons are hidden while a page loads, and onPageFinished restores them.
            webViewErrorFlag = false;
            closeButton.setVisibility(View.INVISIBLE);
            if( backButton != null )
                backButton.setVisibility(View.INVISIBLE);
            // The progress dialog is not shown once the activity is finishing.
            if( !getActivity().isFinishing() )
                progressDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Buttons are restored only when progress is still showing. So a second finish
            // callback for the same load does not repeat this.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                closeButton.setVisibility(View.VISIBLE);
                checkCanGoBack(view, url);
            }

            // After an error the view stays GONE until a later load finishes cleanly.
            if( webViewErrorFlag == false ) {
                view.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is reloaded through this WebView with the locale header. Returning
            // true tells the WebView not to load the original request itself.
            webView.loadUrl(url, getToyExtraHeader());
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.e("WebViewERROR", "errorCode "+errorCode+" description " + description + " url " + failingUrl);
            webViewErrorFlag = true;
            // The WebView is hidden so the failed page is not shown under the toast or alert.
            view.setVisibility(View.GONE);

            String errorMessage = getWebViewClientErrorText(errorCode);

            // A non-empty message means one of the network error codes.
            if (NXStringUtil.isNotNull(errorMessage)) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            } else {

                // For any other code, an alert shows the WebView's own description, and its
                // confirm button calls dismiss.
                new NXPAlertDialog.Builder(getActivity())
                        .setMessage(description)
                        .setPositiveButton(stringWrapper.getString(R.string.confirm),
                                new NXClickListener() {
                                    @Override
                                    protected void onSwallowClick(View v) {
                                        dismiss();
                                    }
                                }).create().show();
            }
        }

        /**
         * Reveals the back button only when history exists. It is never hidden here, since
         * onPageStarted already hides it at each load.
         */
        public void checkCanGoBack(WebView view, String url) {
            if (view.canGoBack()) {
                if (backButton != null)
                    backButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
