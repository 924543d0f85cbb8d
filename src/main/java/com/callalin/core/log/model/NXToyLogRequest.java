/*
 * Pairs a log entry with a byte-array request and a flag that records whether the log was sent.
 * Each of the three fields is read and written on its own through a getter and setter pair.
 */
package com.callalin.core.log.model;

import com.callalin.core.requestpostman.request.NXToyByteArrayRequest;

public class NXToyLogRequest {
    private NXToyLog toyLog;
    private NXToyByteArrayRequest byteArrayRequest;

    /**
     * Starts false, and only setSentLog changes it.
     */
    private boolean sentLog = false;

    public NXToyLog getToyLog() {
        return toyLog;
    }

    public void setToyLog(NXToyLog toyLog) {
        this.toyLog = toyLog;
    }

    public NXToyByteArrayRequest getByteArrayRequest() {
        return byteArrayRequest;
    }

    public void setByteArrayRequest(NXToyByteArrayRequest byteArrayRequest) {
        this.byteArrayRequest = byteArrayRequest;
    }

    public boolean isSentLog() {
        return sentLog;
    }

    public void setSentLog(boolean sentLog) {
        this.sentLog = sentLog;
    }
}
