package com.callalin.platform.store.internal;

import android.util.Base64;

import java.nio.charset.Charset;

public class Utility {

    /**
     * base64 문자열을 UTF-8 문자열로 (null, 빈 문자열은 그대로)
     */
    public static String base64DecodeStr(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return encoded;
        }
        return new String(Base64.decode(encoded, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
