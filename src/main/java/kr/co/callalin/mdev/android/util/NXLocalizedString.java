/*
 * Reads a string resource in a chosen locale rather than the device locale by delegating to
 * NXToyLocaleManager.
 */
package kr.co.callalin.mdev.android.util;

import android.content.Context;

import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXLocalizedString {

    /**
     * localeCode (ex. ko_KR) 의 문자열 리소스
     */
    public static String getText(Context context, String localeCode, int resId) {
        return NXToyLocaleManager.getInstance(context).getString(resId, localeCode);
    }
}
