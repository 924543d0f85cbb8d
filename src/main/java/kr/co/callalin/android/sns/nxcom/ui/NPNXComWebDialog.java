package kr.co.callalin.android.sns.nxcom.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.NXToyRequestPostman;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;

import kr.co.callalin.android.sns.NPAuthListener;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.auth.request.NXToyEncryptForJoinNXKWithGPlusRequest;
import kr.co.callalin.npaccount.auth.request.NXToyGetSvcInfoRequest;
import kr.co.callalin.npaccount.auth.result.NXToyNXKEncryptResult;
import kr.co.callalin.npaccount.auth.result.NXToyServiceInfoResult;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

/**
 * Dialog whose WebView is created in createView and reused by every init method, so an init method
 * called before createView finds no WebView.
 */
public class NPNXComWebDialog extends NPDialogBase {

    public final static String TAG = "NPNXComWebDialog";
    public static final String EMAIL = "email";
    public static final String NICKNAME = "nickname";
    public static final String BIRTHDAY = "birtyday";
    public static final String KEY_APPCRYPT = "appcrypt";
    public static final String KEY_RESULT = "NXComResult";
    public static final String KEY_SESSION = "session";
    /**
     * Receives 10006 with a null bundle when the page asks to close, and 0 with a KEY_RESULT
     * bundle on auth success; a null listener simply skips these reports.
     */
    protected NPAuthListener resultListener;
    protected WebView webview;
    /**
     * Parsed from the arguments in createView and serialized again with Gson only to hand it to
     * the nested auth dialog.
     */
    private NXToySession session;
    /**
     * Stays 0 until the service-info request returns; it becomes the server's nxkATL on success or
     * 1 on failure, and only the value 2 turns on needverify in the join URL.
     */
    private int serviceATLLevel = 0;

    /**
     * The theme and the session JSON travel in the fragment arguments; createView reads the
     * session back under the literal "session", which equals KEY_SESSION.
     */
    public static NPNXComWebDialog newInstance(Activity activity, String json) {
        NPNXComWebDialog dialog = new NPNXComWebDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", NPDialogBase.getToyDefaultTheme(activity));
        bundle.putString(KEY_SESSION, json);
        dialog.setArguments(bundle);
        return dialog;
    }

    public String loadingMessage() {
        return getString(R.string.progress_loading);
    }

    /**
     * Builds the WebView in code and adds it to the layout's container filling both dimensions;
     * the back button is hidden, so the close button and the page's own navigation are the only
     * ways out.
     */
    @Override
    public View createView() {
        Dialog dialog = getDialog();
        dialog.setContentView(R.layout.nxp_common_web);
        String sessionStr = this.getArguments().getString("session");
        setSession(sessionStr);

        FrameLayout container = (FrameLayout) dialog.findViewById(R.id.webViewContainer);
        this.webview = new WebView(getActivity());
        this.webview.setBackgroundResource(R.color.nxp_color_common_webview_background);
        container.addView(this.webview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Button btnBack = (Button) dialog.findViewById(R.id.btnBack);
        btnBack.setVisibility(View.INVISIBLE);

        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new NXClickListener() {
            @Override
            public void onSwallowClick(View v) {
                dismiss();
            }
        });

        return getView();
    }

    /**
     * Back is passed to the page's script function MFW.Back() rather than dismissing the dialog,
     * so leaving or going back is decided by the loaded page.
     */
    @Override
    public void onBackPressed() {
        this.webview.loadUrl("javascript:MFW.Back();");
    }

    public void setResultListener(NPAuthListener listener) {
        this.resultListener = listener;
    }

