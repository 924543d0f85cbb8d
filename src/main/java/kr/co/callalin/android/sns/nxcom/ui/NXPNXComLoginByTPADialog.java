/*
 * Runs a third-party account login in a WebView inside a dialog and hands the resulting token back
 * to a listener. newInstance stores the login type, callback scheme, package name and a random
 * state string in the arguments. createView builds the WebView and the login URL from those
 * arguments, then calls initTPALogin, which configures the WebView and clears its cache and
 * cookies before loading. The inner web view client shows and hides the base class's
 * progressDialog around page loads. It also catches the redirect to the callback prefix, extracts
 * the token, reports it with the stored state through resultListener and dismisses the dialog.
 */
package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import java.security.SecureRandom;
import java.util.Random;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPNXComLoginByTPADialog extends NPDialogBase {

    /**
     * KEY_TPASTATE and KEY_TPATOKEN are also the keys under which the listener's result bundle
     * carries the state and the token.
     */
    public static final String KEY_TPA_TYPE = "tpaType";
    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_PACKAGE = "package";
    public static final String KEY_TPASTATE = "state";
    public static final String KEY_TPATOKEN = "token";

    /**
     * May stay null; every use in the redirect handler checks it first, so a result arriving
     * before setResultListener is dropped.
     */
    protected NPAuthListener resultListener;
    protected WebView webview;

    /**
     * The state is generated once per dialog and kept in the arguments, so the login URL and the
     * bundle returned to the listener carry the same value.
     */
    public static NXPNXComLoginByTPADialog newInstance(Activity activity, String tpaType) {
        NXPNXComLoginByTPADialog dialog = new NXPNXComLoginByTPADialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_TPA_TYPE, tpaType);
        bundle.putString(KEY_SCHEME, "nxp");
        bundle.putString(KEY_PACKAGE, activity.getPackageName());
        bundle.putString(KEY_TPASTATE, generatorTPAStateString());
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View createView() {
        Dialog dialog = getDialog();
        dialog.setContentView(R.layout.nxp_common_web);

        FrameLayout container = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        // The WebView is created in code and added to the layout's container, filling it in both
        // directions.
        this.webview = new WebView(getActivity());
        this.webview.setBackgroundResource(R.color.nxp_color_common_webview_background);
        container.addView(this.webview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Button btnBack = (Button) dialog.findViewById(R.id.btnBack);
        // Only the close button is offered; hiding the back button keeps it out of the way.
        btnBack.setVisibility(View.INVISIBLE);

        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                dismiss();
            }
        });

        // For tpaType "abc" this yields the base path plus "abc?scheme=nxp&state=" and the 64
        // state characters. The state alphabet only has URL-safe characters, so it is appended
        // without encoding.
        String url = "https://login.account.example/login/app/";
        url = url + this.getArguments().getString(KEY_TPA_TYPE);
        url = url + "?scheme=" + String.valueOf(this.getArguments().get(KEY_SCHEME));
        url = url + "&state=" + String.valueOf(this.getArguments().get(KEY_TPASTATE));

        initTPALogin(url);

        return getView();
    }

    public void setResultListener(NPAuthListener listener) {
        this.resultListener = listener;
    }

    /**
     * Draws 64 characters uniformly from a 65-character alphabet with SecureRandom, about 64 ×
     * log2(65) ≈ 385 bits of randomness.
     */
    private static String generatorTPAStateString() {
        Random rng = new SecureRandom();
        String characters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789_.-";
        int length = characters.length();
        StringBuilder result = new StringBuilder();
        for (int idx = 0; idx < 64; idx++) {
            result.append(characters.charAt(rng.nextInt(length)));
        }
        return result.toString();
    }

    /**
     * initWebView must run first, so the redirect client is installed and old cookies are cleared
     * before the request goes out.
     */
    public void initTPALogin(String url) {
        initWebView();
        this.webview.loadUrl(url);
    }

    private void initWebView() {
        // Read once and made final so the anonymous alert handlers below can use it.
        final String language = NXToyCommonPreferenceController.getInstance().getLocale();

        this.webview.setWebViewClient(new NXTPAWebViewClient(getActivity()));

        this.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Below API 21 alerts are shown in the app's own dialog, and returning true tells
                // the WebView the app owns the result. Both the button and back-cancel confirm, so
                // the page's script is not left blocked; from API 21 the default handling applies.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
                    builder.setMessage(message).setPositiveButton(NXLocalizedString.getText(applicationContext, language, R.string.yes),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    result.confirm();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.confirm();
                        }
                    }).create().show();
                    return true;
                }

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Yes maps to confirm and No to cancel; dismissing with back also cancels, so the
                // page's confirm() returns false.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    NXPAlertDialog.Builder builder = new NXPAlertDialog.Builder(getActivity());
                    builder.setMessage(message)
                            .setPositiveButton(NXLocalizedString.getText(applicationContext, language, R.string.yes),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            result.confirm();
                                        }
                                    })
                            .setNegativeButton(NXLocalizedString.getText(applicationContext, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.no),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            result.cancel();
                                        }
                                    })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    result.cancel();
                                }
                            })
                            .create().show();
                    return true;
                }

                return super.onJsConfirm(view, url, message, result);
            }
        });

        WebSettings settings = this.webview.getSettings();
        // The login page needs JavaScript. Wide viewport with overview mode scales the page to fit
        // the dialog's width.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Replaces the WebView default with a fixed desktop browser user agent for every request.
        settings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");

        // Clearing cache and all cookies makes each login start without a previous session. SDK >
        // 20 is Lollipop and later, where removeAllCookies(null) clears asynchronously without a
        // callback; older releases use the synchronous call.
        this.webview.clearCache(true);
        CookieManager cookieManager = CookieManager.getInstance();
        if (android.os.Build.VERSION.SDK_INT > 20) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
    }

    /**
     * A non-static inner class, because it uses the dialog's progressDialog, resultListener,
     * arguments and dismiss().
     */
    public class NXTPAWebViewClient extends WebViewClient {

        private String tpaloginPrefix = "nxp://NexonComTPAAuth";
        private Activity activity;

        public NXTPAWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the spinner so it does not stay up after a failed load; the dialog stays open
            // and the listener is not called.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToyLog.d(errorCode + " " + description + " " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // onPageStarted fires for each redirect in the chain, so show() is called only when
            // the spinner is hidden.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            ToyLog.d(url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToyLog.d(url);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A case-sensitive prefix match on the custom-scheme redirect.
            if (url.startsWith(this.tpaloginPrefix)) {
                String tokenValue;
                Bundle bundle = new Bundle();
                try{
                    // For "<prefix>?state=s&token=abc" the substring from "token=" gives
                    // "token=abc", and the text after its first '=' gives "abc". Everything after
                    // it is kept, so "?token=abc&x=1" yields "abc&x=1". With no "token=" indexOf
                    // returns -1, and substring throws StringIndexOutOfBoundsException, which is
                    // caught here.
                    String dumpString = url.substring(url.indexOf(KEY_TPATOKEN + '='));
                    tokenValue = dumpString.substring(dumpString.indexOf('=') + 1);
                } catch(IndexOutOfBoundsException e){
                    // Failure is also reported with code 0, but with the exception message and an
                    // empty bundle, so only the message and bundle contents tell it apart from
                    // success.
                    if (resultListener != null) {
                        resultListener.onResult(0, e.getMessage(), bundle);
                    }
                    dismiss();
                    return true;
                }
                // The state handed back is the locally generated one from the arguments, not a
                // value read from the redirect URL.
                String stateValue = getArguments().getString(KEY_TPASTATE);
                ToyLog.d("state : " + stateValue);
                if (resultListener != null) {
                    bundle.putString(KEY_TPATOKEN, tokenValue);
                    bundle.putString(KEY_TPASTATE, stateValue);
                    resultListener.onResult(0, "success", bundle);
                }
                // Returning true keeps the WebView from trying to load the custom-scheme URL after
                // the result is delivered.
                dismiss();
                return true;
            }
            // Every other URL loads in the WebView as usual.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
