/*
 * Small static helpers for the store code: string emptiness tests, random UUID strings, lenient
 * base64 and JSON parsing that return null instead of throwing, and a mapping from shared network
 * error codes to store error codes.
 */
package com.callalin.platform.store.internal;

import android.util.Base64;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.platform.store.billing.Constants;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class Utility {

    private Utility() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isNullOrEmpty(s);
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * base64 문자열을 풀어 UTF-8 문자열로. null 이거나 base64 가 아니면 null
     */
    public static String base64DecodeStr(String encoded) {
        if (encoded == null) {
            return null;
        }
        try {
            // Invalid base64 makes Base64.decode throw IllegalArgumentException, which the catch
            // turns into null; the decoded bytes are always read as UTF-8.
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * JSON 문자열을 JSONObject 로. 비었거나 JSON 이 아니면 null
     */
    public static JSONObject toJSONObject(String json) {
        if (isNullOrEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Toy 네트워크/파싱 오류 코드를 Store 오류 코드로. 서버가 준 코드는 그대로
     */
    public static int wrappingToyErrorToStoreErrorCode(int toyErrorCode) {
        // The int is first turned into its enum so the cases can group five network failures into
        // NetworkError, five parse failures into InternalParseError and INVALID_ARGS into
        // ParameterInvalidError; a code matching none of these falls to default.
        switch (NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(toyErrorCode)) {
            case INVALID_NETWORK:
            case NETWORK_CANCELED:
            case NETWORK_TIMEOUT:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
                return Constants.ErrorCode.NetworkError.getValue();
            case PARSE_ERR1:
            case PARSE_ERR2:
            case PARSE_ERR3:
            case PARSE_ERR4:
            case PARSE_ERR5:
                return Constants.ErrorCode.InternalParseError.getValue();
            case INVALID_ARGS:
                return Constants.ErrorCode.ParameterInvalidError.getValue();
            default:
                return toyErrorCode;
        }
    }
}
