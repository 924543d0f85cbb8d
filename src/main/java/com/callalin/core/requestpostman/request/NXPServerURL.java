/*
 * Declares the contract that each server-address class follows: report an environment and return a
 * base URL for it, without a path. Subclasses fall back to the shared default environment when
 * they hold no override of their own. The Environment enum turns configuration strings into
 * constants.
 */
package com.callalin.core.requestpostman.request;

import android.support.annotation.NonNull;

/**
 * 요청하는 Server 들의 주소를 정리한 abstract 클래스.
 */
public abstract class NXPServerURL {

    /**
     * Initialised to Live, so any subclass without its own override resolves to the Live servers.
     */
    private static Environment defaultEnvironment = Environment.Live;
    protected static Environment getDefaultEnvironment() { return defaultEnvironment; }

    protected NXPServerURL() {}

    /**
     * Server의 URL을 문자열로 리턴한다.
     * Path가 없는 Server의 URL만 리턴한다.
     *
     * @return Server의 URL (path 제외)
     */

    @NonNull
    public abstract String getUrl();

    @NonNull
    public abstract Environment getEnvironment();

    public enum Environment {

        Live("Live"),
        Pre("Pre"),
        QA("QA"),
        Alpha("Alpha");

        private String value;

        Environment(String value) {
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        /**
         * Compares case-insensitively in the order Live, Pre, QA, Alpha. For example, "qa" gives
         * QA, while "beta" or null reaches the final branch and throws IllegalArgumentException.
         */
        public static Environment getEnvironmentFromString(@NonNull String arg) throws IllegalArgumentException {

            if (Live.getValue().equalsIgnoreCase(arg)) {
                return Live;
            } else if (Pre.getValue().equalsIgnoreCase(arg)) {
                return Pre;
            } else if (QA.getValue().equalsIgnoreCase(arg)) {
                return QA;
            } else if (Alpha.getValue().equalsIgnoreCase(arg)) {
                return Alpha;
            } else {
                throw new IllegalArgumentException("Invalid argument. arg : " + arg);
            }
        }

    }


}
