/*
 * Maps the Bolt server's environment to a base URL with no path. getEnvironment returns this
 * class's own static environment when it is set, and otherwise the shared default from
 * NXPServerURL. getUrl switches on that result to pick one of the four constants below, so the URL
 * follows whichever environment is in effect when it is called.
 */
package com.callalin.core.requestpostman.request;

import android.support.annotation.NonNull;

/**
 * Bolt Server URL 클래스<br>
 * <p>
 * NXPBoltServerURL로 바로 접근하지 않고 NXPApplicationConfigManager를 통해 접근한다.
 */
public class NXPBoltServerURL extends NXPServerURL {

    public static final String ALPHA_URL_WITHOUT_PATH = "https://alpha-m-api.mp.platform.example";
    public static final String PRE_URL_WITHOUT_PATH = "https://pre-m-api.mp.platform.example";
    public static final String LIVE_URL_WITHOUT_PATH = "https://m-api.platform.example";
    public static final String QA_URL_WITHOUT_PATH = "https://mt-api.platform.example";

    /**
     * Null means there is no override for Bolt, so getEnvironment falls back to the shared default
     * environment.
     */
    private static Environment boltServerEnv;

    public NXPBoltServerURL() {

    }

    /**
     * Bolt Server의 URL을 리턴한다.
     * Path가 없는 Server의 URL만 리턴한다.
     *
     * @return Bolt Server의 URL (path 제외)
     */
    @Override
    @NonNull
    public String getUrl() {

        Environment environment = getEnvironment();

        String url;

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
            // Only reached by an Environment constant not listed above, which then resolves to the
            // Live URL.
            default:
                url = LIVE_URL_WITHOUT_PATH;
                break;
        }

        return url;
    }

    @Override
    @NonNull
    public Environment getEnvironment() {

        if (boltServerEnv == null) {
            return getDefaultEnvironment();
        }

        return boltServerEnv;
    }


}
