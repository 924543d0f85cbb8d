/*
 * Callback that receives an integer state, plus a constant key string.
 */
package com.callalin.nexonanalyticssdk;

interface NxStateCallback {
    String STATE_CALLBACK_KEY = "NxStateCallback";

    void setCurrentState(int state);
}
