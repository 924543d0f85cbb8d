/*
 * Maps the WebShop server's environment to a base URL with no path. getEnvironment returns this
 * class's static environment when it is set, and otherwise the shared default from NXPServerURL.
 * getUrl starts from the Live URL and lets a switch replace it for each known environment, so the
 * result always matches the environment in effect at call time.
 */
package com.callalin.core.requestpostman.request;

import android.support.annotation.NonNull;

/**
 * WebShop Server URL 클래스<br>
 * <p>
 * {@link com.callalin.core.requestpostman.request.NXPWebShopServerURL}로 바로 접근하지 않고
 * {@link com.callalin.core.android.NXPApplicationConfigManager}를 통해 접근한다.<br>
 */


public class NXPWebShopServerURL extends NXPServerURL {

    public static final String ALPHA_WEBSHOP_URL = "http://alpha-shop.mp.platform.example";
    public static final String PRE_WEBSHOP_URL = "https://pre-shop.mp.platform.example";
    public static final String LIVE_WEBSHOP_URL = "https://shop.mp.platform.example";
    public static final String QA_WEBSHOP_URL = "https://qa-shop.mp.platform.example";

    /**
     * Null means there is no WebShop-specific override, so the shared default environment is used.
     */
    private static Environment webshopServerEnv;

	public NXPWebShopServerURL() { }

    /**
     * WebShop Server의 URL을 리턴한다.
     * Path가 없는 Server의 URL만 리턴한다.
     *
     * @return WebShop Server의 URL (path 제외)
     */
    @Override
    @NonNull
    public String getUrl() {

        Environment environment = getEnvironment();

        // Starts at the Live URL. Because the switch below has no default, any Environment
        // constant not listed there keeps this value.
        String url = LIVE_WEBSHOP_URL;

        switch (environment) {
            case Live:
                url = LIVE_WEBSHOP_URL;
                break;
            case QA:
                url = QA_WEBSHOP_URL;
                break;
            case Pre:
                url = PRE_WEBSHOP_URL;
                break;
            case Alpha:
                url = ALPHA_WEBSHOP_URL;
                break;
        }
        return url;
    }

    @Override
    @NonNull
    public Environment getEnvironment() {

        if (webshopServerEnv == null) {
            return getDefaultEnvironment();
        }

        return webshopServerEnv;
    }
}
