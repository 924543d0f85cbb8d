/*
 * Builds requests for the Push server, which exchanges plain JSON over HTTP. The constructor sets
 * the Push base URL and immediately adds the JSON content type and time-zone headers.
 * setMessageBody then serialises its arguments to JSON bytes without encryption, so callers only
 * need to add a path and a body.
 */
package com.callalin.core.requestpostman.request;

import android.support.v4.util.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.log.ToyLog;
import com.callalin.core.util.NXDateUtil;
import com.callalin.core.util.NXJsonUtil;

import java.util.Map;

/**
 * Push 전용 네트워크 요청 클래스
 * <p>
 * Push는 HTTP, JSON Body 형태로 패킷 송수신를 하기 때문에 이를 처리하는 request 클래스
 * RequestHeader에 미리 해당 정보들을 입력해놓는다.
 */
public class NXToyPushRequest extends NXToyRequest {

    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/json";

    private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";


    /**
     * The headers are set here, so the request carries the content type and time zone before any
     * path or body is added.
     */
    public NXToyPushRequest() {
        super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Push).getUrl());
        setRequestHeader();
    }

    /*
        Request Header에 기본 요건 (필수)을 만족하도록 함
     */
    private void setRequestHeader() {

        Map<String, String> headerMap = new ArrayMap<>();
        headerMap.put(CONTENT_TYPE_HEADER_FIELD_NAME, CONTENT_TYPE_HEADER_FIELD_VALUE);
        headerMap.put(TIME_ZONE_UTC_HEADER_FIELD_NAME, NXDateUtil.getCurrentTimeZoneOffset());

        ToyLog.d("Set message header : " + headerMap.toString());
        super.putMessageHeader(headerMap);
    }

    /**
     * Sends the arguments as plain JSON bytes in the platform default charset, with no encryption.
     * bodyArgs must not be null, because its toString is called for logging.
     */
    protected void setMessageBody(Map<String, Object> bodyArgs) {

        ToyLog.d( "BodyArguments : " + bodyArgs.toString());

        byte[] message = new NXJsonUtil().toJsonString(bodyArgs).getBytes();
        super.setMessageBody(message);
    }

}
