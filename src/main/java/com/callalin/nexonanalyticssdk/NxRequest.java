/*
 * Performs one HTTP GET or POST as a Callable and wraps the status code and the first line of the
 * reply body in an NxResponse. The nested Builder gathers the URL, method, timeouts, one optional
 * extra header and a POST body, and build() copies them into the request. call() opens the
 * connection, applies those settings and hands it to the GET or POST helper. Any protocol or I/O
 * failure is logged, and call() returns null instead of throwing.
 */
package com.callalin.nexonanalyticssdk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.concurrent.Callable;

class NxRequest implements Callable<NxResponse> {

    private URL url;
    private String postData;
    private String method;
    private int readTimeout;
    private int connectionTimeout;
    private String headerKey;
    private String headerValue;

    @Override
    public NxResponse call() {
        // Stays null when an exception skips the request, so callers must be ready for a null
        // response.
        NxResponse response = null;
        HttpURLConnection conn;

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Content-type", "application/json; charset=utf-8");
            conn.setRequestMethod(method);
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectionTimeout);
            // Reference comparison works here because method only ever holds the Type constants
            // assigned by the Builder. Chunked streaming with length 0 uses the default chunk
            // size, and it has to be set before connect().
            if(method == Type.POST) {
                conn.setDoOutput(true);
                conn.setChunkedStreamingMode(0);
            }
            // Only one extra header is supported, and a null key skips it.
            if(headerKey != null) conn.setRequestProperty(headerKey, headerValue);
            conn.connect();
            if(method == Type.POST) {
                response = requestPost(conn);
            }
            else if(method == Type.GET) {
                response = requestGet(conn);
            }
            conn.disconnect();

        } catch (ProtocolException e) {
            NxLogcat.e("Protocol error : " + e.getMessage());

        } catch (IOException e) {
            NxLogcat.e("IOException : " + e.getMessage());
        }
        return response;
    }

    /**
     * Writes postData as the body and then reads the status. A 200 reply leaves the body null;
     * only other codes read the first line of the error stream.
     */
    private NxResponse requestPost(HttpURLConnection conn) throws IOException {
        String bodyStr = null;
        BufferedWriter bufWriter = null;
        BufferedReader br = null;
        OutputStream os = null;
        InputStream is = null;

        os = conn.getOutputStream();
        bufWriter = new BufferedWriter(new OutputStreamWriter(os));
        // postData is set by Builder.post, which is also the only place that selects POST.
        bufWriter.write(this.postData);
        bufWriter.flush();

        int code = conn.getResponseCode();
        NxLogcat.i("Status code : " + code);
        if(code != 200) {
            is = conn.getErrorStream();
            br = new BufferedReader(new InputStreamReader(is));
            bodyStr = br.readLine();
        }

        NxUtils.close(is);
        NxUtils.close(br);
        NxUtils.close(bufWriter);
        return new NxResponse(code, bodyStr);
    }

    /**
     * Unlike POST, this reads the first line of the body for every status, using the normal stream
     * for 200 and the error stream otherwise.
     */
    private NxResponse requestGet(HttpURLConnection conn) throws IOException {
        String bodyStr = null;
        InputStream is = null;
        BufferedReader br = null;
        int code = conn.getResponseCode();

        NxLogcat.i("Status code : " + code);

        is = code == 200 ? conn.getInputStream() : conn.getErrorStream();
        br = new BufferedReader(new InputStreamReader(is));
        bodyStr = br.readLine();

        NxUtils.close(is);
        NxUtils.close(br);
        return new NxResponse(code, bodyStr);
    }

    private NxRequest(Builder b) {
        this.url = b.url;
        this.postData = b.postData;
        this.method = b.method;
        this.readTimeout = b.readTimeout;
        this.connectionTimeout = b.connectionTimeout;
        this.headerKey = b.headerKey;
        this.headerValue = b.headerValue;
    }

    static public interface Type {
        String GET = "GET";
        String POST = "POST";
    }

    /**
     * Defaults to GET, with NxNetwork.TIME_OUT for both timeouts. url(...) must be given before
     * the request is called, since call() opens that URL.
     */
    static public class Builder {
        private URL url = null;
        private String postData;
        private String method = Type.GET;
        private String headerKey;
        private String headerValue;
        private int readTimeout = NxNetwork.TIME_OUT;
        private int connectionTimeout = NxNetwork.TIME_OUT;

        public Builder url(String url) throws MalformedURLException {
            this.url = new URL(url);
            return this;
        }

        public Builder connectionTimeout(int time){
            connectionTimeout = time;
            return this;
        }

        public Builder readTimeout(int time){
            readTimeout = time;
            return this;
        }

        /**
         * Giving a body also switches the method to POST, and the builder has no way back to GET.
         */
        public Builder post(String postData){
            this.postData = postData;
            method = Type.POST;
            return this;
        }

        /**
         * A second call replaces the first header, because only one pair is stored.
         */
        public Builder extraHeader(String key, String value){
            headerKey = key;
            headerValue = value;
            return this;
        }

        public NxRequest build() {
            return new NxRequest(this);
        }
    }
}
