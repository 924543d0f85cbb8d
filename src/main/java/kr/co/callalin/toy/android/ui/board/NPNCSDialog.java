/*
 * Shows an inquiry web page in a titled dialog and lets that page upload attached files.
 * newInstance stores the theme, the web info as JSON and the caller's JSON parameters in the
 * arguments. initContent then runs initUrl, which builds the page URL that getURL returns: the web
 * info URL followed by the device model as P1, the OS string as P2 and each question entry from P3
 * on. The upload worker posts a chosen file as multipart form data to the server's file upload
 * path. It turns the JSON reply into a javascript: URL that appends a list item to a page element.
 * The web client injects a JavaScript helper on 4.4 releases and handles the back button on the
 * "/cc" page.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core.util.NXToyApplicationInfoUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import com.callalin.core.util.NXFileUtil;
import kr.co.callalin.mdev.android.web.NXPFileChooser;
import kr.co.callalin.mdev.android.web.NXPWebInfo;
import kr.co.callalin.mdev.network.NXHttpURLRequestResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1:1문의 페이지를 사용한다.
 */
public class NPNCSDialog extends NPWebDialogTitleBar {
    public static final String TAG = "NPNCSDialog";

    /**
     * Argument key for the raw JSON parameter string, written by newInstance and read back by
     * initUrl.
     */
    private static final String KEY_EXTRA_DATA = "jsonParams";

    /**
     * Stays empty, so getURL returns "", until initUrl runs from initContent.
     */
    private String ncsUrl = "";

    /**
     * jsonParams is stored unchanged and may be null or empty, in which case initUrl adds no query
     * parameters.
     */
    public static NPNCSDialog newInstance(Activity activity, NXPWebInfo webInfo, String jsonParams) {

        NPNCSDialog f = new NPNCSDialog();

        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString("web_info", NXJsonUtil.toJsonString(webInfo));
        args.putString(KEY_EXTRA_DATA, jsonParams);
        f.setArguments(args);

        return f;
    }

