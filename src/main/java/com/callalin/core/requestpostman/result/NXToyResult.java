/*
 * The shorter constructors chain down to the four-argument one, which fills missing text fields
 * with an empty string and sets missing errorCode and requestTag to 0. The public fields are what
 * NXClassInfo's toMap and toString expose.
 */
package com.callalin.core.requestpostman.result;

/**
 * 서버 응답과 SDK 결과의 공통 형식 (errorCode, errorText, errorDetail, requestTag)
 */
public class NXToyResult extends NXClassInfo {

    public int errorCode;
    public String errorText;
    public String errorDetail;
    public int requestTag;

    public NXToyResult() {
        this(0, "", "");
    }

    public NXToyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail) {
        this(errorCode, errorText, errorDetail, 0);
    }

    public NXToyResult(int errorCode, String errorText, String errorDetail, int requestTag) {
        this.errorCode = errorCode;
        this.errorText = errorText;
        this.errorDetail = errorDetail;
        this.requestTag = requestTag;
    }
}
