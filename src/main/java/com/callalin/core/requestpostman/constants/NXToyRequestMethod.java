/*
 * Maps each HTTP verb used by the request layer to the matching Volley Request.Method integer,
 * which getValue returns.
 */
package com.callalin.core.requestpostman.constants;

import com.android.volley.Request;

public enum NXToyRequestMethod {
    GET(Request.Method.GET),
    POST(Request.Method.POST),
    PUT(Request.Method.PUT),
    DELETE(Request.Method.DELETE);

    private int value;

    NXToyRequestMethod(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
