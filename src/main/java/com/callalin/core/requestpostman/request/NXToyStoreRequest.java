/*
 * Builds requests for the Store server, which takes form-encoded HTTP bodies. The constructor sets
 * the Store base URL and adds the form content type and time-zone headers. setMessageBody then
 * turns its argument map into a key=value body, but only for methods other than GET. Because the
 * base class starts with GET, setMethod must be called before setMessageBody for a body to be
 * produced.
 */
package com.callalin.core.requestpostman.request;

import android.support.v4.util.ArrayMap;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.log.ToyLog;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.util.NXDateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Store 전용 네트워크 요청 클래스
 * <p>
 * Store는 HTTP Body 형태로 패킷 송수신를 하기 때문에 이를 처리하는 request 클래스
 * RequestHeader에 Content-Type을 세팅한다.
 */
public class NXToyStoreRequest extends NXToyRequest {

    private static final String CONTENT_TYPE_HEADER_FIELD_NAME = "Content-Type";
    private static final String CHARSET_HEADER_FIELD_VALUE = "UTF-8";
    private static final String CONTENT_TYPE_HEADER_FIELD_VALUE = "application/x-www-form-urlencoded";

    private static final String TIME_ZONE_UTC_HEADER_FIELD_NAME = "timeZone";


    public static final String X_TOY_TICKET_HEADER_FIELD_NAME = "X-Toy-Ticket";

	public NXToyStoreRequest() {
		super.setHttpURLWithoutPath(NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Store)
				.getUrl());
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
     * Returns without setting a body for GET requests or null arguments. Since the base class
     * defaults to GET, a caller that never calls setMethod gets no body.
     */
    protected void setMessageBody(Map<String, Object> bodyArgs) {

        // get method 일때는 http body를 사용하지 않음.
        if (this.getMethod() == NXToyRequestMethod.GET) {
            return;
        }

        if (bodyArgs == null) {
            return;
        }

        ToyLog.d("BodyArguments : " + bodyArgs.toString());

        StringBuilder messageBody = new StringBuilder();
        byte[] body = null;
        try {
            // Each key and value is URL-encoded as UTF-8 and followed by '&'. For example, {q="a
            // b"} becomes "q=a+b&". Pairs appear in the map's iteration order, and every value
            // must be a String because of the cast.
            for (Map.Entry<String, Object> arg : bodyArgs.entrySet()) {
                messageBody.append(URLEncoder.encode(arg.getKey(), CHARSET_HEADER_FIELD_VALUE));
                messageBody.append('=');
                messageBody.append(URLEncoder.encode((String) arg.getValue(), CHARSET_HEADER_FIELD_VALUE));
                messageBody.append('&');
            }

            // If the encoding step throws, body stays null and null is stored as the message body.
            body = messageBody.toString().getBytes();
        }
        catch (UnsupportedEncodingException e){
        }

        super.setMessageBody(body);
    }
}
