/*
 * Replaces Ngsm's native methods with plain Java state. Init marks the shadow initialized and
 * calls back 0. Run records the client code, starts watching only after init, and calls back 0 or
 * 1. Pause and resume switch watching off and on. Secure values live in a map keyed by handles
 * from a rising counter. Every set, add and sub goes through put, which refuses handles that were
 * never created or were released. get reads any unknown handle as 0.
 */
package com.callalin.ngsm;

import android.app.Activity;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for libngsm, the anti-cheat native library (not rebuilt here): a Robolectric shadow of Ngsm's natives.
 * Init and run call back onInitComplete and onRunComplete (0 = done; a run before init fails), pause and resume
 * stop and restart the watch, and the secure values are kept by handle.
 */
@Implements(Ngsm.class)
public class ShadowNgsm {

    /**
     * The Ngsm this shadow is attached to, used to call back onRunComplete.
     */
    @RealObject
    private Ngsm real;
    private boolean initialized;
    /**
     * Package-visible so NgsmTest can read it after calls.
     */
    String clientData;
    boolean watching;
    /**
     * Values stay boxed as the Number type last written (Long, Float or Double), and each getter
     * converts on read. So a float slot read as long truncates: 1.75f reads as 1.
     */
    private final Map<Long, Number> secuData = new HashMap<>();
    /**
     * Starts at 1 and only grows, so released handles are never reused and 0 is never handed out.
     */
    private long nextHandle = 1;

    @Implementation
    protected String ngsmNativeVersion() {
        return Ngsm.VERSION;
    }

    @Implementation
    protected void ngsmNativeInit(Activity activity, Context context, Ngsm nxInstance, int encKey) {
        initialized = true;
        // Answers on the nxInstance argument rather than on real.
        nxInstance.onInitComplete(0);
    }

    @Implementation
    protected void ngsmNativeRun(String clientCode, String clientKey) {
        clientData = clientCode;
        // Watching only if init ran first; the callback code is then 0, and 1 otherwise.
        watching = initialized;
        real.onRunComplete(watching ? 0 : 1);
    }

    @Implementation
    protected void ngsmNativePause() {
        watching = false;
    }

    @Implementation
    protected void ngsmNativeResume() {
        // Resume restarts watching once any run has stored a non-null client code, even a run that
        // failed because it came before init.
        watching = clientData != null;
    }

    @Implementation
    protected long ngsmNativeCreateSecuData(int type) {
        secuData.put(nextHandle, 0L);
        // Post-increment returns the current handle and then moves the counter, so the first call
        // gives 1 and the next gives 2.
        return nextHandle++;
    }

    private boolean put(long keyIndex, Number value) {
        // containsKey is checked first, so an unknown handle is never added. Every stored value is
        // non-null, so put's old value is never null here. The result is therefore true exactly
        // when the handle exists.
        return secuData.containsKey(keyIndex) && secuData.put(keyIndex, value) != null;
    }

    private Number get(long keyIndex) {
        // Unknown handles read as 0L. Add and sub on a released handle compute from 0, then fail
        // in put.
        return secuData.getOrDefault(keyIndex, 0L);
    }

    @Implementation
    protected boolean ngsmNativeSetSecuData(long keyIndex, long value) {
        return put(keyIndex, value);
    }

    @Implementation
    protected boolean ngsmNativeSetSecuDataFloat(long keyIndex, float value) {
        return put(keyIndex, value);
    }

    @Implementation
    protected boolean ngsmNativeSetSecuDataDouble(long keyIndex, double value) {
        return put(keyIndex, value);
    }

    @Implementation
    protected boolean ngsmNativeAddSecuData(long keyIndex, long addValue) {
        // The long form stores a Long: 100 + 25 is kept as 125L.
        return put(keyIndex, get(keyIndex).longValue() + addValue);
    }

    @Implementation
    protected boolean ngsmNativeAddSecuDataFloat(long keyIndex, float addValue) {
        // The float form stores a Float: 1.5f + 0.25f is kept as 1.75f.
        return put(keyIndex, get(keyIndex).floatValue() + addValue);
    }

    @Implementation
    protected boolean ngsmNativeAddSecuDataDouble(long keyIndex, double addValue) {
        return put(keyIndex, get(keyIndex).doubleValue() + addValue);
    }

    @Implementation
    protected boolean ngsmNativeSubSecuData(long keyIndex, long subValue) {
        return put(keyIndex, get(keyIndex).longValue() - subValue);
    }

    @Implementation
    protected boolean ngsmNativeSubSecuDataFloat(long keyIndex, float subValue) {
        return put(keyIndex, get(keyIndex).floatValue() - subValue);
    }

    @Implementation
    protected boolean ngsmNativeSubSecuDataDouble(long keyIndex, double subValue) {
        return put(keyIndex, get(keyIndex).doubleValue() - subValue);
    }

    @Implementation
    protected long ngsmNativeGetSecuData(long keyIndex) {
        return get(keyIndex).longValue();
    }

    @Implementation
    protected float ngsmNativeGetSecuDataFloat(long keyIndex) {
        return get(keyIndex).floatValue();
    }

    @Implementation
    protected double ngsmNativeGetSecuDataDouble(long keyIndex) {
        return get(keyIndex).doubleValue();
    }

    @Implementation
    protected void ngsmNativeReleaseSecuData(long keyIndex) {
        // Later sets on this handle return false, and gets read 0.
        secuData.remove(keyIndex);
    }

    @Implementation
    protected void ngsmNativeReleaseSecuDataAll() {
        // Clears the values but not nextHandle, so new handles keep counting up from where they
        // were.
        secuData.clear();
    }
}
