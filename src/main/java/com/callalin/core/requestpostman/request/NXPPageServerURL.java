/*
 * Maps the Page server's environment to a base URL with no path. getEnvironment prefers this
 * class's own static environment and falls back to the shared default from NXPServerURL when that
 * is null. getUrl switches on the result to choose one of the four page constants, so the URL
 * changes whenever the effective environment does.
 */
package com.callalin.core.requestpostman.request;

import android.support.annotation.NonNull;

/**
 * Page Server URL 클래스<br>
 * <p>
 * NXPPageServerURL로 바로 접근하지 않고 NXPApplicationConfigManager를 통해 접근한다.
 */

public class NXPPageServerURL extends NXPServerURL {

    public static final String ALPHA_PAGE_URL = "http://alpha-page.mp.platform.example";
    public static final String PRE_PAGE_URL = "https://pre-page.mp.platform.example";
    public static final String LIVE_PAGE_URL = "https://m-page.platform.example";
    public static final String QA_PAGE_URL = "https://mt-page.platform.example";

    /**
     * Null means there is no Page-specific override, so the shared default environment applies.
     */
    private static Environment pageServerEnv;

    public NXPPageServerURL() {
    }

    /**
     * Page Server의 URL을 리턴한다.
     * Path가 없는 Server의 URL만 리턴한다.
     *
     * @return Page Server의 URL (path 제외)
     */
    @Override
    @NonNull
    public String getUrl() {

        Environment environment = getEnvironment();

        String url;

        switch (environment) {
            case Live:
                url = LIVE_PAGE_URL;
                break;
            case QA:
                url = QA_PAGE_URL;
                break;
            case Pre:
                url = PRE_PAGE_URL;
                break;
            case Alpha:
                url = ALPHA_PAGE_URL;
                break;
            // Reached only by an Environment constant not named above, which falls back to the
            // Live page URL.
            default:
                url = LIVE_PAGE_URL;
                break;
        }

        return url;
    }

    @Override
    @NonNull
    public Environment getEnvironment() {

        if (pageServerEnv == null) {
            return getDefaultEnvironment();
        }

        return pageServerEnv;
    }
}