    /**
     * Appends every parameter with a leading '&', so the web info URL is expected to already hold
     * a query string. For example, questionInfos ["a b","c"] adds &P3=a+b&P4=c, because URLEncoder
     * encodes a space as '+'.
     */
    public void initUrl() {
        String jsonParams = getArguments().getString(KEY_EXTRA_DATA);

        StringBuilder sbUrl = new StringBuilder();

        sbUrl.append(webInfo.getUrl());

        if(NXStringUtil.isNotNull(jsonParams)) {
            Gson gson = new Gson();
            // The JSON must be an object whose "questionInfos" entry, when present, is an array of
            // strings; a missing entry skips only the P3 onward part.
            Map<?,?> map = gson.fromJson(jsonParams,Map.class);

            List<String> questionInfos = (List)map.get("questionInfos");

            //기종 정보기입
            String model = android.os.Build.MODEL;
            sbUrl.append("&P1=");
            sbUrl.append(model);

            //OS 정보 기입
            sbUrl.append("&P2=");
            sbUrl.append("Android");
            // The '+' reads as a space in form encoding, so release "13" yields P2=Android+OS13.
            sbUrl.append("+");
            sbUrl.append("OS");
            sbUrl.append(android.os.Build.VERSION.RELEASE);

            // 문의 정보 기입 (P3부터)
            if(questionInfos != null){
                for(int i = 0; i < questionInfos.size(); i++) {
                    sbUrl.append("&");
                    sbUrl.append("P");
                    // The offset of 3 numbers the first question P3, after the model in P1 and the
                    // OS in P2.
                    sbUrl.append(i + 3);
                    sbUrl.append("=");

                    try {
                        sbUrl.append(URLEncoder.encode(questionInfos.get(i), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        this.ncsUrl = sbUrl.toString();
    }

    @Override
    public NXToyRequestTag getRequestTag() {
        return NXToyRequestTag.CloseWeb;
    }

    @Override
    public void initContent(Dialog dialog) {
        // Base setup runs first, then the URL is built for getURL.
        super.initContent(dialog);

        initUrl();
    }

    @Override
    public String getURL() {
        return ncsUrl;
    }

    @Override
    protected NXPFileChooser.UploadFileWorker getUploadFileWorker() {
        // The worker returns null when the URI or element id is missing. It returns "" when the
        // file can't be resolved, the header write fails, the status isn't 200 or the reply lacks
        // usable file data. Otherwise it returns a javascript: URL for the page to run.
        return new NXPFileChooser.UploadFileWorker() {

            @Override
            public String doWork(Context context, Uri uri, String elementId) {
                if(uri == null || NXStringUtil.isNull(elementId)) {
                    return null;
                }

                String result = "";

                File file = null;

                try {
                    // A conversion failure is only logged; file stays null and the method returns
                    // "".
                    file = NXFileUtil.uriToFile(context, uri);
                } catch(Exception e) {
                    ToyLog.d("failed uriToFile("+uri+") : "+e.getMessage());
                    e.printStackTrace();
                }

                if(file != null && file.exists()) {
                    URL url = null;
                    try {
                        String serverURL = NXToyApplicationInfoUtil.getServerURL(context);
                        // Uses the fixed support host when no server URL is configured.
                        url = new URL((NXStringUtil.isNotNull(serverURL) ? serverURL : "https://support.vendor.example") + "/Common/FileUploadPost");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    // The boundary appears both in the Content-Type header and in the body:
                    // "--boundary" CRLF, the part headers, a blank line, the file bytes, then CRLF
                    // "--boundary--" CRLF.
                    String boundary = "*******boundary*******";
                    String crlf = "\r\n";
                    String twoHyphens = "--";

                    int bytesRead;
                    byte[] buffer;
                    int maxBufferSize = 65535;

                    HttpURLConnection con = null;

                    try {
                        con = (HttpURLConnection)url.openConnection();
                        con.setRequestMethod("POST");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    con.setRequestProperty("Connection","Keep-Alive");
                    con.setRequestProperty("Content-Type","multipart/form-data;boundary="+boundary);
                    con.setRequestProperty("Accept","*/*");

                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setUseCaches(false);

                    DataOutputStream requestStream = null;

                    //write header
                    try {
                        requestStream = new DataOutputStream(con.getOutputStream());
                        requestStream.writeBytes(twoHyphens+boundary+crlf);
                        requestStream.writeBytes("Content-Disposition: form-data; name=\"saveFile\"; filename=\""+file.getName()+"\""+crlf);
                        // The part's content type is guessed from the file name's extension.
                        requestStream.writeBytes("Content-Type: "+URLConnection.guessContentTypeFromName(file.getName()));
                        requestStream.writeBytes(crlf);
                        requestStream.writeBytes("Content-Transfer-Encoding: binary");
                        requestStream.writeBytes(crlf);
                        requestStream.writeBytes(crlf);
                        // Flushing sends the part headers before the file bytes; on an IOException
                        // the connection is closed and "" is returned.
                        requestStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                        con.disconnect();
                        return result;
                    }

                    // write
                    buffer = new byte[maxBufferSize];

                    try {
                        FileInputStream fileStream = new FileInputStream(file);

                        // Copies the file in chunks of up to 65535 bytes until read returns -1.
                        while((bytesRead = fileStream.read(buffer)) != -1) {
                            requestStream.write(buffer,0,bytesRead);
                        }

                        // The closing delimiter ends with two hyphens, which marks this as the
                        // last part.
                        requestStream.writeBytes(crlf);
                        requestStream.writeBytes(twoHyphens + boundary + twoHyphens);
                        requestStream.writeBytes(crlf);

                        fileStream.close();
                        requestStream.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    int responseCode = 0;

                    try {
                        // On an IOException responseCode stays 0, so the reply branch is skipped
                        // and result stays "".
                        responseCode = con.getResponseCode();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // read response
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        NXHttpURLRequestResult response = new NXHttpURLRequestResult();
                        response.responseHeaders = con.getHeaderFields();

                        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                        buffer = new byte[65535];
                        InputStream responseStream = null;

                        try {
                            // read from httpIn
                            responseStream = new BufferedInputStream(con.getInputStream());

                            // write to byte
                            while ((bytesRead = responseStream.read(buffer)) != -1) {
                                byteStream.write(buffer, 0, bytesRead);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        response.bytes = byteStream.toByteArray();
                        // Decodes the reply bytes with the platform's default charset.
                        String responseData = new String(response.bytes, 0, response.bytes.length);

                        try {
                            responseStream.close();
                            byteStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        int id = 0;
                        int size = 0;
                        String fileName = "";

                        try {
                            // Expects a reply such as
                            // {"File":{"ID":12,"Size":3400,"Name":"a.png"}}. A missing key throws
                            // JSONException, leaving the defaults, so no script is produced.
                            Object jo = new JSONObject(responseData).get("File");
                            if(jo != null) {
                                JSONObject jsonObj = (JSONObject) jo;
                                id = (int) jsonObj.get("ID");
                                size = (int) jsonObj.get("Size");
                                fileName = (String) jsonObj.get("Name");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A script is built only when the id and size are both nonzero and the
                        // name is non-empty.
                        if (id != 0 && size != 0 && NXStringUtil.isNotNull(fileName)) {
                            // Size and id fill the button's data attribute and value. The file
                            // name is HTML-escaped, so characters such as '<' show as text in the
                            // list item.
                            String value = String.format("<li><button type='button' onclick='deleteFile(this)' class='btn_delete' data-file-totalsize='%s' value='%s'>파일 삭제</button>"
                                                        +  "%s"
                                                        +  "</li>"
                                                        , size, id, TextUtils.htmlEncode(fileName));

                            // With elementId "files" this yields
                            // javascript:$("#files").append("<li>...</li>"), both arguments quoted
                            // by toJsString.
                            result = "javascript:$(" + toJsString("#" + elementId) + ").append(" + toJsString(value) + ")";
                        }
                    }

                    try {
                        // The request stream is closed and the connection dropped after the reply
                        // has been read or skipped.
                        requestStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    con.disconnect();

                }
                return result;
            }
        };
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only releases whose version string starts with "4.4" get the injected object;
                // other releases are left unchanged.
                if (Build.VERSION.RELEASE.startsWith("4.4")) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("javascript:");
                    sb.append("toyClientJS = { ");
                    // Defines toyClientJS.popImage so page script can call it, forwarding the
                    // popup id to window.Android.open and returning its result.
                    sb.append("popImage: function(popupId) { return window.Android.open(popupId); }");
                    sb.append(" }");

                    view.loadUrl(sb.toString());
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void checkCanGoBack(WebView view, String url) {
                // On the "/cc" page, history is cleared and the back button hidden, so that page
                // acts as the start of navigation. On other pages the button is shown only when
                // the view has history; it is not hidden again otherwise.
                if (url.equals(getPageServerUrl() + "/cc")) {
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
    public String getDialogName() {
        // Reports "ncs" as this dialog's name.
        return "ncs";
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

}
