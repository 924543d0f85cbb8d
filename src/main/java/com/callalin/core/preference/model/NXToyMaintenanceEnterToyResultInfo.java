/*
 * Pairs a stored result with a sending deadline fixed one minute after the given time; neither
 * value changes after construction.
 */
package com.callalin.core.preference.model;

import com.callalin.core.requestpostman.result.NXToyResult;

public class NXToyMaintenanceEnterToyResultInfo {

    private NXToyResult enterToyResult;
    private final long delayTime = 60 * 1000 ;
    private long nextSendingTime;

    public NXToyMaintenanceEnterToyResultInfo(long currentTime, NXToyResult enterToyResult){

        // Takes the caller's clock value and adds delayTime as milliseconds, so currentTime 5000
        // gives 65000.
        this.nextSendingTime = currentTime + delayTime;
        this.enterToyResult = enterToyResult;
    }

    public NXToyResult getEnterToyResult(){

        return enterToyResult;
    }

    public long getNextSendingTime() {

        return nextSendingTime;
    }
}
