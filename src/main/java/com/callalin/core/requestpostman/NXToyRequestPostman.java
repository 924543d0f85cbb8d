/*
 * Sends requests through one shared Volley queue and turns network, decryption and parsing
 * outcomes into NXToyResult objects of the request's own result class. postSyncRequest blocks the
 * caller on a RequestFuture, while postRequest gives the same work to Volley listeners and reports
 * through an optional callback. Both wrap the request in an NXToyByteArrayRequest whose headers
 * and body are read from the request only when Volley sends it. Bolt responses are decrypted
 * before parsing, and an expired-token code leads to a token request, a saved session token and a
 * resend of the same request. initialize must run before either post method, since both add to
 * requestQueue.
 */
package com.callalin.core.requestpostman;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.callalin.core.log.ToyLog;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;
import com.callalin.core.requestpostman.request.NXToyCreateNPTokenRequest;
import com.callalin.core.requestpostman.request.NXToyPushRequest;
import com.callalin.core.requestpostman.request.NXToyRequest;
import com.callalin.core.requestpostman.request.NXToyStoreRequest;
import com.callalin.core.requestpostman.result.NXToyCreateTokenResult;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXCrypto.NXCrypto;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXNetworkUtil;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class NXToyRequestPostman {

    /**
     * Shared queue for every request this singleton sends; it stays null until initialize creates
     * it.
     */
    private RequestQueue requestQueue;

    /**
     * Passed to DefaultRetryPolicy as the number of retries after the first attempt, so a request
     * can be tried up to 4 times.
     */
    public final int MAX_RETRIES_COUNT = 3;
    /**
     * Timeout of the first attempt; with Volley's default backoff multiplier of 1 each retry
     * doubles it (30000, 60000, 120000, 240000 ms).
     */
    public final int TIME_OUT_MILLISECONDS = 30000;

    // singleton
    private static class Singleton {
        /**
         * Holder idiom: the JVM builds the instance when getInstance first touches this class, and
         * class initialization happens once even under concurrent calls.
         */
        private static final NXToyRequestPostman instance = new NXToyRequestPostman();
    }

    public static NXToyRequestPostman getInstance() {

        return Singleton.instance;
    }

    /**
     * Only the first call creates the queue, so a context passed on a later call has no effect.
     */
    public void initialize(Context context) {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * Blocks the calling thread until the response, an error or the wait limit. Volley's default
     * delivery posts results to the main thread, so calling this on that thread would keep the
     * future from completing until the wait runs out.
     */
    public NXToyResult postSyncRequest(final NXToyRequest request) {

        RequestFuture requestFuture = RequestFuture.newFuture();

        // The future serves as both the success and the error listener. getHeaders and getBody
        // read from the request each time Volley asks, so headers reset by setRequestHeader before
        // a resend are picked up.
        NXToyByteArrayRequest byteRequest = new NXToyByteArrayRequest(request.getMethod().getValue(), request.getHttpURL(), requestFuture, requestFuture) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        Map<String, String> reqParams = request.getMessageHeader();
                        ToyLog.d("Set request header : " + reqParams.toString());
                        return reqParams;
                    }

                    @Override
                    public byte[] getBody() {
                        return request.getMessageBody();
                    } // end getBody
        };

        // Same timeout and retry settings as postRequest, so both paths retry a failed attempt
        // alike.
        byteRequest.setRetryPolicy(new DefaultRetryPolicy(
                TIME_OUT_MILLISECONDS,
                MAX_RETRIES_COUNT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // requestQueue must already have been set by initialize at this point.
        requestQueue.add(byteRequest);


        byte[] responseBytes;

        try {

            // The wait is one 30000 ms window, the length of a single attempt, so if Volley is
            // still retrying when it ends, the TimeoutException branch below handles it.
            responseBytes = (byte[]) requestFuture.get(TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS);

        } catch (ExecutionException executionException) {

            // A VolleyError handed to the future's error listener comes back here as the cause of
            // the ExecutionException.
            NXToyResult errorResult = null;
            Throwable causeThrowable = executionException.getCause();

            if(causeThrowable instanceof VolleyError) {

                // Network and HTTP errors go through the same mapping as the asynchronous path, so
                // both report the same error codes.
                errorResult = convertVolleyErrorToToyResult((VolleyError) executionException.getCause(), request);
            }
            else {

                ToyLog.d("Catch exception. message is " + executionException.getMessage());
                errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "Fail to post request.",
                        NXToyRequestPostman.class.getSimpleName() + " fail to post " + request.getClass().getSimpleName() + " message is " + executionException.getMessage(),
                        request.getResultClass());
                // Replaces the result's texts with the ones for the stored locale before the
                // result is returned.
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            }

            // The request is finished here, so its body is replaced with an empty array.
            clearMessageBody(request);

            return errorResult;

        } catch (InterruptedException interruptedException) {

            ToyLog.d("Catch interrupt signal exception, but not receive response, message : " + interruptedException.getMessage());
            // An interrupt while waiting is reported with the connection-lost code, the same one
            // used for non-Volley causes above.
            NXToyResult errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "Catch interrupt signal exception, but not receive response.",
                    request.getClass().getSimpleName() + " catch interrupt signal exception, but not receive response. fail to post " + request.getClass().getSimpleName() + " message is " + interruptedException.getMessage(),
                    request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);

            clearMessageBody(request);

            return errorResult;

        } catch (TimeoutException e) {

            ToyLog.d("Catch Network time out, Please check your network environment. ");
            // The future's own wait limit is reported with the timeout code, the same one used for
            // a Volley TimeoutError.
            NXToyResult errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), "Network time out.",
                    NXToyRequestPostman.class.getSimpleName() + " catch Network time out exception, Please check your network environment. : " + e,
                    request.getResultClass());
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);

            return errorResult;
        }

        // The branches below pick the parsing by request type; a request of none of these three
        // types leaves result null, and null is returned.
        NXToyResult result = null;

        if(request instanceof NXToyBoltRequest) {

            String decryptedResponse;

            try {

                NXToyBoltRequest boltRequest = (NXToyBoltRequest) request;
                // A key below 1 counts as unset; for example a key of 0 makes the session's npsn
                // the decryption key.
                long decryptNpsn = boltRequest.getCryptoKey();

                if(decryptNpsn < 1) {
                    decryptNpsn = NXToySessionManager.getInstance().getSession().getNpsn();
                }

                // Any failure in decryption, including a null session, is caught below and
                // reported as PARSE_ERR1.
                decryptedResponse = decryptResponse(responseBytes, boltRequest.getDecryptType(), decryptNpsn);
                ToyLog.d("Decrypt response : " + decryptedResponse);

            } catch (Exception e) {

                e.printStackTrace();

                ToyLog.d("Catch exception. during decryption. message : " + e.getMessage());
                NXToyResult errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Response decrypt fail.",
                        NXToyRequestPostman.class.getSimpleName() + " fail to decrypt, message is " + e.getMessage(),
                        request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
                clearMessageBody(request);
                return errorResult;
            }

            // The decrypted body is parsed first, because the expired-token signal arrives as an
            // error code inside a response that succeeded at the HTTP level.
            result = convertSuccessResponseToToyResult(decryptedResponse, request.getResultClass());

            // On expiry the body is deliberately not cleared yet, so the resend below can still
            // send the original body.
            if(result.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {

                final NXToyCreateNPTokenRequest tokenRequest = new NXToyCreateNPTokenRequest();
                // The token request runs on this same blocked thread through a nested call of this
                // method.
                NXToyResult npTokenResult = postSyncRequest(tokenRequest);

                if(npTokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {

                    // The cast depends on the token request's result class being
                    // NXToyCreateTokenResult.
                    String refreshToken = ((NXToyCreateTokenResult)npTokenResult).result.npToken;

                    ToyLog.d("Refresh token : " + refreshToken);
                    NXToySessionManager sessionManager = NXToySessionManager.getInstance();

                    sessionManager.getSession().setNPToken(refreshToken);
                    // The new token is stored in the session and saved before the headers are
                    // rebuilt from that session.
                    sessionManager.saveSession();

                    NXToyBoltRequest boltRequest = (NXToyBoltRequest)request;
                    // Rebuilding the headers from the updated session makes the resend carry the
                    // new token, since getHeaders reads them lazily.
                    boltRequest.setRequestHeader(sessionManager.getSession());

                    // The resend's result, success or error, is returned as this call's result;
                    // this call does not clear the body itself.
                    return postSyncRequest(request);
                }
                else {
                    ToyLog.e("Refresh token fail.");
                    // A failed refresh is reported with INVALID_NETWORK, not with the error from
                    // the token request.
                    NXToyResult errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_NETWORK.getCode(), "Token refresh fail.", "Token refresh fail.", request.getResultClass());
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
                    clearMessageBody(request);
                    return errorResult;
                }
            }

        }
        else if(request instanceof NXToyPushRequest) {

            // Push responses are plain text, decoded with the platform default charset (UTF-8 on
            // Android) and parsed without decryption.
            String encodedResponse = new String(responseBytes);
            result = convertSuccessResponseToToyResult(encodedResponse, request.getResultClass());
        }
        else if(request instanceof NXToyStoreRequest) {

            // Store responses are handled the same way as push responses.
            String encodedResponse = new String(responseBytes);
            result = convertSuccessResponseToToyResult(encodedResponse, request.getResultClass());
        }

        // Reached only after a non-expired Bolt result or a push or store result; the body is
        // cleared before returning.
        clearMessageBody(request);

        return result;
    }

    /**
     * Non-blocking version of postSyncRequest: outcomes arrive on Volley's delivery thread, and
     * completionCallback may be null, in which case the result is dropped.
     */
    public void postRequest(final NXToyRequest request, final NXToyRequestListener completionCallback) {

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Every Volley failure goes through the shared mapping, then the body is cleared
                // before the callback runs.
                NXToyResult errorResult = convertVolleyErrorToToyResult(error, request);

                clearMessageBody(request);

                if(completionCallback != null)
                    completionCallback.onComplete(errorResult);
            }
        };

        Response.Listener<byte[]> responseListener = new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] returnData) {

                NXToyResult result = null;

                // Unlike the synchronous path, every non-Bolt type goes to the plain-text branch
                // below, so result is always set before the callback.
                if (request instanceof NXToyBoltRequest) {

                    final NXToyBoltRequest boltRequest = (NXToyBoltRequest) request;
                    String decryptedResponse;

                    try {
                        // A key below 1 falls back to the session's npsn, as in postSyncRequest.
                        long decryptNpsn = boltRequest.getCryptoKey();

                        if(decryptNpsn < 1) {
                            decryptNpsn = NXToySessionManager.getInstance().getSession().getNpsn();
                        }

                        decryptedResponse = decryptResponse(returnData, boltRequest.getDecryptType(), decryptNpsn);
                        ToyLog.d("Decrypt result : " + decryptedResponse);

                    } catch (Exception e) {

                        e.printStackTrace();

                        ToyLog.d("Decrypt fail, and catch exception. message is : " + e.getMessage());
                        NXToyResult errorResult = null;
                        // This path reports a decryption failure as PARSE_ERR5, where
                        // postSyncRequest uses PARSE_ERR1.
                        errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR5.getCode(), " fail to decrypt.",
                                NXToyRequestPostman.class.getSimpleName() + " decrypt fail, and catch exception. message is : " + e.getMessage(),
                                boltRequest.getResultClass());
                        NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);

                        clearMessageBody(request);

                        if(completionCallback != null)
                            completionCallback.onComplete(errorResult);

                        return;
                    }

                    // The body is parsed before the expiry check, since the server returns the
                    // expired-token code inside a normal response.
                    result = convertSuccessResponseToToyResult(decryptedResponse, boltRequest.getResultClass());

                    if(result.errorCode == NXToyErrorCode.TOYSERVER_TOKEN_EXPIRED.getCode()) {

                        ToyLog.d("Refresh token due to token expired.");

                        final NXToyCreateNPTokenRequest tokenRequest = new NXToyCreateNPTokenRequest();
                        // The token request runs asynchronously; its listener decides whether the
                        // original callback gets a resend's result or a refresh error, so that
                        // callback is called once, with the final result.
                        postRequest(tokenRequest, new NXToyRequestListener() {

                            @Override
                            public void onComplete(NXToyResult npTokenResult) {

                                if(npTokenResult.errorCode == NXToyErrorCode.SUCCESS.getCode()) {
                                    String refreshToken = ((NXToyCreateTokenResult)npTokenResult).result.npToken;

                                    ToyLog.d("Refresh token success : " + refreshToken);
                                    NXToySessionManager sessionManager = NXToySessionManager.getInstance();

                                    sessionManager.getSession().setNPToken(refreshToken);
                                    sessionManager.saveSession();

                                    // The headers are rebuilt from the saved session; the resend
                                    // enqueued next reads them when Volley sends it.
                                    boltRequest.setRequestHeader(sessionManager.getSession());

                                    // The original callback is passed on, so the resend's outcome,
                                    // including a new expiry cycle, reaches it directly.
                                    postRequest(request, completionCallback);
                                }
                                else {
                                    ToyLog.e("Fail to refresh token.");
                                    // A failed refresh is reported with INVALID_NETWORK and the
                                    // body is cleared only in this case.
                                    NXToyResult errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_NETWORK.getCode(), "Token refresh fail.", "Token refresh fail.", request.getResultClass());
                                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);

                                    clearMessageBody(request);

                                    if(completionCallback != null)
                                        completionCallback.onComplete(errorResult);
                                }
                            }
                        });

                        // Returning here skips the clear and the callback below, keeping the body
                        // for the resend and leaving the callback to the token listener.
                        return;
                    }
                }
                else {
                    // Decoded with the platform default charset (UTF-8 on Android) and parsed
                    // without decryption.
                    String encodedResponse = new String(returnData);
                    result = convertSuccessResponseToToyResult(encodedResponse, request.getResultClass());
                }

                ToyLog.d("Post " + request.getClass().getSimpleName() + " and receive success result : " + result);

                // The body is cleared before the callback, so the callback sees a request that no
                // longer holds its body.
                clearMessageBody(request);

                if(completionCallback != null)
                    completionCallback.onComplete(result);
            }
        };

        // Same lazy header and body wrapper as in postSyncRequest, but with separate listeners
        // instead of a future.
        NXToyByteArrayRequest byteRequest = new NXToyByteArrayRequest(request.getMethod().getValue(), request.getHttpURL(), responseListener, errorListener) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        Map<String, String> reqParams = request.getMessageHeader();
                        ToyLog.d("Request header : " + reqParams.toString());
                        return reqParams;
                    }

                    @Override
                    public byte[] getBody() {

                        return request.getMessageBody();
                    } // end getBody
        };

        byteRequest.setRetryPolicy(new DefaultRetryPolicy(
                TIME_OUT_MILLISECONDS,
                MAX_RETRIES_COUNT,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // requestQueue must already have been set by initialize; the call returns as soon as the
        // request is queued.
        requestQueue.add(byteRequest);
    }

    /**
     * Picks the result in order: a null result class gives PARSE_ERR3, an empty or null body gives
     * a SUCCESS result with no parsed content, and otherwise the JSON is deserialized into
     * resultClass. A deserialization failure gives PARSE_ERR1 with the raw body as the detail
     * text.
     */
    private NXToyResult convertSuccessResponseToToyResult(String encodedResponse, Class<? extends NXToyResult> resultClass) {

        // The class is checked first because both later branches need it to build the result.
        if (resultClass == null) {

            String errorDescription = NXToyRequestPostman.class.getSimpleName() + " fail to convert result. ResultClass is null, parsing fail";
            NXToyResult parseError = null;
            parseError = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR3.getCode(), errorDescription, "Response parsing fail", resultClass);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), parseError);
            return parseError;
        }

        // empty response case
        if (encodedResponse == null || encodedResponse.length() == 0) {
            // An empty body counts as success; for example an empty 200 response yields errorCode
            // SUCCESS with the texts "Success".
            return NXNetworkUtil.makeErrorResult(NXToyErrorCode.SUCCESS.getCode(), "Success", "Success", resultClass);
        }

        try {
            return NXJsonUtil.fromObject(encodedResponse, resultClass);    // 성공안에 에러가 담겨있을 수 있음
        } catch (Exception e) {
            String errorDescription = NXToyRequestPostman.class.getSimpleName() + " fail to convert result. ";
            NXToyResult parseError = null;

            // Non-empty bodies reach this point, and the raw body is kept as the detail so the
            // unparsed text stays available.
            if (encodedResponse != null && encodedResponse.length() > 0) {
                errorDescription += "Can not convert response to result class";

                parseError = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), errorDescription, encodedResponse, resultClass);
            }
            else {

                errorDescription += "Response parsing fail";

                parseError = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR2.getCode(), errorDescription, "Response parsing fail", resultClass);
            }

            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), parseError);
            return parseError;
        }
    }

    /**
     * Maps a Volley failure to an error result, testing in this order: unknown host, connection
     * failure, timeout, server error with HTTP status, parse error, then anything else. Localized
     * texts are applied in all branches except the last unknown-error branch.
     */
    private NXToyResult convertVolleyErrorToToyResult(VolleyError volleyError, NXToyRequest request) {

        NXToyResult errorResult = null;

        if (volleyError != null && request != null) {

            // UnknownHostException
            if (volleyError.getCause() instanceof UnknownHostException) {

                UnknownHostException unknownHostException = (UnknownHostException) volleyError.getCause();
                ToyLog.d("Catch Network unavailable exception, Please check your network environment. " + unknownHostException.getMessage());
                errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_UNAVAILABLE.getCode(), "Network unavailable.",
                        NXToyRequestPostman.class.getSimpleName() + " catch unknown host exception, Please check your network environment. : " + unknownHostException.getMessage(),
                        request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            }
            // Connect Exeption
            else if (volleyError.getCause() instanceof ConnectException || volleyError instanceof NoConnectionError) {

                ToyLog.d("Catch Connect exception, Please check Toy Server environment. " + volleyError.getMessage());
                errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode(), "Network connection exception.",
                        NXToyRequestPostman.class.getSimpleName() + " catch Connection exception, Please check Toy Server environment.: " + volleyError,
                        request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            }
            // TimeoutError
            else if (volleyError instanceof TimeoutError) {

                ToyLog.d("Catch Network time out, Please check your network environment. " + volleyError.getMessage());
                errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NETWORK_TIMEOUT.getCode(), "Network time out.",
                        NXToyRequestPostman.class.getSimpleName() + " catch Network time out exception, Please check your network environment. : " + volleyError,
                        request.getResultClass());
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            }
            // Server Error
            else if (volleyError instanceof ServerError) {

                if (volleyError.networkResponse != null && volleyError != null) {

                    // The error body is decoded with the platform default charset before JSON
                    // parsing.
                    String stringErrorResponse = new String(volleyError.networkResponse.data);
                    JsonParser jsonParser = new JsonParser();
                    JsonObject errorResponse = null;

                    try {
                        JsonElement oneElement = jsonParser.parse(stringErrorResponse);

                        // Only a JSON object can hold the error fields; for example a body of
                        // [1,2] or a bare string returns PARSE_ERR1 at once.
                        if (oneElement.isJsonNull() || !oneElement.isJsonObject()) {
                            ToyLog.d("Catch Server error, but Error string is null or not Json String. " + stringErrorResponse);
                            errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Error string is null or not Json String.",
                                    NXToyRequestPostman.class.getSimpleName() + "catch Server error, but string is null or not Json String. : " + stringErrorResponse,
                                    request.getResultClass());
                            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
                            return errorResult;
                        }
                        else {
                            errorResponse = oneElement.getAsJsonObject();
                            ToyLog.d("Server error, Json Error String : " + errorResponse);
                        }

                    } catch(JsonParseException e) {

                        ToyLog.e("Catch Server error, but string is not Json String. " + stringErrorResponse);
                        errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Error string is not Json String.",
                                NXToyRequestPostman.class.getSimpleName() + "catch Server error, but Error string is not Json String. : " + stringErrorResponse,
                                request.getResultClass());
                        NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
                        return errorResult;
                    }

                    int status = volleyError.networkResponse.statusCode;
                    // Server Error Format : 400, 500 are server error
                    // 200, 300 request system error

                    if (status >= 400 && status < 500) {
                        // ServerError.
                        try {
                        // Each request type has its own error field names; push uses errorCode,
                        // error and errorDescription.
                        if (request instanceof NXToyPushRequest) {

                            errorResult = NXNetworkUtil.makeErrorResult(
                                    errorResponse.get("errorCode").getAsInt(),
                                    errorResponse.get("error").getAsString(),
                                    errorResponse.get("errorDescription").getAsString(),
                                    request.getResultClass());
                        }
                        else if (request instanceof NXToyBoltRequest) {

                            // Bolt errors use errorCode, errorText and errorDetail, so a body such
                            // as {"errorCode":5,"errorText":"a","errorDetail":"b"} becomes code 5
                            // with those two texts.
                            errorResult = NXNetworkUtil.makeErrorResult(
                                    errorResponse.get("errorCode").getAsInt(),
                                    errorResponse.get("errorText").getAsString(),
                                    errorResponse.get("errorDetail").getAsString(),
                                    request.getResultClass());
                        }
                        else if (request instanceof NXToyStoreRequest) {

                            // Store errors use snake_case names: error_code, error and
                            // error_description.
                            errorResult = NXNetworkUtil.makeErrorResult(
                                    errorResponse.get("error_code").getAsInt(),
                                    errorResponse.get("error").getAsString(),
                                    errorResponse.get("error_description").getAsString(),
                                    request.getResultClass());
                        }
                        else {
                            // A request of any other type gets UNKNOWN_ERROR even when its body is
                            // valid JSON.
                            errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "Unknown request type.",
                                    NXToyRequestPostman.class.getSimpleName() + " can not make error result, due to Unknown request type.",
                                    request.getResultClass());
                        }
                        } catch (RuntimeException e) {
                            errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Fail to parsing ErrorResponse.",
                                    NXToyRequestPostman.class.getSimpleName() + " fail to parsing ErrorResponse. : " + stringErrorResponse,
                                    request.getResultClass());
                        }
                    }
                    else if (status >= 500 && status < 600) {
                        // For 5xx statuses the parsed body is not used; the result always carries
                        // TOYSERVER_INTERNAL_SERVER_ERROR.
                        errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.getCode(), "Internal server error.",
                                "Request success but toy internal server error. Please Check Toy Server environment.",
                                request.getResultClass());
                    }
                    else if (status >= 200 && status < 300) {

                        // A 2xx status reaching here is reported with the SUCCESS code but with
                        // redirect texts.
                        errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.SUCCESS.getCode(), "Need to redirection.",
                                "Request success but need to redirection. Please Check Toy's request postman.",
                                request.getResultClass());
                    }
                    else if (status >= 300 && status < 400) {

                        // A 3xx status is reported with NEED_ADDITIONAL_ACTION.
                        errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.NEED_ADDITIONAL_ACTION.getCode(), "Need to additional action.",
                                "Request success but need to additional action. Please Check Toy's request postman.",
                                request.getResultClass());
                    }
                    else {
                        // Statuses outside 200 to 599, for example 102 or 600, fall through to
                        // INVALID_ARGS.
                        errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(), request.getResultClass() + "Unknown error",
                                "Please Check toy's request postman.", request.getResultClass());
                    }

                    // Every status branch above assigns errorResult, so localization and the log
                    // line below always have a result to work on.
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
                    ToyLog.e("Convert Error response to error Result, HttpStatusCode : " + status + ", Error result is : \n " + errorResult.toString());

                } else {

                    ToyLog.d("Catch Server error, but not returns more detail info. " + volleyError.getMessage());
                    // A ServerError without a network response carries no status or body, so a
                    // generic INVALID_ARGS result is built from the error message only.
                    errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.INVALID_ARGS.getCode(), "Server error, but not returns more detail info.",
                            NXToyRequestPostman.class.getSimpleName() + "catch Server error, but not returns more detail info. : " + volleyError.getMessage(),
                            request.getResultClass());
                    NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
                }

            }
            // Parsing Error
            else if (volleyError instanceof ParseError) {

                // Volley's ParseError means the response could not be parsed at the Volley level;
                // it is reported as PARSE_ERR1.
                errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.PARSE_ERR1.getCode(), "Fail to parsing ErrorResponse.",
                        NXToyRequestPostman.class.getSimpleName() + " fail to parsing ErrorResponse. Volley's response parsingError. : " + volleyError,
                        request.getResultClass());
                ToyLog.e("Fail to parsing ErrorResponse.", "result", errorResult);
                NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
            }
            else {
                // Any other VolleyError type reaches this branch and gets UNKNOWN_ERROR.
                ToyLog.e("Fail to convert error result. UnknownError.");
                errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "Fail to convert errorResponse ",
                        request.getResultClass() + " fail to convert error result. UnknownError.",
                        request.getResultClass());
            }
        }
        else {

            ToyLog.d("VolleyError is null or request is null");
            // With a null request no result class is known, so null is passed as the class.
            errorResult = NXNetworkUtil.makeErrorResult(NXToyErrorCode.UNKNOWN_ERROR.getCode(), "VolleyError or request is null.",
                    NXToyRequestPostman.class.getSimpleName() + "'s VolleyError or request is null.",
                    request != null ? request.getResultClass() : null);
            NXNetworkUtil.convertLocalizedText(NXToyCommonPreferenceController.getInstance().getLocale(), errorResult);
        }

        return errorResult;
    }

    /**
     * Decrypts the response body with the given crypto type and npsn key.
     */
    private String decryptResponse(byte[] response, NXToyCryptoType cryptoType, long npsn) throws Exception {

        // A new NXCrypto is made per call; any exception it throws passes to the caller, which
        // turns it into a parse error result.
        ToyLog.d("Decrypt response, using decrypt npsn key is : " + npsn);
        NXCrypto nxCrypto = new NXCrypto();
        byte[] decryptedData = nxCrypto.decrypt(response, cryptoType, npsn);

        // The decrypted bytes are decoded with the platform default charset before being parsed as
        // JSON.
        return new String(decryptedData);
    }

    /**
     * Called once a request's outcome is decided; a null request is ignored.
     */
    private void clearMessageBody(NXToyRequest request) {

        if(request != null) {

            // An empty array rather than null is set, so a later getBody on this request returns
            // an empty body instead of the old one.
            request.setMessageBody(new byte[0]);
        }
    }
}