    /**
     * Every init method calls this first; it needs webview already set by createView and reads the
     * locale once for the button labels used by the JS dialogs.
     */
    private void initWebView() {
        final String language = NXToyCommonPreferenceController.getInstance().getLocale();
        this.webview.setWebViewClient(new NXJoinWebViewClient(getActivity()));

        this.webview.setWebChromeClient(new WebChromeClient() {
            // Below Lollipop, alerts are shown with the app's own dialog and true is returned so
            // the WebView shows nothing itself; both the button and cancelling confirm, so the
            // script's alert() always returns.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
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

            // Same split as onJsAlert: yes confirms (confirm() returns true in the page), while no
            // or cancelling cancels (false); on Lollipop and later the default handling applies.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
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

        // JavaScript must stay enabled because MFW.Back() and the callbacks built in
        // shouldOverrideUrlLoading are run as javascript: URLs.
        WebSettings settings = this.webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * Runs two requests in a chain: service info first to set serviceATLLevel, then encryption of
     * email and nickname; only after both does the join page load, and each failure path dismisses
     * both the progress dialog and this dialog.
     */
    public void initNXJoin(final String email, final String nickName) {
        initWebView();

        // Shown here and dismissed either on a failure path below or by NXJoinWebViewClient when
        // the page finishes or errors.
        progressDialog.show();

        NXToyGetSvcInfoRequest getSvcInfoRequest = new NXToyGetSvcInfoRequest();
        NXToyRequestPostman.getInstance().postRequest(getSvcInfoRequest, new NXToyRequestListener() {
            @Override
            public void onComplete(NXToyResult nxToyResult) {

                NXToyServiceInfoResult.ResultSet dataSet = ((NXToyServiceInfoResult) nxToyResult).result;
                // Any non-success code falls back to level 1, which yields needverify=0.
                if (nxToyResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                    serviceATLLevel = dataSet.nxkATL;
                } else {
                    serviceATLLevel = 1;
                }

                // The inputs are checked only after the service-info reply, so that request is
                // sent even when email or nickname is missing.
                if (NXStringUtil.isNull(email)) {
                    progressDialog.dismiss();
                    dismiss();
                    Toast.makeText(getActivity(), "Need email information", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (nickName == null || "".equals(nickName)) {
                        progressDialog.dismiss();
                        dismiss();
                        Toast.makeText(getActivity(), "Need nickname information", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                NXToyEncryptForJoinNXKWithGPlusRequest request = new NXToyEncryptForJoinNXKWithGPlusRequest(email, nickName);
                NXToyRequestPostman.getInstance().postRequest(request, new NXToyRequestListener() {
                    @Override
                    public void onComplete(final NXToyResult response) {
                        // The fragment may have been detached while the request ran; with no
                        // activity there is nothing to update, so the result is dropped.
                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NXToyNXKEncryptResult result = (NXToyNXKEncryptResult) response;
                                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode()) {

                                    String joinurl = "https://member.account.example/mobile/join/mobilejoin.aspx?esscode=218&pagetype=2&needverify=";
                                    // Example: level 2 with encrypt value E gives
                                    // "...needverify=1&appcrypt=E"; levels 0 or 1 give
                                    // "needverify=0". The encrypted value is appended as returned,
                                    // with no URL encoding.
                                    joinurl = joinurl + (serviceATLLevel == 2 ? "1" : "0") + "&appcrypt=" + result.result.encrypt;
                                    NPNXComWebDialog.this.webview.loadUrl(joinurl);
                                } else {
                                    progressDialog.dismiss();
                                    dismiss();
                                    Toast.makeText(getActivity(), result.errorText, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Posts the query as the request body, converted with the platform's default charset by
     * String.getBytes().
     */
    public void initNXJoinAuth(String url, String query) {
        initWebView();
        this.webview.postUrl(url, query.getBytes());
    }

    /**
     * The appcrypt argument is read with an empty default; newInstance does not set it, so a
     * caller that wants a value must put it into the arguments.
     */
    public void initNXAuth() {
        initWebView();
        String appcrypt = this.getArguments().getString("appcrypt", "");
        String url = "https://member.account.example/mobile/verify/realname.aspx?pagetype=2&appcrypt=" + appcrypt;
        this.webview.loadUrl(url);
    }

    public void initSearchID() {
        initWebView();
        String url = "https://member.account.example/mobile/find/findid.aspx?pagetype=2";
        this.webview.loadUrl(url);
    }

    public void initSearchPW() {
        initWebView();
        String url = "https://member.account.example/mobile/find/findpwd.aspx?pagetype=2";
        this.webview.loadUrl(url);
    }

    public class NXJoinWebViewClient extends WebViewClient {

        private String authpopupPrefix = "nxp://authpopup/?openurl=";
        private String webviewClosePrefix = "nxp://webviewclose";
        private String authSuccessPrefix = "nxp://authsuccess/?callbackfunc=";
        private String userverifySuccessPrefix = "nxp://realnamesuccess";
        private Activity activity;

        public NXJoinWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.e("ERROR", errorCode + " " + description + " " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Each page start reshows the progress dialog, so redirects inside the WebView also show
         * progress until onPageFinished or onReceivedError hides it.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            Log.e("SSS", url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.e("EEE", url);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("TTT", url);
            if (url.startsWith(this.authpopupPrefix)) {
                String url2 = url.replace(this.authpopupPrefix, "");
                int idx = url2.indexOf("?");
                String tmpurl = url2.substring(0, idx);
                tmpurl = tmpurl + "?protocol=webkit";
                String param = url2.substring(idx + 1);
                param = param.replace("protocol=webkit", "");

                Log.e("TTT2", tmpurl);
                Log.e("TTT3", param);

                Gson gson = new Gson();
                String sessionString = gson.toJson(session);
                // The nested dialog receives url2 unchanged, plus param with any "protocol=webkit"
                // removed, and a copy of the session as JSON.
                NPNXComSignUpUserAuthWebDialog dialog = NPNXComSignUpUserAuthWebDialog.newInstance(this.activity, sessionString, url2, param);
                dialog.setResultListener(new NPAuthListener() {
                    @Override
                    public void onResult(int result, String message, Bundle bundle) {
                        if (result == NXToyErrorCode.SUCCESS.getCode()) {
                            String resultString = bundle.getString(KEY_RESULT);
                            Log.e("PAPA", resultString);
                            // First value is the callback name, the rest become its quoted arguments
                            ArrayList<String> params = parseQueryString(resultString);
                            // The callback name must be a dotted identifier path such as
                            // "app.onDone"; an empty list or any other name ends here without
                            // calling the page.
                            if (params.isEmpty() || !params.get(0).matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                                return;
                            }
                            String callStr = "javascript:" + params.get(0);
                            callStr = callStr + "(";
                            for (int idx = 1; idx < params.size(); idx++) {
                                callStr = callStr + "'";
                                callStr = callStr + escapeJsString(params.get(idx));
                                callStr = callStr + "'";
                                if ((idx + 1) < params.size()) {
                                    callStr = callStr + ",";
                                }
                            }
                            callStr = callStr + ");";
                            webview.loadUrl(callStr);
                        }
                    }
                });
                dialog.showDialog(this.activity, "NPNXComSignUpUserAuthWebDialog");
                return true;
            } else if (url.startsWith(this.webviewClosePrefix)) {
                if (resultListener != null) {
                    resultListener.onResult(10006, "close webview", null);
                }
                dismiss();
                return true;
            } else if (url.startsWith(this.authSuccessPrefix)) {
                // Everything after the first '?' is passed on as-is without decoding, e.g.
                // "callbackfunc=cb&v=1".
                String params = url.substring(url.indexOf('?') + 1);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_RESULT, params);
                if (resultListener != null) {
                    resultListener.onResult(0, "success", bundle);
                }
                dismiss();
            } else if (url.startsWith(this.userverifySuccessPrefix)) {

            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Returns only the values, in order, and keeps a pair only if splitting on '=' gives exactly
     * two parts; "a=1&b&c=2=3" yields ["1"]. Because split drops trailing empty strings, "k=" also
     * yields nothing, so positions can shift when a value is missing.
     */
    public static ArrayList<String> parseQueryString(String qs) {
        ArrayList<String> retList = new ArrayList<>();

        String pairs[] = qs.split("&");
        for (int i = 0; i < pairs.length; i++) {
            String keyValue[] = pairs[i].split("=");
            if (keyValue.length == 2) {
                retList.add(keyValue[1]);
            }
        }

        return retList;
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * A null or empty string gives a fresh empty session instead of leaving the field null, so the
     * later Gson serialization always has an object.
     */
    private void setSession(String str) {
        if (NXStringUtil.isNotNull(str)) {
            this.session = NXJsonUtil.fromObject(str, NXToySession.class);
        } else {
            this.session = new NXToySession();
        }
    }
}
