/*
 * Holds the settings for opening one web page: URL, title, full-screen and event flags, an
 * optional POST body, extra request headers and scheme handlers. Values are set through setters.
 * The header map and scheme list are created lazily on the first setHeader or addSchemeAction, so
 * their getters return null until something is added or setHeaders is called.
 */
package kr.co.callalin.mdev.android.web;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NXPWebInfo {

    /**
     * 만약 이벤트WEB이라면 true가 설정되어 져야 한다.
     */
    private boolean eventWeb = false;

    private String url;
    private String title;
    private boolean fullScreen = false;
    private String postData;
    private List<NXPSchemeAction> schemeActions;
    private Map<String, String> headers;


    public NXPWebInfo() {

    }

    public NXPWebInfo(String url) {
        this();
        this.url = url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPostData(@Nullable String postData) {
        this.postData = postData;
    }

    public String getPostData() {
        return postData;
    }

    public void setEventWeb(boolean eventWeb) {
        this.eventWeb = eventWeb;
    }

    public boolean isEventWeb() {
        return eventWeb;
    }

    public void setHeaders(@NonNull Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Headers keep insertion order when the map is created here, and a repeated name replaces the
     * earlier value. After setHeaders this writes into the caller's map, which must then accept
     * put.
     */
    public void setHeader(@NonNull String headerName, String headerValue) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }

        headers.put(headerName, headerValue);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void addSchemeAction(@NonNull String scheme, @Nullable NXPWebSchemeActionListener schemeActionListener) {
        if (schemeActions == null) {
            schemeActions = new ArrayList<>();
        }

        // Actions are appended in call order with no check for a repeated scheme, and the listener
        // may be null.
        schemeActions.add(new NXPSchemeAction(scheme, schemeActionListener));
    }

    public List<NXPSchemeAction> getSchemeActions() {
        return schemeActions;
    }

    @Override
    public String toString() {
        // Null fields print as null, while headers and scheme actions print through their own
        // toString.
        return "url:" + url + " fullScreen:" + fullScreen + " title:" + title + " eventWeb:" + eventWeb + " postData:" + postData + " headers:" + headers + " schemeActions:" + schemeActions;
    }

    /**
     * As a non-static inner class, each action is tied to an enclosing NXPWebInfo instance. It
     * pairs a scheme string with its listener, which can be replaced later.
     */
    public class NXPSchemeAction {
        private String scheme;
        private NXPWebSchemeActionListener schemeActionListener;

        public NXPSchemeAction(@NonNull String scheme, NXPWebSchemeActionListener schemeActionListener) {
            this.scheme = scheme;
            this.schemeActionListener = schemeActionListener;
        }

        public String getScheme() {
            return scheme;
        }

        public NXPWebSchemeActionListener getSchemeActionListener() {
            return schemeActionListener;
        }

        public void setSchemeActionListener(NXPWebSchemeActionListener schemeActionListener) {
            this.schemeActionListener = schemeActionListener;
        }
    }
}
