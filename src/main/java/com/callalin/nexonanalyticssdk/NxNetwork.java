/*
 * Runs the SDK's HTTP calls on one shared enum instance, submitting each NxRequest to a
 * single-thread executor and blocking until its NxResponse returns. initialize must run before
 * getInfo or postNxLog, since both use that executor. Errors are logged via NxLogcat, not thrown:
 * getInfo then yields null and postNxLog false.
 */
package com.callalin.nexonanalyticssdk;

import java.net.MalformedURLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

enum NxNetwork {
    INSTANCE;

    private final String apiKey = "X-API-KEY";
    private final String apiValue = "YOUR_API_KEY";

    public static final int TIME_OUT = 30000;
    /**
     * Null until initialize runs; an earlier request call throws NullPointerException inside the
     * try blocks.
     */
    private ExecutorService executorService;

    NxNetwork () {
    }

    public static NxNetwork getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        // One worker thread, so requests from concurrent callers run one at a time in submission
        // order.
        executorService = Executors.newFixedThreadPool(1);
    }

    public String getInfo(String serverUrl) {
        String res = null;
        NxRequest request;
        NxResponse response;

        try {
            // Uses TIME_OUT for both connection and read and adds the apiKey/apiValue header,
            // which postNxLog does not send.
            request = new NxRequest.Builder()
                    .connectionTimeout(TIME_OUT)
                    .readTimeout(TIME_OUT)
                    .url(serverUrl)
                    .extraHeader(apiKey, apiValue).build();

            // get() blocks here until the worker finishes; any status other than 200 leaves res
            // null.
            response = executorService.submit(request).get();

            int code = response.getStatusCode();
            if( code == 200) {
                res = response.getBody();
                NxLogcat.d("Info data received Successfully! >> " + res );
            }
            else {
                NxLogcat.e("Failed to receive Info, StatusCode : " + code + "Error : " + response.getBody());
            }
        } catch (Exception e) {
            NxLogcat.e("Failure! " + e.getMessage() + ", timeOut : " + TIME_OUT);
        }
        return res;
    }

    public boolean postNxLog(String postData, String urlStr) {
        NxRequest request = null;
        NxResponse response;

        try {
            try {
                request = new NxRequest.Builder().url(urlStr).connectionTimeout(TIME_OUT).post(postData).build();
            } catch (MalformedURLException e) {
                NxLogcat.e("MalformedURL Exception : " + e.getMessage());
            }

            // After a malformed URL, request is still null, so submit throws NullPointerException,
            // caught below as false.
            response = executorService.submit(request).get();
            int code = response.getStatusCode();
            if(code == 200) {
                NxLogcat.d("NxLogCreator was sent Successfully!");
                return true;
            }
            else {
                NxLogcat.d("Failed to send NxLogCreator, StatusCode : " + code + "Error : " + response.getBody());
            }

        } catch (final NullPointerException e) {
            NxLogcat.e("NullPointException : " + e.getMessage());
            return false;
        } catch (Exception e) {
            NxLogcat.e("Exception : " + e.getMessage());
        }
        return false;
    }
}
