package com.callalin.core.requestpostman.request;

import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * request에 필요한 정보 클래스
 * <p>
 *      Method, Protocol, Path, GET Params, Post Params, Request Header, Target result class
 * 멤버 {@link #method}, {@link #messageHeader}는 기본값을 갖는다.
 */

public class NXToyRequest {

    /**
     * Request Method (POST, PUT, GET ...)
     */
    private NXToyRequestMethod method;

    public NXToyRequestMethod getMethod() {
        return this.method;
    }

    public void setMethod(NXToyRequestMethod method) {
        ToyLog.d("Set Request Method : " + method);
        this.method = method;
    }

    private String httpURL;

    public String getHttpURL() {
        return this.httpURL;
    }

    public void setHttpURLWithoutPath(String url) {
        this.httpURL = url;
    }

    public void addPathToHttpURL(String path) {
        this.httpURL += path;
        ToyLog.d("Request Http URL : " + this.httpURL);
    }

    private byte[] messageBody;

    public byte[] getMessageBody() {
        return this.messageBody;
    }

    public void setMessageBody(byte[] messageBody) {
        this.messageBody = messageBody;
    }

    /**
     * header field는 사용하는 api에서 정의하도록 함
     */
    private Map<String, String> messageHeader;

    public Map<String, String> getMessageHeader() {
        return this.messageHeader;
    }

    public NXToyRequest() {
        messageHeader = new HashMap<>();
        method = NXToyRequestMethod.GET;
    }

    public void putMessageHeader(Map<String, String> headerMap) {

        if (headerMap == null || headerMap.size() == 0) {
            return;
        }

        ToyLog.d("Message Header : " + headerMap.toString());

        Iterator<String> keys = headerMap.keySet().iterator();
        String key;

        while(keys.hasNext()){
            key = keys.next();
            this.messageHeader.put(key, headerMap.get(key));
        }


    }

    /**
     network response가 성공일 때 parsing 결과를 담는 class
     {@link com.callalin.core.requestpostman.result.NXToyResult} type의 클래스만 등록해야 한다.
     */
    private Class<? extends NXToyResult> resultClass;

    public Class<? extends NXToyResult> getResultClass() {
        return this.resultClass;
    }

    public void setResultClass(Class<? extends NXToyResult> resultClass) {
        ToyLog.d("Target result class : " + resultClass);
        this.resultClass = resultClass;
    }
}
