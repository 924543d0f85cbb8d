/*
 * Shows the customer-centre web page in a full-screen dialog and, after each page load, gives that
 * page a JavaScript object with locale, device, game metadata and email details. newInstance
 * stores the raw game metadata string in the fragment arguments. initContent fills the account,
 * session, locale and country fields before calling the base setup. The web view client's
 * onPageFinished reads those fields through three JSON builders and injects them as a global
 * npaInfo object. checkCanGoBack hides the back button and clears history on the "/cc" page and
 * otherwise shows it when there is somewhere to go back to.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.session.model.NXToySession;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.npaccount.NPAccount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 고객센터 페이지를 사용하며 게임 메타 정보와 디바이스 정보 등의 추가 정보를 가지고 있다.
 */
public class NPCSDialog extends NPWebDialogFullScreen {

    public static final String TAG = "NPCSDialog";
    private static final String KEY_META_DATA = "metaData";
    /**
     * These four fields are null until initContent runs, and the JSON builders below dereference
     * account and session without checks.
     */
    private NXToySession session;
    private NPAccount account;
    private String locale;
    private String country;

    /**
     * The metaData string is stored unparsed and only parsed when getMetaInfo runs; a null or
     * empty value leads to an empty gameMetaInfo entry.
     */
    public static NPCSDialog newInstance(Activity activity, NXPWebInfo info, String metaData) {

        NPCSDialog f = new NPCSDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_META_DATA, metaData);
        args.putString("web_info", NXJsonUtil.toJsonString(info));
        f.setArguments(args);

        return f;
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    public void initContent(Dialog dialog) {
        // Assigned before super.initContent so they are set before the base setup runs; the locale
        // and country lookups are dereferenced directly, so a null locale or country object here
        // throws.
        account = NPAccount.getInstance(getActivity());
        session = NXToySessionManager.getInstance().getSession();
        locale = account.getLocale().getLocaleCode();
        country = account.getCountry().getCountryCode();

        super.initContent(dialog);
    }

    @Override
    public String getDialogName() {
        return "customerCenter";
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                String metainfo = getMetaInfo();
                String language = getLanguage();
                String emailAddress = getEmailAddress();

                // Each getter's body is the JSON text pasted in literally, so getAcceptLanguage,
                // for example, becomes function() { return {"language":"ko","country":"KR"}; }.
                StringBuilder sb = new StringBuilder();
                sb.append("javascript:");
                sb.append("npaInfo = {");
                sb.append(" getInfoData: function() { return ");
                sb.append(metainfo);
                sb.append("; },");
                sb.append("getAcceptLanguage: function() { return ");
                sb.append(language);
                sb.append("; },");
                sb.append("getEmailAddr: function() {return ");
                sb.append(emailAddress);
                sb.append("; }");
                sb.append(" }");

                // Runs on every finished page because a newly loaded document starts without the
                // npaInfo global.
                view.loadUrl(sb.toString());

                // Only Android release strings beginning with "4." (such as "4.4.2") also get
                // toyClientJS.popImage, which forwards to window.Android.open.
                if (Build.VERSION.RELEASE.startsWith("4.")) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("javascript:");
                    sb2.append("toyClientJS = { ");
                    sb2.append("popImage: function(popupId) { return window.Android.open(popupId); }");
                    sb2.append(" }");
                    view.loadUrl(sb2.toString());
                }
                ToyLog.d("url : " + url);
            }

            @Override
            public void checkCanGoBack(WebView view, String url) {
                ToyLog.d("url:" + url);
                // Exact string match, so the "/cc" address with a trailing slash or a query string
                // is treated as an ordinary page.
                if (url.equals(getPageServerUrl() + "/cc")) {
                    view.clearHistory();
                    if (backButton != null) {
                        backButton.setVisibility(View.INVISIBLE);
                    }
                } else if (backButton != null) {
                    // When more than one web view is open, the button stays visible whatever this
                    // view's own history holds.
                    if (webViewList.size() > 1) {
                        backButton.setVisibility(View.VISIBLE);
                    } else {
                        ToyLog.d("view.canGoBack:" + view.canGoBack());
                        if (view.canGoBack()) {
                            backButton.setVisibility(View.VISIBLE);
                        } else {
                            backButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        };
    }

    private String getMetaInfo() {
        // LinkedHashMap keeps insertion order, so the JSON keys come out as language, country, os,
        // device, sdk, gameMetaInfo; os reads like "Android 13".
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("language", locale);
        map.put("country", country);
        map.put("os", "Android " + Build.VERSION.RELEASE);
        map.put("device", Build.MODEL);
        map.put("sdk", "1.5.11");
        Map<?, ?> mapGameMetaInfo = null;
        // A missing argument defaults to "", and a parse failure leaves the map null; both cases
        // put an empty string under gameMetaInfo instead of an object.
        String metaData = getArguments().getString(KEY_META_DATA, "");
        if (NXStringUtil.isNotNull(metaData)) {
            try {
                mapGameMetaInfo = NXJsonUtil.fromObject(metaData, Map.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map.put("gameMetaInfo", mapGameMetaInfo == null ? "" : mapGameMetaInfo);

        // If serialization throws, "" is returned and the injected getInfoData body becomes
        // "return ;", which yields undefined in the page.
        String retValue = "";

        try {
            retValue = NXJsonUtil.toJsonString(map);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return retValue;
    }

    private String getEmailAddress() {
        JSONObject jsonObject = new JSONObject();
        try {

            // The session account id is sent as the address only for email logins; every other
            // login type gives {"emailAddr":""}.
            if (account.getLoginType() == NPAccount.LoginTypeEmail) {
                jsonObject.put("emailAddr", session.getAccountId());
            } else {
                jsonObject.put("emailAddr", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    private String getLanguage() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Produces an object such as {"language":"ko","country":"KR"} from the values cached
            // in initContent.
            jsonObject.put("language", locale);
            jsonObject.put("country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }
}
