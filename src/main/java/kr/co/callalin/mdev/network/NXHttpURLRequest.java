/*
 * Sends one HTTP request with HttpURLConnection and reports chunk progress, the finished result,
 * or an IOException to an NXHttpURLRequestDelegate. Callers add headers and parameters, then call
 * exec. exec builds a UTF-8 form-encoded query, puts it in the URL for GET or in the body
 * otherwise, and buffers the whole response in memory. Each chunk goes to onDataReceive, and the
 * call ends with onComplete or onError.
 */
package kr.co.callalin.mdev.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HttpURLConnection 으로 요청을 보내고 결과를 delegate 로 전달한다.
 * exec() 는 호출한 스레드에서 요청을 끝까지 처리한다.
 */
public class NXHttpURLRequest {

    private final String method;
    private final NXHttpURLRequestDelegate delegate;
    private final String url;
    private final int tag;
    /**
     * LinkedHashMap keeps insertion order, so headers and parameters go out in the order they were
     * added. Setting a key again replaces its value but keeps its first position.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public NXHttpURLRequest(String method, NXHttpURLRequestDelegate delegate, String url, int tag) {
        this.method = method;
        this.delegate = delegate;
        this.url = url;
        this.tag = tag;
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public void addParameter(String key, String value) {
        parameters.put(key, value);
    }

    public void exec() {
        try {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                if (query.length() > 0) query.append('&');
                // Null values become empty. For example, a=1, b=null and c="x y" encode to
                // "a=1&b=&c=x+y", because URLEncoder writes a space as +.
                query.append(URLEncoder.encode(parameter.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(parameter.getValue() == null ? "" : parameter.getValue(), "UTF-8"));
            }
            // Any method other than GET, including DELETE or HEAD, sends the query as the body.
            boolean hasBody = !"GET".equals(method);
            // A GET with parameter a=1 requests url + "?a=1". With no parameters, url is used as
            // given.
            String requestUrl = (hasBody || query.length() == 0) ? url : url + "?" + query;

            HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setRequestMethod(method);
            // Both timeouts are 30000 ms. Passing either throws SocketTimeoutException, an
            // IOException, which ends in onError.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (hasBody) {
                // No Content-Type is set here, so a form body needs one from the caller through
                // setHeader.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }

            NXHttpURLRequestResult result = new NXHttpURLRequestResult();
            result.httpStatus = conn.getResponseCode();
            result.responseHeaders = conn.getHeaderFields();
            // A status of 400 or above reads getErrorStream, which is null when there is no body.
            // The loop's null check then yields an empty byte array.
            InputStream in = result.httpStatus < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // getContentLength is -1 when the server sends no length, so onDataReceive can receive
            // total -1.
            int total = conn.getContentLength();
            // read returns -1 at end of stream, and the loop stops on any count not above 0. Each
            // onDataReceive gets the shared buffer, which is valid only for its first n bytes
            // until the next read.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
                delegate.onDataReceive(buffer, n, total);
            }
            conn.disconnect();
            result.bytes = bytes.toByteArray();
            delegate.onComplete(result);
        } catch (IOException e) {
            // 원인 예외의 이름이 메시지에 남도록 감싸서 전달한다. (delegate 가 메시지로 유형을 구분함)
            delegate.onError(new Exception(e));
        }
    }
}
