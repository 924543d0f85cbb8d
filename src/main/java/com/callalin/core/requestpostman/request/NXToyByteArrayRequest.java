/*
 * A Volley request that passes the raw response bytes to its listener without decoding them.
 * Volley first calls parseNetworkResponse to wrap the bytes, then calls deliverResponse with them.
 */
package com.callalin.core.requestpostman.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 응답 본문을 byte[] 그대로 돌려주는 Volley request
 */
public class NXToyByteArrayRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> listener;

    public NXToyByteArrayRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        // Caching is turned off, so Volley neither stores this response nor answers the request
        // from its cache.
        setShouldCache(false);
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        // A null listener is allowed; the body is then dropped without an error.
        if (listener != null)
            listener.onResponse(response);
    }
}
