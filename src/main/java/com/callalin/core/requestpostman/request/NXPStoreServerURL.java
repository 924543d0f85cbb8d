/*
 * Maps the Store server's environment to a base URL with no path. getEnvironment returns this
 * class's static environment when it is set, and otherwise the shared default from NXPServerURL.
 * getUrl switches on that value to choose among the four store constants, so the chosen URL tracks
 * whichever environment is in effect at call time.
 */
package com.callalin.core.requestpostman.request;

import android.support.annotation.NonNull;

/**
 * Store Server URL 클래스<br>
 * <p>
 * NXPStoreServerURL로 바로 접근하지 않고 NXPApplicationConfigManager를 통해 접근한다.
 */
public class NXPStoreServerURL extends NXPServerURL {

    public static final String ALPHA_URL_WITHOUT_PATH = "https://alpha-stamp.mp.platform.example";
    public static final String PRE_URL_WITHOUT_PATH = "https://pre-stamp.mp.platform.example";
    public static final String LIVE_URL_WITHOUT_PATH = "https://stamp.mp.platform.example";
    public static final String QA_URL_WITHOUT_PATH = "https://qa-stamp.mp.platform.example";

    /**
     * Null means there is no Store-specific override, so getEnvironment returns the shared default
     * instead.
     */
    private static Environment storeServerEnv;

	public NXPStoreServerURL() { }

    /**
     * Store Server의 URL을 리턴한다.
     * Path가 없는 Server의 URL만 리턴한다.
     *
     * @return Store Server의 URL (path 제외)
     */
    @Override
    @NonNull
    public String getUrl() {

        String url;
        Environment environment = getEnvironment();

        switch (environment) {
            case Live:
                url = LIVE_URL_WITHOUT_PATH;
                break;
            case QA:
                url = QA_URL_WITHOUT_PATH;
                break;
            case Pre:
                url = PRE_URL_WITHOUT_PATH;
                break;
            case Alpha:
                url = ALPHA_URL_WITHOUT_PATH;
                break;
            // Reached only by an Environment constant not listed above, which then falls back to
            // the Live store URL.
            default:
                url = LIVE_URL_WITHOUT_PATH;
                break;
        }

        return url;
    }

    @Override
    @NonNull
    public Environment getEnvironment() {

        if (storeServerEnv == null) {
            return getDefaultEnvironment();
        }

        return storeServerEnv;
    }
}
