/*
 * Hosts web pages in a dialog and keeps a stack of WebViews, so pages that open new windows get
 * their own view and back navigation can unwind them. createView has the subclass build its layout
 * through initContent, configures the first WebView, loads the URL from webInfo and fills the
 * window. createWindow and closeWindow push and pop WebViews in webViewList and swap them in
 * webViewContainer; this dialog is the chrome client's delegate for those calls. NPWebViewClient
 * toggles the back button and progress bar, routes non-http links to registered scheme actions or
 * to an ACTION_VIEW intent, and reports load errors. Two JavaScript bridges let pages open a file
 * chooser and read device info, and didDismiss stops their callbacks from acting after the dialog
 * closes.
 */
package kr.co.callalin.toy.android.ui.board;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.mdev.android.web.NXPFileChooser;
import kr.co.callalin.mdev.android.web.NXPFileChooserListener;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.android.web.NXPWebSchemeActionListener;
import kr.co.callalin.mdev.android.web.NXWebChromeClient;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult;
import kr.co.callalin.npaccount.listener.NPCloseListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;
import kr.co.callalin.toy.android.ui.util.NXPUIBackupUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NPWebDialogBase extends NPDialogBase implements NXWebChromeClient.NXWebChromeClientDelegate {
    /**
     * Name under which the gallery bridge is exposed to page script; the same constant is used to
     * remove the bridge in onDestroy and closeWindow.
     */
    private static final String GALLERY_INTERFACE_NAME = "Android";
    private static final String META_INFO_INTERFACE_NAME = "npaInfo";
    protected static final String TAG = "NPWebDialogBase";

    protected static final String KEY_WEB_INFO = "web_info";
    protected static final String KEY_URL = "url";
    protected static final String KEY_TITLE = "title";

    protected FrameLayout webViewContainer;
    protected WebView currentWebView;
    protected View backButton;
    protected View closeButton;
    protected ProgressBar progressBar;

    protected NXToyLocaleManager localeManager;
    protected NPCloseListener closeListener;

    protected NXPWebInfo webInfo;

    /**
     * Prefix-to-listener pairs that handleURLScheme checks in list order for every non-http URL;
     * the first match wins.
     */
    protected List<NXPWebInfo.NXPSchemeAction> schemeActions;

    private WebViewClient webViewClient;
    /**
     * Set by onReceivedError and not reset anywhere in this class, so after any failed load
     * onPageFinished no longer forces the WebView visible.
     */
    private boolean webViewErrorFlag;
    /**
     * Set at the end of onDismiss; the gallery bridge and the file chooser callback read it so
     * they do nothing once the dialog is gone.
     */
    protected boolean didDismiss = false;

    /**
     * Holds the dialog weakly, so the bridge object registered on a WebView does not keep the
     * dialog reachable after it is released.
     */
    private static class NXPGalleryInterface {
        private WeakReference<NPWebDialogBase> ownerDialog;

        public NXPGalleryInterface(NPWebDialogBase ownerDialog) {
            this.ownerDialog = new WeakReference<NPWebDialogBase>(ownerDialog);
        }

        /**
         * Called by page script as Android.open(id); returns quietly when the dialog has been
         * collected or dismissed, otherwise passes the element id on to callGallery.
         */
        @JavascriptInterface
        public void open(String uploadElementId) {
            NPWebDialogBase owner = ownerDialog.get();
            if (owner == null) {
                ToyLog.dd("ownerDialog is null");
                return;
            }

            if (owner.didDismiss) {
                ToyLog.dd("ownerDialog did dismiss");
                return;
            }

            owner.callGallery(uploadElementId);
        }
    }

    private static class NXPMetaInfoInterface {
        /**
         * Returns a JSON string with the OS release, the device model and a fixed sdk string, for
         * example {"os":"Android 13",...}; if a put throws, only the keys added before it are
         * returned.
         */
        @JavascriptInterface
        public String getMetaInfo() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("os", "Android " + android.os.Build.VERSION.RELEASE);
                jsonObject.put("device", Build.MODEL);
                jsonObject.put("sdk", "1.5.11");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }

    /**
     * Page-type server URL read from the application config manager; nothing in this class calls
     * it.
     */
    protected String getPageServerUrl() {
        return NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Page).getUrl();
    }

    @Override
    public View createView() {
        final Dialog dialog = getDialog();

        // The list is created before initContent and initWebView because initWebView appends to
        // it; initContent must assign currentWebView, which initWebView dereferences straight
        // away.
        webViewList = new ArrayList<WebView>();
        localeManager = NXToyLocaleManager.getInstance();

        initContent(dialog);

        initWebView(currentWebView);
        // loadURL reads webInfo.isEventWeb() before anything else, so webInfo must be set before
        // the view is created even though getURL tolerates null.
        loadURL(getURL());

        Window window = dialog.getWindow();
        if(window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        setHeaderButtonClickListener();
        return getView();
    }

    /**
     * Builds the layout and assigns the view fields; onConfigurationChanged calls it again on the
     * same dialog, so it must cope with running twice.
     */
    abstract void initContent(Dialog dialog);

    public abstract NXToyRequestTag getRequestTag();

    /**
     * Rerun after a configuration change because initContent may replace the button views, which
     * would otherwise have no listeners.
     */
    protected void setHeaderButtonClickListener() {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }


    @Override
    public void onBackPressed() {
        // Back order: history inside the current WebView first, then pop a stacked popup WebView,
        // and only when one WebView with no history remains dismiss the dialog. With two WebViews
        // and no history in the top one, the first press closes the popup and the next press acts
        // on the WebView below.
        hideProgressbar();

        if (currentWebView.canGoBack()) {
            currentWebView.goBack();
        } else if (webViewList.size() > 1) {
            closeWindow();
        } else {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The listener fires at most once, because it is cleared after the call; getRequestTag
        // must not return null here.
        if (closeListener != null) {
            NXToyCloseResult closeResult = new NXToyCloseResult();
            closeResult.screenName = getDialogName();
            closeResult.requestTag = getRequestTag().getValue();
            closeListener.onClose(closeResult);
            closeListener = null;
        }

        didDismiss = true;
    }

    @Override
    public void onDestroy() {
        if (webViewList != null) {
            webViewList.clear();
        }

        // Unbinds both bridges from the current WebView so page script can no longer call into the
        // dialog once it is destroyed.
        if (currentWebView != null) {
            currentWebView.removeJavascriptInterface(GALLERY_INTERFACE_NAME);
            currentWebView.removeJavascriptInterface(META_INFO_INTERFACE_NAME);
        }

        super.onDestroy();
    }

    protected void hideProgressbar() {
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showProgressbar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setCloseListener(NPCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    protected void loadURL(String url) {
        ToyLog.dd("load url:" + url);

        // Branch priority: event pages always use GET with the merged headers from getHeaders,
        // even when post data exists; otherwise non-empty post data is sent as a UTF-8 POST
        // without webInfo's headers; otherwise headers are sent if present; otherwise it is a
        // plain GET.
        if (webInfo.isEventWeb()) {
            currentWebView.loadUrl(url, getHeaders());
        } else if (NXStringUtil.isNotNull(getPostData())) {
            currentWebView.postUrl(url, getPostData().getBytes(Charset.forName("UTF-8")));
        } else if (webInfo.getHeaders() != null && !webInfo.getHeaders().isEmpty()) {
            currentWebView.loadUrl(url, webInfo.getHeaders());
        } else {
            currentWebView.loadUrl(url);
        }
    }

    protected String getURL() {
        if (webInfo == null) {
            return null;
        } else {
            return webInfo.getUrl();
        }
    }

    protected String getPostData() {
        if (webInfo == null) {
            return null;
        } else {
            return webInfo.getPostData();
        }
    }

    protected Map<String, String> getHeaders() {
        if (webInfo == null) {
            return null;
        }

        Map<String, String> headers = webInfo.getHeaders();

        // For event pages, the session, locale and OS entries are put into the map from webInfo,
        // replacing keys with the same name, or into a new map when webInfo has none; other pages
        // get webInfo's headers as they are, possibly null.
        if (webInfo.isEventWeb()) {
            if (headers == null) {
                headers = new HashMap<String, String>();
            }

            for (Map.Entry<String, String> metaInfo : getEventToyHeader().entrySet()) {
                headers.put(metaInfo.getKey(), metaInfo.getValue());
            }
        }
        return headers;

    }

    protected Map<String, String> getToyHeader() {
        Map<String, String> metaInfo = new HashMap<String, String>();
        // Underscores become hyphens, so a locale code "ko_KR" is sent as "ko-KR".
        metaInfo.put("x-toy-locale", NXToyLocaleManager.getInstance().getLocale().getLocaleCode().replace("_", "-"));
        metaInfo.put("x-toy-client-id", NXToyCommonPreferenceController.getInstance().getServiceClientId());

        return metaInfo;
    }

    private Map<String, String> getEventToyHeader() {
        Map<String, String> metaInfo = new HashMap<String, String>();

        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);

        NXToySession session = NXToySessionManager.getInstance().getSession();

        // Session values come from the current NXToySession and are read on every call, so each
        // load sends the session's present npsn, token and code.
        metaInfo.put("x-toy-npsn", String.valueOf(session.getNpsn()));
        metaInfo.put("x-toy-nptoken", session.getNptoken());
        metaInfo.put("x-toy-npacode", session.getNpaCode());

        metaInfo.put("x-toy-country", localeManager.getCountry().getCountryCode());
        // Sends the raw locale code, unlike getToyHeader, which converts underscores to hyphens.
        metaInfo.put("x-toy-language", localeManager.getLocale().getLocaleCode());

        StringBuilder stringBuilder = new StringBuilder();
        // The OS value is "Android_" followed by the release, for example "Android_13".
        stringBuilder.append("Android_");
        stringBuilder.append(android.os.Build.VERSION.RELEASE);

        metaInfo.put("x-toy-os", stringBuilder.toString());

        return metaInfo;
    }

    public void setSchemeActions(List<NXPWebInfo.NXPSchemeAction> schemeActions) {
        this.schemeActions = schemeActions;
    }

    /**
     * Subclasses may return their own client, but closeWindow casts the stored client to
     * NPWebViewClient, so any override has to extend it.
     */
    protected WebViewClient getWebViewClient() {
        return new NPWebViewClient();
    }

    public class NPWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            ToyLog.dd("onPageStarted: " + url);
            // The back button is hidden while loading; onPageFinished decides again through
            // checkCanGoBack.
            if (backButton != null) {
                backButton.setVisibility(View.INVISIBLE);
            }
            if (isNotRunningActivity() == false) {
                showProgressbar();
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onPageFinished(WebView view, String url) {

                ToyLog.dd("onPageFinished: " + url + " progress: " + view.getProgress());
                hideProgressbar();
                checkCanGoBack(view, url);

                // The page is made visible only if no load error has been recorded on this dialog.
                if (webViewErrorFlag == false) {
                    view.setVisibility(View.VISIBLE);
                }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ToyLog.dd("shouldOverrideUrlLoading url :" + url);

            // Any URL starting with "http", which covers https too, is left to the WebView;
            // everything else goes to scheme handlers or to other apps.
            if (url.startsWith("http")) {
                return false;
            }

            if (handleURLScheme(url)) {
                return true;
            }

            // Unmatched schemes go to whatever activity handles ACTION_VIEW. If there is none, the
            // exception is logged and true is still returned, so the WebView never tries to load
            // the URL itself.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (Exception e) {
                ToyLog.d("startActivity exception:" + e.getMessage());
            }

            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            hideProgressbar();

            ToyLog.e("onReceivedError", "errorCode " + errorCode + " description " + description + " url " + failingUrl);

            webViewErrorFlag = true;

            if(isNotRunningActivity() == true) {
                ToyLog.dd("Activity is not running!");
                return;
            }

            // Host lookup, unknown and connect errors produce a short network toast; any other
            // code shows an alert with the WebView's description, and its confirm button dismisses
            // the whole dialog.
            String errorMessage = getWebViewClientErrorText(errorCode);
            if (NXStringUtil.isNotNull(errorMessage)) {
                Toast.makeText(applicationContext, errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                new NXPAlertDialog.Builder(getActivity())
                        .setMessage(description)
                        .setPositiveButton(localeManager.getString(R.string.confirm), new NXClickListener() {
                            @Override
                            protected void onSwallowClick(View view) {
                                dismiss();
                            }
                        }).create().show();
            }
        }

        private boolean handleURLScheme(String loadUrl) {
            if (schemeActions == null || schemeActions.isEmpty() || NXStringUtil.isNull(loadUrl)) {
                return false;
            }

            for (NXPWebInfo.NXPSchemeAction schemeAction : schemeActions) {
                String scheme = schemeAction.getScheme();
                NXPWebSchemeActionListener action = schemeAction.getSchemeActionListener();

                if (NXStringUtil.isNull(scheme) == false && loadUrl.toLowerCase().startsWith(scheme.toLowerCase()) == true && action != null) {
                    String[] dataSplit = loadUrl.split("\\?");

                    String data = "";
                    if (dataSplit.length >= 2) {
                        data = dataSplit[1];
                    }

                    ToyLog.d("Call scheme : " + scheme + " / data : " + data + " / action : " + action);
                    action.actionPerformed(scheme, data);
                    return true;
                }
            }
            return false;
        }

        /**
         * Shows back whenever a popup WebView is stacked, even without history, since back then
         * closes the popup; with one WebView it follows canGoBack.
         */
        public void checkCanGoBack(WebView view, String url) {
            if(backButton == null) {
                return;
            }

            if(webViewList.size() > 1) {
                backButton.setVisibility(View.VISIBLE);
            } else {
                if (view.canGoBack()) {
                    backButton.setVisibility(View.VISIBLE);
                } else {
                    backButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public abstract String getDialogName();

    /**
     * Returns "" for any other code, and the caller treats that as no message and falls back to
     * the alert.
     */
    private String getWebViewClientErrorText(int errorCode) {
        String errorMessage = "";
        switch (errorCode) {
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_UNKNOWN:
            case WebViewClient.ERROR_CONNECT:
                errorMessage = localeManager.getString(com.callalin.npaccount.R.string.npres_check_network);
                break;
        }

        return errorMessage;
    }

    private void initWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // Pages are fetched without the HTTP cache on every load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // javascript
        webSettings.setJavaScriptEnabled(true);
        // Together with multiple-window support, this lets page script open windows, which reach
        // this dialog through the chrome client delegate's createWindow and closeWindow.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        // html5 storage
        webSettings.setDomStorageEnabled(true);

        webSettings.setDatabaseEnabled(true);

        // wide view port
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Every WebView, popups included, gets both bridges, so any page in the stack can call
        // them.
        webView.addJavascriptInterface(new NXPGalleryInterface(this), GALLERY_INTERFACE_NAME);
        webView.addJavascriptInterface(new NXPMetaInfoInterface(), META_INFO_INTERFACE_NAME);

        // Set WebViewClient
        webViewClient = getWebViewClient();
        webView.setWebViewClient(webViewClient);

        webView.setWebChromeClient(new NXWebChromeClient(getActivity(), this));

        // Pushed last and made current, which closeWindow relies on when it pops the top entry as
        // the current WebView.
        webViewList.add(webView);
        currentWebView = webView;
    }

    protected ArrayList<WebView> webViewList;

    @Override
    public WebView createWindow() {
        // The popup replaces whatever the container shows; the previous WebView stays in
        // webViewList and closeWindow re-adds it.
        WebView newWebView = new WebView(getActivity());

        initWebView(newWebView);

        newWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        webViewContainer.removeAllViews();
        webViewContainer.addView(newWebView);
        webViewContainer.setVisibility(View.VISIBLE);

        return newWebView;
    }

    @Override
    public void closeWindow() {
        try {
            // Pops the top entry, which is currentWebView; onBackPressed only calls this with at
            // least two WebViews, and the catch logs any failure.
            webViewList.remove(webViewList.size()-1);

            // remove current WebView
            currentWebView.stopLoading();
            currentWebView.loadUrl("about:blank");
            currentWebView.clearCache(true);
            currentWebView.destroyDrawingCache();
            currentWebView.removeJavascriptInterface(GALLERY_INTERFACE_NAME);
            currentWebView.removeJavascriptInterface(META_INFO_INTERFACE_NAME);
            currentWebView.removeAllViews();

            webViewContainer.removeView(currentWebView);
            currentWebView.destroy();

            currentWebView = webViewList.get(webViewList.size()-1);

            // The previous WebView is attached again because createWindow removed all views from
            // the container before adding the popup.
            webViewContainer.addView(currentWebView);

            ((NPWebViewClient) webViewClient).checkCanGoBack(currentWebView, "");
            // The back button and progress bar are refreshed for the WebView now shown.
            hideProgressbar();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration){
        super.onConfigurationChanged(configuration);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        // Without managed view ids, nothing is rebuilt and the old layout stays.
        List<Integer> managedViewIdList = getManagedViewIdList();
        if (managedViewIdList == null || managedViewIdList.size() == 0) {
            return;
        }

        // The container is emptied first, so the WebView is detached from the old layout before
        // initContent runs.
        if(webViewContainer != null) {
            webViewContainer.removeAllViews();
        }


        // Saves the managed views' data, rebuilds the layout, then restores the data into the new
        // views.
        List<NXPUIBackupUtil.ViewData> viewList = NXPUIBackupUtil.backupViewDataFromDialog(dialog, managedViewIdList);

        initContent(dialog);

        NXPUIBackupUtil.restoreViewDataToDialog(dialog, viewList);

        setHeaderButtonClickListener();
    }

    /**
     * Ids of the views whose data NXPUIBackupUtil saves and restores during a configuration
     * change; null or empty skips the rebuild.
     */
    abstract List<Integer> getManagedViewIdList();

    @SuppressWarnings("UnusedDeclaration")
    protected NXPFileChooser.UploadFileWorker getUploadFileWorker() {
        return null;
    }

    /**
     * The chooser result is loaded as a URL into whichever WebView is current when it arrives, and
     * is skipped when it is empty or when the dialog or activity is already gone.
     */
    private void callGallery(String uploadElementId) {
        if (isNotRunningActivity()) {
            ToyLog.dd("Activity is not running!");
            return;
        }

        NXPFileChooser.show(getActivity(), uploadElementId, getUploadFileWorker(), new NXPFileChooserListener() {
            @Override
            public void onReceiveResult(String result) {
                final boolean activityIsNotRunning = isNotRunningActivity();

                if(didDismiss || activityIsNotRunning) {
                    ToyLog.i(String.format("Cannot upload image(dialog dismissed: %s, activity finished: %s)", (didDismiss ? "yes" : "no"), (activityIsNotRunning ? "yes" : "no")));
                    return;
                }

                if (NXStringUtil.isNotNull(result)) {
                    currentWebView.loadUrl(result);
                }
            }
        });
    }
}
